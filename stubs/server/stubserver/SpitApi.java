// Stands in for the app's server: the spit endpoints (posts, tags, comments, replies, reports, messages), in memory.
package stubserver;

final class SpitApi {

	private SpitApi() {
	}

	static void install() {
	}
}
