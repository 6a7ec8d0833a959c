// Stub server routes for favourite lists and orders (issue 12); see StubServer.
package stubserver;

final class FavoriteRoutes {
	private FavoriteRoutes() {
	}

	static void register(StubServer server) {
	}
}
