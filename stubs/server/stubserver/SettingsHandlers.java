package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Settings, version check and feedback: the app's releases ("versions") and the users' feedback
 * with the service's replies ("feedback": num, con, ct, tp 0 the user's / 1 a reply, rd 1 once the
 * user has read the reply).
 */
public class SettingsHandlers {
	/** Feedback records per page of opinion_getOpinionList. */
	static final int PAGE = 10;

	static void register(StubServer s) {
		s.on("/womthr/main_getVersion.cst", SettingsHandlers::version);
		s.on("/womthr/opinion_addOpinion.cst", SettingsHandlers::addOpinion);
		s.on("/womthr/opinion_addMessage.cst", SettingsHandlers::addMessage);
		s.on("/womthr/opinion_getOpinionList.cst", SettingsHandlers::opinionList);
		s.on("/womthr/opinion_getMark.cst", SettingsHandlers::mark);
	}

	/** The newest release against the version that the app sent (wver). */
	static void version(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject latest = null;
		for (JsonElement e : req.store().list("versions")) {
			JsonObject v = e.getAsJsonObject();
			if (latest == null || compare(v.get("ver").getAsString(), latest.get("ver").getAsString()) > 0) {
				latest = v;
			}
		}
		if (latest == null) {
			throw new StubServer.Fail(3, "暂无版本信息");
		}
		for (String k : new String[] {"ver", "url", "tit", "des", "lev"}) {
			out.addProperty(k, latest.has(k) ? latest.get(k).getAsString() : "");
		}
		boolean newer = compare(latest.get("ver").getAsString(), req.str("wver")) > 0;
		out.addProperty("msg", newer ? "发现新版本" + latest.get("ver").getAsString() : "当前已是最新版本");
	}

	/** Compares dotted version numbers part by part ("1.10" after "1.9"). */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Settings' feedback: a text with a contact (or the user's number); the text is required. */
	static void addOpinion(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject item = save(req, req.str("num"));
		item.addProperty("om", req.str("om"));
		out.addProperty("success", true);
		out.addProperty("id", item.get("id").getAsInt());
		out.addProperty("msg", "提交成功，感谢您的反馈！");
	}

	/** The conversation's new message; the number must be a mobile number, the text 1 to 200 chars. */
	static void addMessage(Req req, JsonObject out) throws StubServer.Fail {
		if (!req.str("num").trim().matches("1[3-9]\\d{9}")) {
			throw new StubServer.Fail(3, "请输入正确的手机号码");
		}
		if (req.str("con").trim().length() > 200) {
			throw new StubServer.Fail(3, "反馈内容不能超过200字");
		}
		JsonObject item = save(req, req.str("num").trim());
		out.addProperty("success", true);
		out.addProperty("ct", item.get("ct").getAsString());
		out.addProperty("msg", "发送成功");
	}

	private static JsonObject save(Req req, String num) throws StubServer.Fail {
		String con = req.str("con").trim();
		if (con.isEmpty()) {
			throw new StubServer.Fail(3, "请输入反馈意见");
		}
		JsonObject item = new JsonObject();
		item.addProperty("id", req.store().nextId("feedback"));
		item.addProperty("num", num);
		item.addProperty("con", con);
		item.addProperty("tp", 0);
		item.addProperty("ct", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		req.store().list("feedback").add(item);
		return item;
	}

	/**
	 * The user's feedback and replies, newest first, PAGE a page; pn 0 and 1 are the first page;
	 * ct (the newest record of the first page) keeps later pages from shifting. The replies count
	 * as read from now on.
	 */
	static void opinionList(Req req, JsonObject out) throws StubServer.Fail {
		List<JsonObject> mine = mine(req);
		String ct = req.str("ct");
		mine.removeIf(o -> !ct.isEmpty() && o.get("ct").getAsString().compareTo(ct) > 0);
		mine.sort(Comparator.comparing((JsonObject o) -> o.get("ct").getAsString())
				.thenComparingInt(o -> o.get("id").getAsInt()).reversed());
		int from = (Math.max(req.num("pn", 0), 1) - 1) * PAGE;
		JsonArray ops = new JsonArray();
		for (int i = from; i < Math.min(from + PAGE, mine.size()); i++) {
			JsonObject o = mine.get(i), op = new JsonObject();
			op.add("con", o.get("con"));
			op.add("ct", o.get("ct"));
			op.add("tp", o.get("tp"));
			ops.add(op);
		}
		for (JsonObject o : mine(req)) {
			o.addProperty("rd", 1);
		}
		out.add("ops", ops);
		out.addProperty("success", true);
	}

	/** flag "0" while a reply to the user is unread, else "1". */
	static void mark(Req req, JsonObject out) throws StubServer.Fail {
		boolean unread = false;
		for (JsonObject o : mine(req)) {
			unread |= o.get("tp").getAsInt() == 1 && (!o.has("rd") || o.get("rd").getAsInt() == 0);
		}
		out.addProperty("flag", unread ? "0" : "1");
		out.addProperty("success", true);
	}

	/** The feedback records of the request's user (stt 1 when the token is not known). */
	private static List<JsonObject> mine(Req req) throws StubServer.Fail {
		String num = req.user().get("num").getAsString();
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : req.store().list("feedback")) {
			if (e.getAsJsonObject().get("num").getAsString().equals(num)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}
}
