// Stub server routes for the ringtone module and the operator SDK stand-in (issue 14); see StubServer.
package stubserver;

final class RingtoneRoutes {
	private RingtoneRoutes() {
	}

	static void register(StubServer server) {
	}
}
