package stubserver;

/** Request handlers of one part of the app (being written). */
public class StartHandlers {
	static void register(StubServer s) {
	}
}
