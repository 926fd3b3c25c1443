package stubserver;

/** Request handlers of one part of the app (being written). */
public class SettingsHandlers {
	static void register(StubServer s) {
	}
}
