package stubserver;

/** Request handlers of one part of the app (being written). */
public class RechargeHandlers {
	static void register(StubServer s) {
	}
}
