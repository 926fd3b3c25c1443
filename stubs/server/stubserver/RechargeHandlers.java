package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Phone recharge (amounts, number check, transaction, payment report, records) and package and
 * bill (package use, balance, monthly bill, detail bill, top contacts). A month's bill, detail and
 * top list are computed from the account's usage records ("usage": day, kind, peer, amount, fee).
 */
public class RechargeHandlers {
	static final int PAGE = 10;

	static void register(StubServer s) {
		s.on("/womthr/recharge_getList.cst", RechargeHandlers::moneys);
		s.on("/womthr/union_isUnionNum.cst", RechargeHandlers::unionNum);
		s.on("/womthr/recharge_transNum.cst", RechargeHandlers::transNum);
		s.on("/womthr/recharge_phoneRecharge.cst", RechargeHandlers::payReport);
		s.on("/womthr/recharge_history.cst", RechargeHandlers::history);
		s.on("/womthr/meal_getMeal.cst", RechargeHandlers::meal);
		s.on("/womthr/meal_getBalance.cst", RechargeHandlers::balance);
		s.on("/womthr/meal_getBill.cst", RechargeHandlers::bill);
		s.on("/womthr/meal_getDetail.cst", RechargeHandlers::detail);
		s.on("/womthr/meal_getCallTop.cst", RechargeHandlers::callTop);
	}

	/** The amounts on offer, in their order, and the tip shown with unpaid records. */
	static void moneys(Req req, JsonObject out) throws StubServer.Fail {
		req.user();
		List<JsonObject> list = objects(req.store().list("rechargeMoneys"));
		list.sort((a, b) -> a.get("seq").getAsInt() - b.get("seq").getAsInt());
		JsonArray rc = new JsonArray();
		for (JsonObject m : list) {
			JsonObject o = m.deepCopy();
			o.addProperty("sl", 0);
			rc.add(o);
		}
		out.add("rc", rc);
		out.addProperty("tip", req.store().root.get("rechargeTip").getAsString());
	}

	/** flag 1 when the number is eleven digits with one of the operator's prefixes. */
	static void unionNum(Req req, JsonObject out) throws StubServer.Fail {
		req.user();
		out.addProperty("flag", isUnion(req.store(), req.str("num")) ? 1 : 0);
	}

	static boolean isUnion(Store store, String num) {
		if (!num.matches("\\d{11}")) {
			return false;
		}
		for (JsonElement p : store.list("unionPrefixes")) {
			if (num.startsWith(p.getAsString())) {
				return true;
			}
		}
		return false;
	}

	/** A new unpaid record for the number and amount; its transaction number, price and name. */
	static void transNum(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject user = req.user();
		String tel = req.str("tel");
		if (!isUnion(req.store(), tel)) {
			throw new StubServer.Fail(2, "该号码不是联通号码，不能充值");
		}
		JsonObject money = req.store().find("rechargeMoneys", "rid", String.valueOf(req.num("rid", -1)));
		if (money == null) {
			throw new StubServer.Fail(2, "充值金额不存在");
		}
		int id = req.store().nextId("rechargeRecords");
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		JsonObject rec = new JsonObject();
		rec.addProperty("id", id);
		rec.addProperty("num", user.get("num").getAsString());
		rec.addProperty("tel", tel);
		rec.addProperty("rid", money.get("rid").getAsInt());
		rec.addProperty("rm", money.get("rm").getAsInt());
		rec.addProperty("dc", money.get("dc").getAsString());
		rec.addProperty("tn", "TN" + now.replaceAll("\\D", "") + id);
		rec.addProperty("ct", now);
		rec.addProperty("st", 0);
		req.store().list("rechargeRecords").add(rec);
		out.addProperty("tn", rec.get("tn").getAsString());
		out.addProperty("bp", rec.get("dc").getAsString());
		out.addProperty("onm", "话费充值" + rec.get("rm").getAsInt() + "元");
	}

