// Stands in for the app's server: the carpool endpoints (routes, nearby owners and passengers, trips by code, notes, records, travel diary), in memory.
package stubserver;

final class CarpoolApi {

	private CarpoolApi() {
	}

	static void install() {
	}
}
