package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

/**
 * Utilities (number lookup, the older users' upgrade plan, the 3G entries) and the message centre
 * (a user's messages by page, and a message's detail page, which marks it read).
 */
public class UtilityHandlers {
	/** Messages per page of the message centre. */
	static final int PAGE = 5;
	private static StubServer server;

	static void register(StubServer s) {
		server = s;
		s.on("/womthr/tool_queryAttribution.cst", UtilityHandlers::attribution);
		s.on("/womthr/tool_queryUpgradePlan.cst", UtilityHandlers::upgradePlan);
		s.on("/womthr/tool_getWonderful3G.cst", UtilityHandlers::wonderful3G);
		s.on("/womthr/msg_getMsgList.cst", UtilityHandlers::msgList);
		s.on("/womthr/msg_getMsgDetail.cst", UtilityHandlers::msgDetail);
	}

	/**
	 * Where a number belongs: the carrier's card type from its first 3 digits ("numCarriers"), the
	 * place, area code and zip code from its first 7 digits ("numSections").
	 */
	static void attribution(Req req, JsonObject out) throws StubServer.Fail {
		String num = req.str("num").trim();
		if (!num.matches("1\\d{10}")) {
			throw new StubServer.Fail(3, "请输入正确的手机号码！");
		}
		JsonObject section = req.store().find("numSections", "pre", num.substring(0, 7));
		if (section == null) {
			throw new StubServer.Fail(3, "未查到号码" + num + "的归属地");
		}
		JsonObject carrier = req.store().find("numCarriers", "pre", num.substring(0, 3));
		out.addProperty("addr", section.get("addr").getAsString());
		out.addProperty("tp", carrier == null ? "未知" : carrier.get("tp").getAsString());
		out.addProperty("ac", section.get("ac").getAsString());
		out.addProperty("zc", section.get("zc").getAsString());
	}

	/**
	 * The user's net age in months (from the account's "joined" date), current package (the
	 * "meals" entry) and the plans of "upgradePlans" open to that age that cost more than it.
	 */
	static void upgradePlan(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject user = req.user();
		String num = user.get("num").getAsString();
		if (!num.equals(req.str("num"))) {
			throw new StubServer.Fail(3, "只能查询本机号码的升级计划");
		}
		long age = ChronoUnit.MONTHS.between(LocalDate.parse(user.get("joined").getAsString()), LocalDate.now());
		JsonObject meal = req.store().find("meals", "num", num);
		int fee = meal == null ? 0 : meal.get("fee").getAsInt();
		out.addProperty("na", age);
		out.addProperty("pn", meal == null ? "" : meal.get("me").getAsString());
		JsonArray upl = new JsonArray();
		for (JsonElement e : req.store().list("upgradePlans")) {
			JsonObject p = e.getAsJsonObject();
			if (age >= p.get("age").getAsInt() && p.get("fee").getAsInt() > fee) {
				JsonObject item = new JsonObject();
				item.addProperty("pn", p.get("pn").getAsString());
				item.addProperty("pd", p.get("pd").getAsString());
				upl.add(item);
			}
		}
		out.add("upl", upl);
	}

	/** The 3G entries in their order; an image path on this server becomes a full address. */
	static void wonderful3G(Req req, JsonObject out) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : req.store().list("wonderful3g")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			if (o.get("img").getAsString().startsWith("/")) {
				o.addProperty("img", server.url() + o.get("img").getAsString());
			}
			list.add(o);
		}
		list.sort(Comparator.comparingInt(o -> o.get("order").getAsInt()));
		JsonArray btn = new JsonArray();
		list.forEach(btn::add);
		out.add("btn", btn);
	}

	/** The user's messages, newest first, page pn (from 1) of PAGE. */
	static void msgList(Req req, JsonObject out) throws StubServer.Fail {
		String num = own(req);
		List<JsonObject> mine = new ArrayList<>();
		for (JsonElement e : req.store().list("messages")) {
			if (e.getAsJsonObject().get("num").getAsString().equals(num)) {
				mine.add(e.getAsJsonObject());
			}
		}
		mine.sort(Comparator.comparing((JsonObject o) -> o.get("tm").getAsString()).reversed());
		int from = (Math.max(req.num("pn", 1), 1) - 1) * PAGE;
		JsonArray ml = new JsonArray();
		for (int i = from; i < Math.min(from + PAGE, mine.size()); i++) {
			JsonObject m = mine.get(i), item = new JsonObject();
			item.addProperty("ni", m.get("id").getAsString());
			for (String k : new String[] { "tt", "ct", "tm", "ir", "ib" }) {
				item.add(k, m.get(k));
			}
			ml.add(item);
		}
		out.add("ml", ml);
		if (mine.isEmpty()) {
			out.addProperty("msg", "暂无消息");
		} else if (ml.size() == 0) {
			out.addProperty("msg", "没有更多消息了");
		}
	}

	/** A message's page (www/html/msg/detail.html filled in); the message now counts as read. */
	static void msgDetail(Req req, JsonObject out) {
		String tt, tm, body;
		try {
			String num = own(req);
			JsonObject m = req.store().find("messages", "id", req.str("ni"));
			if (m == null || !m.get("num").getAsString().equals(num)) {
				throw new StubServer.Fail(3, "该消息不存在");
			}
			m.addProperty("ir", 1);
			tt = m.get("tt").getAsString();
			tm = m.get("tm").getAsString();
			body = m.get("body").getAsString();
		} catch (StubServer.Fail f) {
			tt = "消息详情";
			tm = "";
			body = f.getMessage();
		}
		try (InputStream in = UtilityHandlers.class.getResourceAsStream("www/html/msg/detail.html");
				Scanner sc = new Scanner(in, "UTF-8")) {
			String page = sc.useDelimiter("\\A").next();
			out.addProperty("page", page.replace("{tt}", esc(tt)).replace("{tm}", esc(tm)).replace("{body}", esc(body)));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user's number, which must be the number that the request names. */
	private static String own(Req req) throws StubServer.Fail {
		String num = req.user().get("num").getAsString();
		if (!num.equals(req.str("num"))) {
			throw new StubServer.Fail(3, "只能查看本机号码的消息");
		}
		return num;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
