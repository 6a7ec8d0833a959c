// Stub server routes for the shell: settings, feedback, more apps, activity page (issue 6); see StubServer.
package stubserver;

final class CoreRoutes {
	private CoreRoutes() {
	}

	static void register(StubServer server) {
	}
}
