package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import java.util.UUID;

/** The request handlers of the server replacement, one per request tag. */
public class Handlers {
	static void registerAll(StubServer s) {
		s.on("/womthr/login_checkLogin.cst", Handlers::login);
		s.on("/womthr/main_getBtns.cst", Handlers::modules);
		StartHandlers.register(s);
		SettingsHandlers.register(s);
		RechargeHandlers.register(s);
		PointsHandlers.register(s);
		MallHandlers.register(s);
		BroadbandHandlers.register(s);
		UtilityHandlers.register(s);
		SpeedHandlers.register(s);
	}

	/** The main screen's modules, in their order. */
	static void modules(Req req, JsonObject out) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : req.store().list("modules")) {
			list.add(e.getAsJsonObject());
		}
		list.sort(Comparator.comparingInt(o -> o.get("o_btn").getAsInt()));
		JsonArray btns = new JsonArray();
		list.forEach(btns::add);
		out.add("btns", btns);
	}

	/**
	 * Number and password against the accounts; a new token each login. A password that is too
	 * simple is refused with flag 0, so that the app offers to change it.
	 */
	static void login(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject account = req.store().find("accounts", "num", req.str("num"));
		if (account == null || !account.get("pas").getAsString().equals(req.str("pas"))) {
			throw new StubServer.Fail(3, "手机号码或密码错误");
		}
		if (simple(req.str("pas"))) {
			out.addProperty("flag", 0);
			throw new StubServer.Fail(3, "您的密码过于简单，请修改密码");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		account.addProperty("token", token);
		out.addProperty("tk", token);
		out.addProperty("un", account.get("name").getAsString());
		out.addProperty("ut", account.get("ut").getAsInt());
		out.addProperty("pe", account.get("pe").getAsInt());
		out.addProperty("flag", 1);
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
