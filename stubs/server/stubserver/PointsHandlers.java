package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Points and gifts (points history "points_log", activities "actis", their gifts "gifts", the
 * users' gifts and scratch cards "my_gifts"), flow packages and value-added services ("flow_pkgs",
 * held ones in "flow_orders"; an order also changes the account's balance and its package in
 * "meals").
 */
public class PointsHandlers {
	private static StubServer server;

	static void register(StubServer s) {
		server = s;
		s.on("/womthr/points_getPointsList.cst", PointsHandlers::pointsList);
		s.on("/womthr/acti_getActiList.cst", PointsHandlers::actiList);
		s.on("/womthr/acti_getGiftList.cst", PointsHandlers::actiGifts);
		s.on("/womthr/gift_getGiftInfo.cst", PointsHandlers::giftInfo);
		s.on("/womthr/gift_exchange.cst", PointsHandlers::exchange);
		s.on("/womthr/gift_getMyGifts.cst", PointsHandlers::myGifts);
		s.on("/womthr/gift_deleteGift.cst", PointsHandlers::deleteGift);
		s.on("/womthr/gift_scratchCard.cst", PointsHandlers::scratch);
		s.on("/womthr/flow_flowQuery.cst", PointsHandlers::flowQuery);
		s.on("/womthr/flow_checkPwd.cst", PointsHandlers::checkPwd);
		s.on("/womthr/flow_flowConduct.cst", PointsHandlers::conduct);
		s.on("/womthr/flow_flowUnConduct.cst", PointsHandlers::unconduct);
	}

	/** The user's points history, newest first, 20 a page; "ac" is the points total. */
	static void pointsList(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject user = req.user();
		List<JsonObject> log = mine(req, "points_log", user);
		Collections.reverse(log);
		JsonArray list = new JsonArray();
		for (JsonObject o : page(log, req.num("page", 1), 20)) {
			JsonObject item = o.deepCopy();
			item.remove("num");
			list.add(item);
		}
		out.addProperty("ac", String.valueOf(user.get("points").getAsInt()));
		out.add("list", list);
		if (log.isEmpty()) {
			out.addProperty("msg", "暂无点券记录");
		}
	}

	/** The activities, 15 a page. */
	static void actiList(Req req, JsonObject out) {
		List<JsonObject> actis = objects(req.store().list("actis"));
		JsonArray list = new JsonArray();
		for (JsonObject a : page(actis, req.num("page", 1), 15)) {
			JsonObject item = a.deepCopy();
			putImg(item, a.get("img").getAsString());
			list.add(item);
		}
		out.add("list", list);
		if (actis.isEmpty()) {
			out.addProperty("msg", "暂无活动");
		}
	}

