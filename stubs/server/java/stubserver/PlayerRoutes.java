// Stub server routes for the player, its program lists and schedules (issue 10); see StubServer.
package stubserver;

final class PlayerRoutes {
	private PlayerRoutes() {
	}

	static void register(StubServer server) {
	}
}
