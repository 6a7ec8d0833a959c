// Stub server routes for the album detail, its programs, intro, anchors and purchase (issue 9); see StubServer.
package stubserver;

final class AlbumRoutes {
	private AlbumRoutes() {
	}

	static void register(StubServer server) {
	}
}
