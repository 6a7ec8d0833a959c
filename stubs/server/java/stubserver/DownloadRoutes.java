// Stub server routes for downloadable files (issue 13); see StubServer.
package stubserver;

final class DownloadRoutes {
	private DownloadRoutes() {
	}

	static void register(StubServer server) {
	}
}
