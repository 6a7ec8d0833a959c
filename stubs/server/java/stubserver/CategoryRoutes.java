// Stub server routes for the category tab, stations, channels, album lists (issue 8); see StubServer.
package stubserver;

final class CategoryRoutes {
	private CategoryRoutes() {
	}

	static void register(StubServer server) {
	}
}