	/** The gifts of one activity, 15 a page, each with its countdown to the exchange start. */
	static void actiGifts(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject acti = req.store().find("actis", "aid", req.str("actiid"));
		if (acti == null) {
			throw new StubServer.Fail(3, "活动不存在");
		}
		List<JsonObject> gifts = new ArrayList<>();
		for (JsonObject g : objects(req.store().list("gifts"))) {
			if (g.get("aid").getAsString().equals(req.str("actiid"))) {
				gifts.add(g);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject g : page(gifts, req.num("page", 1), 15)) {
			JsonObject item = new JsonObject();
			for (String k : new String[] { "pid", "excid", "tp", "nm", "pts", "stm" }) {
				item.add(k, g.get(k));
			}
			JsonArray imgs = g.getAsJsonArray("imgs");
			putImg(item, imgs.size() > 0 ? imgs.get(0).getAsString() : "");
			item.addProperty("cd", countdown(g));
			list.add(item);
		}
		out.addProperty("anm", acti.get("nm").getAsString());
		out.add("list", list);
	}

	/**
	 * Without pid (the side menu's MainGiftInfoReqBean): the user's unused gifts and points. With
	 * fn: one of the user's gifts (st 2 unused, 3 used). Otherwise a gift before its exchange.
	 */
	static void giftInfo(Req req, JsonObject out) throws StubServer.Fail {
		if (req.str("pid").isEmpty()) {
			JsonObject user = req.user();
			int unused = 0;
			for (JsonObject g : mine(req, "my_gifts", user)) {
				unused += state(g) == 1 ? 1 : 0;
			}
			out.addProperty("gn", unused);
			out.addProperty("pn", user.get("points").getAsInt());
			return;
		}
		JsonObject gift = req.store().find("gifts", "pid", req.str("pid"));
		if (!req.str("fn").isEmpty()) {
			JsonObject mine = myGift(req, req.user());
			out.addProperty("pid", mine.get("pid").getAsString());
			out.addProperty("nm", mine.get("nm").getAsString());
			out.addProperty("fn", mine.get("fn").getAsString());
			out.addProperty("et", mine.get("tm").getAsString());
			out.addProperty("qr", server.url() + "/img/points/qr.png");
			out.addProperty("st", mine.get("used").getAsBoolean() ? 3 : 2);
			out.addProperty("ut", mine.has("ut") ? mine.get("ut").getAsString() : "");
		} else if (gift == null) {
			throw new StubServer.Fail(3, "礼品不存在");
		} else {
			out.addProperty("pid", gift.get("pid").getAsString());
			out.addProperty("nm", gift.get("nm").getAsString());
			out.addProperty("rc", gift.get("rc").getAsInt());
			out.addProperty("cd", countdown(gift));
		}
		if (gift != null) {
			out.addProperty("pts", gift.get("pts").getAsInt());
			out.addProperty("dl", gift.get("dl").getAsString());
			out.addProperty("ds", gift.get("ds").getAsString());
			JsonArray imgs = new JsonArray();
			for (JsonElement e : gift.getAsJsonArray("imgs")) {
				imgs.add(server.url() + e.getAsString());
			}
			out.add("imgs", imgs);
		}
	}

	/**
	 * Spends the gift's points and puts it into the user's gifts; a scratch card (tp 3) gets the
	 * next prize of the gift's prize list, hidden until it is scratched. Refused before the start,
	 * when none are left and when the points are too few.
	 */
	static void exchange(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject user = req.user();
		JsonObject gift = req.store().find("gifts", "pid", req.str("pid"));
		if (gift == null || !gift.get("excid").getAsString().equals(req.str("excid"))) {
			throw new StubServer.Fail(3, "礼品不存在");
		}
		int rc = gift.get("rc").getAsInt();
		int pts = gift.get("pts").getAsInt();
		if (countdown(gift) > 0) {
			throw new StubServer.Fail(3, "兑换尚未开始");
		}
		if (rc == 0) {
			throw new StubServer.Fail(3, "礼品已兑完");
		}
		if (user.get("points").getAsInt() < pts) {
			throw new StubServer.Fail(3, "您的点券不足，兑换需要" + pts + "点券");
		}
		addPoints(req, user, -pts, "兑换" + gift.get("nm").getAsString());
		if (rc > 0) {
			gift.addProperty("rc", rc - 1);
		}
		JsonObject mine = addMyGift(req, user, gift);
		if (gift.get("tp").getAsInt() == 3) {
			JsonArray prizes = gift.getAsJsonArray("prizes");
			int draws = req.store().root.has("scratch_draws") ? req.store().root.get("scratch_draws").getAsInt() : 0;
			req.store().root.addProperty("scratch_draws", draws + 1);
			JsonObject prize = prizes.get(draws % prizes.size()).getAsJsonObject();
			for (String k : prize.keySet()) {
				mine.add(k, prize.get(k));
			}
			mine.addProperty("exi", String.valueOf(pts));
			mine.addProperty("opened", false);
			for (String k : new String[] { "wt", "wid", "wnm", "wp" }) {
				out.addProperty(k, mine.has(k) ? mine.get(k).getAsString() : "");
			}
		}
		out.addProperty("np", String.valueOf(user.get("points").getAsInt()));
		out.addProperty("nn", String.valueOf(rc > 0 ? rc - 1 : -1));
		out.addProperty("fn", mine.get("fn").getAsString());
		out.addProperty("msg", "兑换成功");
	}

	/** The user's gifts, newest first, 15 a page; type 2 only the unused ones (st 1). */
	static void myGifts(Req req, JsonObject out) throws StubServer.Fail {
		List<JsonObject> gifts = new ArrayList<>();
		for (JsonObject g : mine(req, "my_gifts", req.user())) {
			if (req.num("type", 1) != 2 || state(g) == 1) {
				gifts.add(g);
			}
		}
		gifts.sort((a, b) -> b.get("tm").getAsString().compareTo(a.get("tm").getAsString()));
		JsonArray list = new JsonArray();
		for (JsonObject g : page(gifts, req.num("page", 1), 15)) {
			JsonObject item = new JsonObject();
			for (String k : new String[] { "pid", "excid", "tp", "fn", "nm", "tm", "exi", "wnm", "wt", "obt", "wid", "wp" }) {
				if (g.has(k)) {
					item.add(k, g.get(k));
				}
			}
			JsonObject gift = req.store().find("gifts", "pid", g.get("pid").getAsString());
			if (gift != null && gift.getAsJsonArray("imgs").size() > 0) {
				item.addProperty("img", server.url() + gift.getAsJsonArray("imgs").get(0).getAsString());
			}
			item.addProperty("st", state(g));
			list.add(item);
		}
		out.add("list", list);
	}

	/** Deletes one of the user's gifts; an unused one is refused. */
	static void deleteGift(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject mine = myGift(req, req.user());
		if (state(mine) == 1) {
			throw new StubServer.Fail(3, "未使用的礼品不能删除");
		}
		req.store().list("my_gifts").remove(mine);
		out.addProperty("msg", "删除成功");
	}

	/** Opens a scratch card once and pays its prize: points (wt 3), a gift (wt 1), or nothing. */
	static void scratch(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject user = req.user();
		JsonObject card = myGift(req, user);
		if (card.get("tp").getAsInt() != 3) {
			throw new StubServer.Fail(3, "不是刮刮卡");
		}
		if (card.get("opened").getAsBoolean()) {
			throw new StubServer.Fail(3, "该刮刮卡已刮开");
		}
		card.addProperty("opened", true);
		int wt = card.get("wt").getAsInt();
		if (wt == 3) {
			addPoints(req, user, Integer.parseInt(card.get("wp").getAsString()), "刮刮卡中奖");
		} else if (wt == 1) {
			addMyGift(req, user, req.store().find("gifts", "pid", card.get("wid").getAsString()));
		}
		out.addProperty("msg", wt == 0 ? "谢谢惠顾" : "恭喜您获得" + card.get("wnm").getAsString());
	}

	/** Two plans: fp[0] the flow packages (pt 0), fp[1] the services (pt 1); ts 2 = held. Refused for a number with no package on record. */
	static void flowQuery(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject user = req.user();
		if (req.store().find("meals", "num", user.get("num").getAsString()) == null) {
			throw new StubServer.Fail(3, "未查询到您的套餐，暂不能办理业务");
		}
		JsonArray fp = new JsonArray();
		for (int pt = 0; pt < 2; pt++) {
			JsonObject plan = new JsonObject();
			plan.addProperty("pt", pt);
			plan.addProperty("pn", pt == 0 ? "流量包" : "增值业务");
			plan.addProperty("wp", req.store().list("flow_tips").get(pt).getAsString());
			JsonArray vasl = new JsonArray();
			for (JsonObject p : objects(req.store().list("flow_pkgs"))) {
				if (p.get("pt").getAsInt() == pt) {
					JsonObject item = new JsonObject();
					for (String k : new String[] { "co", "cn", "ci", "pc", "ct" }) {
						item.add(k, p.get(k));
					}
					item.addProperty("ts", order(req, user, p.get("co").getAsString()) != null ? 2 : 1);
					item.addProperty("in", 0);
					vasl.add(item);
				}
			}
			plan.add("vasl", vasl);
			fp.add(plan);
		}
		out.add("fp", fp);
	}

	static void checkPwd(Req req, JsonObject out) throws StubServer.Fail {
		password(req, req.user());
		out.addProperty("msg", "服务密码正确");
	}

	/**
	 * Orders a package or service: the fee comes off the balance, the package's flow is added to
	 * the account's package. Refused: a wrong password, one already held, a second monthly package
	 * (ct 0), a balance below the fee. Answers the figures before and after.
	 */
	static void conduct(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject user = req.user();
		password(req, user);
		JsonObject pkg = req.store().find("flow_pkgs", "co", req.str("co"));
		if (pkg == null) {
			throw new StubServer.Fail(3, "业务不存在");
		}
		if (order(req, user, req.str("co")) != null) {
			throw new StubServer.Fail(3, "您已办理" + pkg.get("cn").getAsString());
		}
		if (pkg.get("ct").getAsInt() == 0) {
			for (JsonObject o : mine(req, "flow_orders", user)) {
				JsonObject held = req.store().find("flow_pkgs", "co", o.get("co").getAsString());
				if (held.get("ct").getAsInt() == 0 && held.get("pt").equals(pkg.get("pt"))) {
					throw new StubServer.Fail(3, "您已办理" + held.get("cn").getAsString() + "，不能重复办理");
				}
			}
		}
		double balance = user.get("balance").getAsDouble();
		int fee = pkg.get("fee").getAsInt();
		if (balance < fee) {
			throw new StubServer.Fail(3, "话费余额不足，办理需要" + fee + "元");
		}
		int before = remainMb(req, user);
		JsonObject order = new JsonObject();
		order.addProperty("num", user.get("num").getAsString());
		order.addProperty("co", req.str("co"));
		req.store().list("flow_orders").add(order);
		user.addProperty("balance", Math.round((balance - fee) * 100) / 100.0);
		JsonObject meal = req.store().find("meals", "num", user.get("num").getAsString());
		if (meal != null) {
			if (pkg.get("mb").getAsInt() > 0) {
				JsonObject flow = new JsonObject();
				flow.addProperty("na", pkg.get("na").getAsString());
				flow.addProperty("tol", pkg.get("mb").getAsInt());
				flow.addProperty("used", 0);
				meal.getAsJsonArray("flow").add(flow);
			}
			JsonObject vas = new JsonObject();
			vas.addProperty("pn", pkg.get("cn").getAsString());
			vas.addProperty("pm", pkg.get("ci").getAsString());
			meal.getAsJsonArray("vas").add(vas);
		}
		int after = remainMb(req, user);
		int days = daysLeft();
		out.addProperty("syo", before);
		out.addProperty("syt", after);
		out.addProperty("rjo", before / days);
		out.addProperty("rjt", after / days);
		out.addProperty("hfo", balance);
		out.addProperty("hft", user.get("balance").getAsDouble());
		out.addProperty("xfe", fee);
		out.addProperty("msg", "办理成功");
	}

	/** Cancels a held package or service: the order, its flow and its fee are taken back. */
	static void unconduct(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject user = req.user();
		JsonObject order = order(req, user, req.str("co"));
		if (order == null) {
			throw new StubServer.Fail(3, "您未办理该业务");
		}
		JsonObject pkg = req.store().find("flow_pkgs", "co", req.str("co"));
		req.store().list("flow_orders").remove(order);
		user.addProperty("balance", Math.round((user.get("balance").getAsDouble() + pkg.get("fee").getAsInt()) * 100) / 100.0);
		JsonObject meal = req.store().find("meals", "num", user.get("num").getAsString());
		if (meal != null) {
			removeFirst(meal.getAsJsonArray("flow"), "na", pkg.has("na") ? pkg.get("na").getAsString() : "");
			removeFirst(meal.getAsJsonArray("vas"), "pn", pkg.get("cn").getAsString());
		}
		out.addProperty("msg", "退订成功");
	}

	private static void password(Req req, JsonObject user) throws StubServer.Fail {
		if (!user.get("spwd").getAsString().equals(req.str("pwd"))) {
			throw new StubServer.Fail(3, "服务密码错误，请重新输入");
		}
	}

	private static JsonObject order(Req req, JsonObject user, String co) {
		for (JsonObject o : mine(req, "flow_orders", user)) {
			if (o.get("co").getAsString().equals(co)) {
				return o;
			}
		}
		return null;
	}

	/** The flow left in the account's package, in MB. */
	private static int remainMb(Req req, JsonObject user) {
		JsonObject meal = req.store().find("meals", "num", user.get("num").getAsString());
		double mb = 0;
		for (JsonObject f : meal == null ? new ArrayList<JsonObject>() : objects(meal.getAsJsonArray("flow"))) {
			mb += f.get("tol").getAsDouble() - f.get("used").getAsDouble();
		}
		return (int) mb;
	}

	private static int daysLeft() {
		Calendar c = Calendar.getInstance();
		return c.getActualMaximum(Calendar.DAY_OF_MONTH) - c.get(Calendar.DAY_OF_MONTH) + 1;
	}

	private static void removeFirst(JsonArray list, String key, String value) {
		for (JsonObject o : objects(list)) {
			if (o.get(key).getAsString().equals(value)) {
				list.remove(o);
				return;
			}
		}
	}

	/** 1 unused; a scratch card once opened 2; a gift once used 3. */
	private static int state(JsonObject g) {
		if (g.get("tp").getAsInt() == 3) {
			return g.get("opened").getAsBoolean() ? 2 : 1;
		}
		return g.get("used").getAsBoolean() ? 3 : 1;
	}

	private static JsonObject myGift(Req req, JsonObject user) throws StubServer.Fail {
		for (JsonObject g : mine(req, "my_gifts", user)) {
			if (g.get("fn").getAsString().equals(req.str("fn"))) {
				return g;
			}
		}
		throw new StubServer.Fail(3, "礼品不存在");
	}

	private static JsonObject addMyGift(Req req, JsonObject user, JsonObject gift) {
		int max = 0;
		for (JsonObject g : objects(req.store().list("my_gifts"))) {
			max = Math.max(max, Integer.parseInt(g.get("fn").getAsString().substring(1)));
		}
		JsonObject mine = new JsonObject();
		mine.addProperty("fn", String.format("F%04d", max + 1));
		mine.addProperty("num", user.get("num").getAsString());
		for (String k : new String[] { "pid", "excid", "tp", "nm" }) {
			mine.add(k, gift.get(k));
		}
		mine.addProperty("used", false);
		mine.addProperty("tm", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		req.store().list("my_gifts").add(mine);
		return mine;
	}

	private static void addPoints(Req req, JsonObject user, int points, String what) {
		user.addProperty("points", user.get("points").getAsInt() + points);
		JsonObject log = new JsonObject();
		log.addProperty("num", user.get("num").getAsString());
		log.addProperty("tp", points > 0 ? 2 : 1);
		log.addProperty("ct", what);
		log.addProperty("tm", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		log.addProperty("cnt", (points > 0 ? "+" : "") + points);
		req.store().list("points_log").add(log);
	}

	/** Milliseconds until the gift's exchange starts ("stm"), 0 once started. */
	private static long countdown(JsonObject gift) {
		try {
			long start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(gift.get("stm").getAsString()).getTime();
			return Math.max(0, start - System.currentTimeMillis());
		} catch (ParseException e) {
			return 0;
		}
	}

	private static void putImg(JsonObject item, String path) {
		item.remove("img");
		if (!path.isEmpty()) {
			item.addProperty("img", server.url() + path);
		}
	}

	private static List<JsonObject> mine(Req req, String list, JsonObject user) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : objects(req.store().list(list))) {
			if (o.get("num").getAsString().equals(user.get("num").getAsString())) {
				out.add(o);
			}
		}
		return out;
	}

	private static List<JsonObject> objects(JsonArray array) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : array) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static List<JsonObject> page(List<JsonObject> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}
}