	/**
	 * The payment's outcome (an: 0 paid, 1 failed, -1 cancelled) for an unpaid record of the user:
	 * paid raises the recharged number's balance by the amount.
	 */
	static void payReport(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject user = req.user();
		JsonObject rec = req.store().find("rechargeRecords", "tn", req.str("tn"));
		if (rec == null || !rec.get("num").getAsString().equals(user.get("num").getAsString())
				|| !rec.get("tel").getAsString().equals(req.str("tel")) || rec.get("rid").getAsInt() != req.num("rid", -1)) {
			throw new StubServer.Fail(2, "交易不存在");
		}
		if (rec.get("st").getAsInt() != 0) {
			throw new StubServer.Fail(2, "该交易已处理");
		}
		int an = req.num("an", 1);
		if (an == 0) {
			rec.addProperty("st", 1);
			JsonObject target = req.store().find("accounts", "num", rec.get("tel").getAsString());
			if (target != null) {
				target.addProperty("balance", target.get("balance").getAsDouble() + rec.get("rm").getAsInt());
			}
		} else if (an == 1) {
			rec.addProperty("st", 2);
		}
	}

	/** The user's records, newest first, a page of ten. */
	static void history(Req req, JsonObject out) throws StubServer.Fail {
		String num = req.user().get("num").getAsString();
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject r : objects(req.store().list("rechargeRecords"))) {
			if (r.get("num").getAsString().equals(num)) {
				mine.add(r);
			}
		}
		mine.sort((a, b) -> b.get("ct").getAsString().compareTo(a.get("ct").getAsString()) != 0
				? b.get("ct").getAsString().compareTo(a.get("ct").getAsString()) : b.get("id").getAsInt() - a.get("id").getAsInt());
		int from = (Math.max(req.num("pn", 1), 1) - 1) * PAGE;
		JsonArray his = new JsonArray();
		for (int i = from; i < Math.min(from + PAGE, mine.size()); i++) {
			JsonObject r = mine.get(i), o = new JsonObject();
			for (String k : new String[] { "ct", "dc", "rm", "st", "tel" }) {
				o.add(k, r.get(k));
			}
			his.add(o);
		}
		out.add("his", his);
	}

	/** The user's package: each kind's items with what is left, and the totals. */
	static void meal(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject user = req.user();
		JsonObject meal = mealOf(req, user);
		out.addProperty("nm", user.get("name").getAsString());
		out.addProperty("pe", user.get("pe").getAsInt());
		out.addProperty("pi", meal.get("fee").getAsDouble());
		out.addProperty("pu", user.get("balance").getAsDouble());
		for (String k : new String[] { "me", "wllb", "vas", "pg" }) {
			out.add(k, meal.get(k));
		}
		for (String kind : new String[] { "call", "flow", "sms", "mss" }) {
			JsonArray list = new JsonArray();
			int ttol = 0, tlft = 0;
			for (JsonObject item : objects(meal.getAsJsonArray(kind))) {
				int tol = item.get("tol").getAsInt(), lft = Math.max(tol - item.get("used").getAsInt(), 0);
				JsonObject o = new JsonObject();
				o.addProperty("na", item.get("na").getAsString());
				o.addProperty("tol", tol);
				o.addProperty("lft", lft);
				list.add(o);
				ttol += tol;
				tlft += lft;
			}
			JsonObject k = new JsonObject();
			k.add("list", list);
			k.addProperty("ttol", ttol);
			k.addProperty("tlft", tlft);
			out.add(kind, k);
		}
	}

	static JsonObject mealOf(Req req, JsonObject user) throws StubServer.Fail {
		JsonObject meal = req.store().find("meals", "num", user.get("num").getAsString());
		if (meal == null) {
			throw new StubServer.Fail(2, "未查询到您的套餐信息");
		}
		return meal;
	}

	/** This month's charges so far (package fee and usage) and the balance. */
	static void balance(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject user = req.user();
		String month = new SimpleDateFormat("yyyyMM", Locale.CHINA).format(new Date());
		Map<String, Double> fees = fees(req, user, month);
		out.addProperty("rt", money(fees.get("合计")));
		out.addProperty("over", money(user.get("balance").getAsDouble()));
		out.addProperty("fze", 0);
		out.addProperty("owe", money(Math.max(-user.get("balance").getAsDouble(), 0)));
		out.addProperty("rato", 0);
	}

	/**
	 * A month's bill (time yyyyMM): package fee, each kind's fees, and the total (in 0); none for a
	 * month before the account joined.
	 */
	static void bill(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject user = req.user();
		if (month(req.str("time")).compareTo(user.get("joined").getAsString().substring(0, 7).replace("-", "")) < 0) {
			throw new StubServer.Fail(2, "该月暂无账单");
		}
		Map<String, Double> fees = fees(req, user, month(req.str("time")));
		JsonArray data = new JsonArray();
		for (Map.Entry<String, Double> e : fees.entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty("fn", e.getKey());
			o.addProperty("ob", money(e.getValue()) + "元");
			o.addProperty("in", e.getKey().equals("合计") ? 0 : 1);
			data.add(o);
		}
		out.add("data", data);
	}

	static Map<String, Double> fees(Req req, JsonObject user, String month) throws StubServer.Fail {
		Map<String, Double> fees = new LinkedHashMap<>();
		fees.put("套餐月租费", mealOf(req, user).get("fee").getAsDouble());
		String[][] names = { { "call", "语音通话费" }, { "sms", "短信费" }, { "flow", "上网流量费" } };
		for (String[] n : names) {
			fees.put(n[1], 0.0);
		}
		for (JsonObject u : usage(req, user, month)) {
			for (String[] n : names) {
				if (n[0].equals(u.get("kind").getAsString())) {
					fees.put(n[1], fees.get(n[1]) + u.get("fee").getAsDouble());
				}
			}
		}
		double total = 0;
		for (double f : fees.values()) {
			total += f;
		}
		fees.put("合计", total);
		return fees;
	}

	/**
	 * A month's detail bill (date yyyyMM): the month's totals first (day null), then one row per
	 * day with use; "success" is what the screen reads.
	 */
	static void detail(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject user = req.user();
		out.addProperty("success", false);
		List<JsonObject> usage = usage(req, user, month(req.str("date")));
		if (usage.isEmpty()) {
			throw new StubServer.Fail(2, "该月暂无详单记录");
		}
		TreeMap<String, double[]> days = new TreeMap<>();
		double[] total = new double[3];
		for (JsonObject u : usage) {
			double[] d = days.computeIfAbsent(u.get("day").getAsString().substring(6), k -> new double[3]);
			int i = "call".equals(u.get("kind").getAsString()) ? 0 : "sms".equals(u.get("kind").getAsString()) ? 1 : 2;
			d[i] += u.get("amount").getAsDouble();
			total[i] += u.get("amount").getAsDouble();
		}
		JsonArray data = new JsonArray();
		data.add(row(total, null));
		for (Map.Entry<String, double[]> e : days.entrySet()) {
			data.add(row(e.getValue(), String.valueOf(Integer.parseInt(e.getKey()))));
		}
		out.add("data", data);
		out.addProperty("success", true);
	}

	static JsonObject row(double[] v, String day) {
		JsonObject o = new JsonObject();
		o.addProperty("call", (int) v[0] + "分钟");
		o.addProperty("sms", (int) v[1] + "条");
		o.addProperty("flow", money(v[2]) + "MB");
		if (day == null) {
			o.add("da", JsonNull.INSTANCE);
		} else {
			o.addProperty("da", day);
		}
		return o;
	}

	/** The five numbers called longest in the month (date yyyyMM); state 1 when none was called. */
	static void callTop(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject user = req.user();
		Map<String, Integer> minutes = new LinkedHashMap<>();
		for (JsonObject u : usage(req, user, month(req.str("date")))) {
			if ("call".equals(u.get("kind").getAsString())) {
				minutes.merge(u.get("peer").getAsString(), u.get("amount").getAsInt(), Integer::sum);
			}
		}
		if (minutes.isEmpty()) {
			out.addProperty("state", "1");
			out.addProperty("msg", "本月暂无通话记录");
			return;
		}
		List<Map.Entry<String, Integer>> list = new ArrayList<>(minutes.entrySet());
		list.sort((a, b) -> b.getValue() - a.getValue());
		JsonArray data = new JsonArray();
		for (int i = 0; i < Math.min(5, list.size()); i++) {
			JsonObject o = new JsonObject();
			o.addProperty("mnum", list.get(i).getKey());
			o.addProperty("time", list.get(i).getValue());
			o.addProperty("top", String.valueOf(i + 1));
			data.add(o);
		}
		out.addProperty("state", "0");
		out.add("data", data);
	}

	static String month(String m) throws StubServer.Fail {
		if (!m.matches("\\d{4}(0[1-9]|1[0-2])")) {
			throw new StubServer.Fail(2, "月份格式不正确");
		}
		return m;
	}

	static List<JsonObject> usage(Req req, JsonObject user, String month) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject u : objects(req.store().list("usage"))) {
			if (u.get("num").getAsString().equals(user.get("num").getAsString()) && u.get("day").getAsString().startsWith(month)) {
				list.add(u);
			}
		}
		return list;
	}

	static List<JsonObject> objects(JsonArray array) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : array) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}
}
