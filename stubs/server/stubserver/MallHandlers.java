package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The goods mall: goods list and detail, delivery addresses (store "addresses", names of the areas
 * from the province/city/county lists), orders (store "orders", st 1 unpaid, 2 paid, 3 shipped,
 * 4 received, 5 cancelled) with their payment through a UnionPay trade number.
 */
public class MallHandlers {
	static final int GOODS_PAGE = 5, ADDRESS_PAGE = 10, ORDER_PAGE = 5;
	private static StubServer server;

	static void register(StubServer s) {
		server = s;
		s.on("/womthr/store_getGoodsList.cst", MallHandlers::goodsList);
		s.on("/womthr/store_getGoodsDetail.cst", MallHandlers::goodsDetail);
		s.on("/womthr/store_saveAddress.cst", MallHandlers::saveAddress);
		s.on("/womthr/store_getAddress.cst", MallHandlers::getAddress);
		s.on("/womthr/store_getAddressList.cst", MallHandlers::addressList);
		s.on("/womthr/store_setDefaultAddress.cst", MallHandlers::setDefault);
		s.on("/womthr/store_getMyOrder.cst", MallHandlers::myOrders);
		s.on("/womthr/store_modifyOrder.cst", MallHandlers::modifyOrder);
		s.on("/womthr/store_submitOrder.cst", MallHandlers::submitOrder);
		s.on("/womthr/store_payOrder.cst", MallHandlers::payOrder);
		s.on("/womthr/store_payResult.cst", MallHandlers::payResult);
	}

	/** A path of the server's www folder as the URL the app loads. */
	static String url(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : server.url() + path;
	}

