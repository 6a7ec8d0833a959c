// Stub server routes for the home page and the screens it leads to (issue 7); see StubServer.
package stubserver;

final class BrowseRoutes {
	private BrowseRoutes() {
	}

	static void register(StubServer server) {
	}
}
