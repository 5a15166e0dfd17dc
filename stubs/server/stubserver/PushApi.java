// Stands in for the app's server: the push triggers, traffic radio channels, the traffic-violation site and the update check, in memory.
package stubserver;

final class PushApi {

	private PushApi() {
	}

	static void install() {
	}
}
