// Stands in for the app's server: the user centre's endpoints (profile, car owner, identity checks, points, notices, feedback, addresses), in memory.
package stubserver;

final class UserApi {

	private UserApi() {
	}

	static void install() {
	}
}