	/** One page of the items that pass; hasp 1 when it is the last page. */
	static List<JsonObject> page(Req req, String list, Predicate<JsonObject> keep, int size, JsonObject out) {
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement e : req.store().list(list)) {
			if (keep.test(e.getAsJsonObject())) {
				all.add(e.getAsJsonObject());
			}
		}
		int from = Math.max(0, (req.num("page", 1) - 1) * size);
		out.addProperty("hasp", from + size >= all.size() ? 1 : 0);
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	static void goodsList(Req req, JsonObject out) throws StubServer.Fail {
		if (req.store().list("goods").size() == 0) {
			throw new StubServer.Fail(3, "暂无商品");
		}
		JsonArray gl = new JsonArray();
		for (JsonObject g : page(req, "goods", g -> true, GOODS_PAGE, out)) {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "gid", "gn", "intro", "pr", "opr", "cd", "time", "nums", "num" }) {
				o.add(k, g.get(k));
			}
			o.addProperty("img", url(g.get("img").getAsString()));
			gl.add(o);
		}
		out.add("gl", gl);
	}

	static JsonObject goods(Req req, String gid) throws StubServer.Fail {
		JsonObject g = req.store().find("goods", "gid", gid);
		if (g == null) {
			throw new StubServer.Fail(3, "商品不存在或已下架");
		}
		return g;
	}

	static void goodsDetail(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject user = req.user();
		JsonObject g = goods(req, req.str("gid"));
		for (String k : new String[] { "gn", "intro", "pr", "opr", "dc", "inven", "time", "cd", "spl" }) {
			out.add(k, g.get(k));
		}
		out.addProperty("imgd", url(g.get("imgd").getAsString()));
		JsonArray gdias = new JsonArray();
		g.getAsJsonArray("gdias").forEach(u -> gdias.add(url(u.getAsString())));
		out.add("gdias", gdias);
		JsonObject a = null;
		for (JsonElement e : req.store().list("addresses")) {
			JsonObject o = e.getAsJsonObject();
			if (owner(o, user) && o.get("def").getAsBoolean()) {
				a = o;
			}
		}
		out.addProperty("aid", a == null ? 0 : a.get("aid").getAsInt());
		if (a != null) {
			out.add("dn", a.get("dn"));
			out.add("dp", a.get("dp"));
			out.addProperty("daddr", daddr(req, a));
		}
	}

	static boolean owner(JsonObject item, JsonObject user) {
		return item.get("num").getAsString().equals(user.get("num").getAsString());
	}

	/** The area's name in its list (provinces, cities, counties of the area store), or null. */
	static JsonObject area(Req req, String list, String idKey, int id) {
		return req.store().find(list, idKey, String.valueOf(id));
	}

	/** Province, city, county and detail joined, as the app shows an address. */
	static String daddr(Req req, JsonObject a) {
		JsonObject p = area(req, "provinces", "pid", a.get("pid").getAsInt());
		JsonObject c = area(req, "cities", "cid", a.get("cid").getAsInt());
		JsonObject n = area(req, "counties", "conid", a.get("conid").getAsInt());
		return (p == null ? "" : p.get("pn").getAsString()) + (c == null ? "" : c.get("cn").getAsString())
				+ (n == null ? "" : n.get("con").getAsString()) + a.get("da").getAsString();
	}

	static JsonObject address(Req req, JsonObject user) throws StubServer.Fail {
		JsonObject a = req.store().find("addresses", "aid", req.str("aid"));
		if (a == null || !owner(a, user)) {
			throw new StubServer.Fail(3, "收货地址不存在");
		}
		return a;
	}

	/**
	 * A new address (aid 0) or a change of one of the user's. The consignee must be named, the
	 * phone be a mobile number of 11 digits, the detail at least 5 characters, and the county lie
	 * in the city and the city in the province. The user's first address becomes the default.
	 */
	static void saveAddress(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject user = req.user();
		if (req.str("dn").trim().isEmpty()) {
			throw new StubServer.Fail(3, "请填写收货人姓名");
		}
		if (!req.str("dp").trim().matches("1\\d{10}")) {
			throw new StubServer.Fail(3, "联系电话格式不正确");
		}
		if (req.str("da").trim().length() < 5) {
			throw new StubServer.Fail(3, "详细地址不能少于5个字");
		}
		int pid = req.num("pid", -1), cid = req.num("cid", -1), conid = req.num("conid", -1);
		JsonObject c = area(req, "cities", "cid", cid), n = area(req, "counties", "conid", conid);
		if (area(req, "provinces", "pid", pid) == null || c == null || n == null
				|| c.get("pid").getAsInt() != pid || n.get("cid").getAsInt() != cid) {
			throw new StubServer.Fail(3, "请选择正确的省、市、区县");
		}
		JsonObject a;
		if (req.num("aid", 0) == 0) {
			a = new JsonObject();
			int aid = 0;
			boolean first = true;
			for (JsonElement e : req.store().list("addresses")) {
				aid = Math.max(aid, e.getAsJsonObject().get("aid").getAsInt());
				first &= !owner(e.getAsJsonObject(), user);
			}
			a.addProperty("aid", aid + 1);
			a.add("num", user.get("num"));
			a.addProperty("def", first);
			req.store().list("addresses").add(a);
		} else {
			a = address(req, user);
		}
		a.addProperty("dn", req.str("dn").trim());
		a.addProperty("dp", req.str("dp").trim());
		a.addProperty("pid", pid);
		a.addProperty("cid", cid);
		a.addProperty("conid", conid);
		a.addProperty("da", req.str("da").trim());
		out.add("aid", a.get("aid"));
	}

	static void getAddress(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject a = address(req, req.user());
		for (String k : new String[] { "dn", "dp", "da", "pid", "cid", "conid" }) {
			out.add(k, a.get(k));
		}
	}

	static void addressList(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject user = req.user();
		JsonArray dal = new JsonArray();
		for (JsonObject a : page(req, "addresses", a -> owner(a, user), ADDRESS_PAGE, out)) {
			JsonObject o = new JsonObject();
			o.add("aid", a.get("aid"));
			o.add("dn", a.get("dn"));
			o.add("dp", a.get("dp"));
			o.addProperty("daddr", daddr(req, a));
			dal.add(o);
		}
		out.add("dal", dal);
	}

	static void setDefault(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject user = req.user();
		JsonObject chosen = address(req, user);
		for (JsonElement e : req.store().list("addresses")) {
			if (owner(e.getAsJsonObject(), user)) {
				e.getAsJsonObject().addProperty("def", e == chosen);
			}
		}
	}

	/** type 1 all, 2 unpaid (st 1), 3 to receive (st 2 and 3); the newest first. */
	static void myOrders(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject user = req.user();
		int type = req.num("type", 1);
		List<JsonObject> mine = new ArrayList<>();
		for (JsonElement e : req.store().list("orders")) {
			JsonObject o = e.getAsJsonObject();
			int st = o.get("st").getAsInt();
			if (owner(o, user) && (type == 1 || type == 2 && st == 1 || type == 3 && (st == 2 || st == 3))) {
				mine.add(0, o);
			}
		}
		JsonArray ol = new JsonArray();
		int from = Math.max(0, (req.num("page", 1) - 1) * ORDER_PAGE);
		out.addProperty("hasp", from + ORDER_PAGE >= mine.size() ? 1 : 0);
		for (JsonObject o : mine.subList(Math.min(from, mine.size()), Math.min(from + ORDER_PAGE, mine.size()))) {
			JsonObject r = new JsonObject();
			for (String k : new String[] { "oid", "gn", "pr", "bn", "tm", "gs", "st" }) {
				r.add(k, o.get(k));
			}
			r.addProperty("goia", url(o.get("goia").getAsString()));
			ol.add(r);
		}
		out.add("ol", ol);
	}

	static JsonObject order(Req req, JsonObject user) throws StubServer.Fail {
		JsonObject o = req.store().find("orders", "oid", req.str("oid"));
		if (o == null || !owner(o, user)) {
			throw new StubServer.Fail(3, "订单不存在");
		}
		return o;
	}

	/** type 1 confirms the receipt of a shipped order (3 to 4), type 2 cancels an unpaid one (1 to 5, stock back). */
	static void modifyOrder(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject o = order(req, req.user());
		int st = o.get("st").getAsInt(), type = req.num("type", 0);
		if (type == 1 && st == 3) {
			o.addProperty("st", 4);
		} else if (type == 2 && st == 1) {
			o.addProperty("st", 5);
			JsonObject g = req.store().find("goods", "gid", o.get("gid").getAsString());
			if (g != null) {
				g.addProperty("inven", g.get("inven").getAsLong() + o.get("bn").getAsInt());
				g.addProperty("nums", g.get("nums").getAsInt() - o.get("bn").getAsInt());
			}
		} else {
			throw new StubServer.Fail(3, type == 1 ? "该订单不在待收货状态" : type == 2 ? "该订单已不能取消" : "不支持的操作");
		}
	}

	/**
	 * A new unpaid order of bn pieces of the goods to one of the user's addresses, with one value of
	 * each of the goods' specifications; takes the pieces from the stock.
	 */
	static void submitOrder(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject user = req.user();
		JsonObject g = goods(req, req.str("gid"));
		int bn = req.num("bn", 0);
		if (bn < 1 || bn > g.get("inven").getAsLong()) {
			throw new StubServer.Fail(3, "商品库存不足");
		}
		JsonObject a = address(req, user);
		JsonArray spl = g.getAsJsonArray("spl");
		String[] gs = req.str("gs").isEmpty() ? new String[0] : req.str("gs").split(",");
		boolean specsOk = gs.length == spl.size();
		for (int i = 0; specsOk && i < gs.length; i++) {
			specsOk = spl.get(i).getAsJsonObject().getAsJsonArray("pn").toString().contains("\"" + gs[i] + "\"");
		}
		if (!specsOk) {
			throw new StubServer.Fail(3, "请选择商品规格");
		}
		long oid = 0;
		for (JsonElement e : req.store().list("orders")) {
			oid = Math.max(oid, Long.parseLong(e.getAsJsonObject().get("oid").getAsString()));
		}
		JsonObject o = new JsonObject();
		o.addProperty("oid", String.valueOf(oid + 1));
		o.add("num", user.get("num"));
		o.add("gid", g.get("gid"));
		o.add("gn", g.get("gn"));
		o.add("goia", g.get("img"));
		o.add("pr", g.get("pr"));
		o.addProperty("bn", bn);
		o.addProperty("tm", Math.round(g.get("pr").getAsDouble() * bn * 100) / 100.0);
		o.addProperty("gs", req.str("gs"));
		o.add("aid", a.get("aid"));
		o.addProperty("pm", req.num("pm", 2));
		o.addProperty("st", 1);
		req.store().list("orders").add(o);
		g.addProperty("inven", g.get("inven").getAsLong() - bn);
		g.addProperty("nums", g.get("nums").getAsInt() + bn);
		out.add("oid", o.get("oid"));
	}

	/** The UnionPay trade number of an unpaid order (no), a new one each time. */
	static void payOrder(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject o = order(req, req.user());
		if (o.get("st").getAsInt() != 1) {
			throw new StubServer.Fail(3, "该订单不是待支付状态");
		}
		int n = o.has("tries") ? o.get("tries").getAsInt() + 1 : 1;
		o.addProperty("tries", n);
		o.addProperty("tn", "TN" + o.get("oid").getAsString() + String.format("%02d", n));
		out.add("no", o.get("tn"));
	}

	/** The plug-in's outcome for the order's trade number: rc 0 paid (st 2); 1 failed and -1 cancelled leave it unpaid. */
	static void payResult(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject o = order(req, req.user());
		if (!o.has("tn") || !o.get("tn").getAsString().equals(req.str("tn"))) {
			throw new StubServer.Fail(3, "交易流水号不符");
		}
		int rc = req.num("rc", 1);
		o.addProperty("rc", rc);
		if (rc == 0 && o.get("st").getAsInt() == 1) {
			o.addProperty("st", 2);
		}
	}
}
