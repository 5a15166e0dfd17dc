// Stands in for the app's server: the ask-the-way endpoints (questions, nearby, replies, reports, messages), in memory.
package stubserver;

final class AskWayApi {

	private AskWayApi() {
	}

	static void install() {
	}
}
