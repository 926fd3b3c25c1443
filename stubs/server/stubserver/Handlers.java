package stubserver;

import com.google.gson.JsonObject;

import java.util.UUID;

/** The request handlers of the server replacement, one per request tag. */
public class Handlers {
	static void registerAll(StubServer s) {
		s.on("/womthr/login_checkLogin.cst", Handlers::login);
	}

	/** Number and password against the accounts; a new token each login. */
	static void login(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject account = req.store().find("accounts", "num", req.str("num"));
		if (account == null || !account.get("pas").getAsString().equals(req.str("pas"))) {
			throw new StubServer.Fail(3, "手机号码或密码错误");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		account.addProperty("token", token);
		out.addProperty("tk", token);
		out.addProperty("un", account.get("name").getAsString());
		out.addProperty("ut", account.get("ut").getAsInt());
		out.addProperty("pe", account.get("pe").getAsInt());
		out.addProperty("flag", simple(req.str("pas")) ? 0 : 1);
	}

	/** A password of one repeated digit, or of digits rising or falling by one, is too simple. */
	static boolean simple(String pas) {
		boolean same = true, up = true, down = true;
		for (int i = 1; i < pas.length(); i++) {
			int d = pas.charAt(i) - pas.charAt(i - 1);
			same &= d == 0;
			up &= d == 1;
			down &= d == -1;
		}
		return same || up || down;
	}
}
