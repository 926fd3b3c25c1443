package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

/** One decoded request: its tag, its plain parameters and the store. */
public class Req {
	public final String tag;
	public final Map<String, String> params;
	/** Set once the answer has been sent. */
	public volatile boolean answered;
	private final Store store;

	Req(String tag, Map<String, String> params, Store store) {
		this.tag = tag;
		this.params = params;
		this.store = store;
	}

	public Store store() {
		return store;
	}

	public String str(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	public int num(String key, int def) {
		try {
			return Integer.parseInt(str(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The account of the request's token; stt 1 (log in again) when the token is not known. */
	public JsonObject user() throws StubServer.Fail {
		JsonObject account = str("tk").isEmpty() ? null : store.find("accounts", "token", str("tk"));
		if (account == null) {
			throw new StubServer.Fail(1, "登录已失效，请重新登录");
		}
		return account;
	}
}
