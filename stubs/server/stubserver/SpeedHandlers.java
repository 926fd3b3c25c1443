package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * The network speed test: its activity (check use), the feedback button after a test (popup) and
 * the call-back request from the map; its peers (HTTP, FTP, result socket, UDP) are SpeedPeers,
 * started by the speed tests (SpeedPeers.start) on the app's fixed ports.
 * The activity and its standard are the seed's speedActivity: open until "end", a test is poor when
 * its ping is above maxPing (ms) or a speed below minDown / minUp (kbit/s).
 */
public class SpeedHandlers {
	static void register(StubServer s) {
		s.on("/newwom/active_checkUserActivity.cst", SpeedHandlers::checkUse);
		s.on("/womthr/feedback_popupButt.cst", SpeedHandlers::popup);
		s.on("/womthr/feedback_oneKeyBack.cst", SpeedHandlers::callBack);
	}

	static JsonObject activity(Store store) {
		return store.root.getAsJsonObject("speedActivity");
	}

	/** Whether the number takes part: the activity runs until its end date, for our accounts. */
	static void checkUse(Req req, JsonObject out) throws StubServer.Fail {
		out.addProperty("success", false);
		account(req, "num");
		JsonObject act = activity(req.store());
		boolean open = !LocalDate.now().isAfter(LocalDate.parse(act.get("end").getAsString()));
		out.addProperty("success", true);
		out.addProperty("status", open ? 1 : 0);
		out.addProperty("info", act.get("rule").getAsString());
	}

	/** After a test: the feedback button is offered (success) when the result is below the standard. */
	static void popup(Req req, JsonObject out) throws StubServer.Fail {
		out.addProperty("success", false);
		account(req, "num");
		int ping = (int) dbl(req, "ping_pm");
		double up = dbl(req, "ftp_up_pm"), down = dbl(req, "ftp_dl_pm");
		boolean poor = poor(req.store(), ping, down, up);
		JsonObject j = new JsonObject();
		j.addProperty("num", req.str("num"));
		j.addProperty("ping", ping);
		j.addProperty("down", down);
		j.addProperty("up", up);
		j.addProperty("poor", poor);
		req.store().list("speedJudges").add(j);
		out.addProperty("success", poor);
		out.addProperty("msg", poor ? "网速低于标准，可一键反馈" : "网速正常");
	}

	/** A call-back request for a poor test, at the place the user gave (stt 1 when the token is not known). */
	static void callBack(Req req, JsonObject out) throws StubServer.Fail {
		req.user();
		account(req, "num");
		if (req.str("user_ad").trim().isEmpty()) {
			throw new StubServer.Fail(3, "请输入您的位置信息");
		}
		JsonObject c = new JsonObject();
		int id = req.store().nextId("callbacks");
		c.addProperty("id", id);
		for (String k : new String[] { "num", "ping_pm", "ftp_up_pm", "ftp_dl_pm", "mobile_time", "tel_lat", "tel_lon",
				"user_lat", "user_lon", "user_ad", "tel_ad" }) {
			c.addProperty(k, req.str(k));
		}
		req.store().list("callbacks").add(c);
		out.addProperty("msg", "反馈已提交(单号" + id + ")，我们将尽快回拨您");
	}

	static boolean poor(Store store, int ping, double down, double up) {
		JsonObject act = activity(store);
		return ping > act.get("maxPing").getAsInt() || down < act.get("minDown").getAsDouble()
				|| up < act.get("minUp").getAsDouble();
	}

	/** The stars of a test (0 to 5, by halves): one off for each figure that misses the standard. */
	static double score(Store store, int ping, double lost, double down, double up) {
		JsonObject act = activity(store);
		double score = 5;
		score -= ping <= 0 || ping > act.get("maxPing").getAsInt() ? 1 : 0;
		score -= lost > 0 ? 1 : 0;
		score -= down < act.get("minDown").getAsDouble() ? 1.5 : 0;
		score -= up < act.get("minUp").getAsDouble() ? 1 : 0;
		return Math.max(0, score);
	}

	private static JsonObject account(Req req, String key) throws StubServer.Fail {
		JsonObject a = req.store().find("accounts", "num", req.str(key));
		if (a == null) {
			throw new StubServer.Fail(3, "号码不存在");
		}
		return a;
	}

	private static double dbl(Req req, String key) {
		try {
			return Double.parseDouble(req.str(key).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
