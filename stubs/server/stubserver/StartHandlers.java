package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The start, the main screen and its side menu: the start ad ("startAd"), the province, city and
 * county lists ("provinces", "cities", "counties"), the heartbeat (kept in "heartbeats"), the main
 * screen's reminders (package left from "meals", balance, banner "mainAds"), its news (unread
 * "messages", a "notices" entry pops up once) and the side menu's order count ("orders").
 */
public class StartHandlers {
	private static StubServer server;

	static void register(StubServer s) {
		server = s;
		s.on("/womthr/main_getStartAd.cst", StartHandlers::startAd);
		s.on("/womthr/store_getAreaList.cst", StartHandlers::areaList);
		s.on("/womthr/login_addHeartInfo.cst", StartHandlers::heartbeat);
		s.on("/womthr/main_getRemind.cst", StartHandlers::remind);
		s.on("/womthr/main_getNews.cst", StartHandlers::news);
		s.on("/womthr/store_getMyOrderCnt.cst", StartHandlers::orderCount);
	}

	static String abs(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : server.url() + path;
	}

	/** The two start-ad images (u1 the bottom one, u2 the top one), their time and the server time. */
	static void startAd(Req req, JsonObject out) {
		JsonObject ad = req.store().root.getAsJsonObject("startAd");
		out.addProperty("st", System.currentTimeMillis());
		if (ad != null) {
			out.addProperty("u1", abs(ad.get("u1").getAsString()));
			out.addProperty("u2", abs(ad.get("u2").getAsString()));
			out.addProperty("dur", ad.get("dur").getAsLong());
		}
	}

	/** Every province (pl), city (cl) and county (col), as the local store keeps them. */
	static void areaList(Req req, JsonObject out) {
		out.add("pl", req.store().list("provinces").deepCopy());
		out.add("cl", req.store().list("cities").deepCopy());
		out.add("col", req.store().list("counties").deepCopy());
	}

	/**
	 * The usage counts of a logged-in user: "id,count;..." (idc) added up per id in the user's
	 * entry of "heartbeats"; cot must be their sum.
	 */
	static void heartbeat(Req req, JsonObject out) throws StubServer.Fail {
		String num = own(req).get("num").getAsString();
		JsonObject hb = req.store().find("heartbeats", "num", num);
		if (hb == null) {
			hb = new JsonObject();
			hb.addProperty("num", num);
			hb.addProperty("beats", 0);
			hb.add("counts", new JsonObject());
			req.store().list("heartbeats").add(hb);
		}
		JsonObject counts = hb.getAsJsonObject("counts");
		long sum = 0;
		for (String item : req.str("idc").split(";")) {
			int i = item.lastIndexOf(',');
			if (i > 0) {
				long n = Long.parseLong(item.substring(i + 1).trim());
				String id = item.substring(0, i);
				counts.addProperty(id, (counts.has(id) ? counts.get(id).getAsLong() : 0) + n);
				sum += n;
			}
		}
		if (sum != req.num("cot", -1)) {
			throw new StubServer.Fail(3, "点击计数不符");
		}
		hb.addProperty("beats", hb.get("beats").getAsInt() + 1);
		hb.addProperty("time", req.str("time"));
		hb.addProperty("mod", req.str("mod"));
		hb.addProperty("ua", req.str("ua"));
	}

	/**
	 * The banner (aimg) for everyone; with a number, that user's package left (pm minutes, ps
	 * messages, pf MB), balance (cr) and whether unread messages (ism) or activities (isa) wait.
	 */
	static void remind(Req req, JsonObject out) throws StubServer.Fail {
		JsonArray aimg = new JsonArray();
		for (JsonElement e : req.store().list("mainAds")) {
			JsonObject ad = e.getAsJsonObject().deepCopy();
			ad.addProperty("ui", abs(ad.get("ui").getAsString()));
			ad.addProperty("url", abs(ad.get("url").getAsString()));
			aimg.add(ad);
		}
		out.add("aimg", aimg);
		out.addProperty("isa", req.store().list("actis").size() > 0 ? 1 : 0);
		if (req.str("num").isEmpty()) {
			return;
		}
		JsonObject user = own(req);
		JsonObject meal = req.store().find("meals", "num", req.str("num"));
		if (meal != null) {
			out.addProperty("pm", left(meal, "call"));
			out.addProperty("ps", left(meal, "sms"));
			out.addProperty("pf", left(meal, "flow"));
		}
		out.addProperty("cr", String.format("%.2f", user.get("balance").getAsDouble()));
		out.addProperty("ism", unread(req, req.str("num")) == null ? 0 : 1);
	}

	/** What is left of one kind of a package: the sum of total minus used over its items. */
	static int left(JsonObject meal, String kind) {
		int sum = 0;
		if (meal.has(kind)) {
			for (JsonElement e : meal.getAsJsonArray(kind)) {
				JsonObject o = e.getAsJsonObject();
				sum += Math.max(o.get("tol").getAsInt() - o.get("used").getAsInt(), 0);
			}
		}
		return sum;
	}

	/**
	 * nf 1 while the user has an unread message; a notice of the user not shown yet whose message
	 * is unread pops up once (df 1 with the message's id, title, summary and ib).
	 */
	static void news(Req req, JsonObject out) throws StubServer.Fail {
		String num = own(req).get("num").getAsString();
		out.addProperty("nf", unread(req, num) == null ? 0 : 1);
		out.addProperty("df", 0);
		for (JsonElement e : req.store().list("notices")) {
			JsonObject n = e.getAsJsonObject();
			JsonObject m = req.store().find("messages", "id", n.get("mid").getAsString());
			if (n.get("num").getAsString().equals(num) && !n.get("shown").getAsBoolean() && m != null
					&& m.get("ir").getAsInt() == 0) {
				n.addProperty("shown", true);
				out.addProperty("df", 1);
				out.addProperty("mi", m.get("id").getAsString());
				out.addProperty("mt", m.get("tt").getAsString());
				out.addProperty("mc", m.get("ct").getAsString());
				out.addProperty("ib", m.get("ib").getAsInt());
				return;
			}
		}
	}

	static JsonObject unread(Req req, String num) {
		for (JsonElement e : req.store().list("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("num").getAsString().equals(num) && m.get("ir").getAsInt() == 0) {
				return m;
			}
		}
		return null;
	}

	/** The number of the user's orders. */
	static void orderCount(Req req, JsonObject out) throws StubServer.Fail {
		String num = own(req).get("num").getAsString();
		int cnt = 0;
		for (JsonElement e : req.store().list("orders")) {
			cnt += e.getAsJsonObject().get("num").getAsString().equals(num) ? 1 : 0;
		}
		out.addProperty("cnt", cnt);
	}

	/** The token's account, which must be the number asked about. */
	static JsonObject own(Req req) throws StubServer.Fail {
		JsonObject user = req.user();
		if (!user.get("num").getAsString().equals(req.str("num"))) {
			throw new StubServer.Fail(3, "号码与登录用户不符");
		}
		return user;
	}
}
