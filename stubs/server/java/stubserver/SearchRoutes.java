// Stub server routes for search (issue 11); see StubServer.
package stubserver;

final class SearchRoutes {
	private SearchRoutes() {
	}

	static void register(StubServer server) {
	}
}
