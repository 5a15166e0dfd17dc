// Stands in for the app's server: the map's endpoints (incident reports: categories, levels, add, map and list queries, detail, praise), in memory.
package stubserver;

final class MapApi {

	private MapApi() {
	}

	static void install() {
	}
}
