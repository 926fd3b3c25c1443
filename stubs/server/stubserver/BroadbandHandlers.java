package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Broadband (account login and binding, speed-up, fault reports) and jobs with rewards. Broadband
 * accounts ("broadband") have an account an, a business number un, a password ps, the bound phone
 * num, the speed-up state has (2 speeding up), the hours left tr and the stop time eot. Jobs
 * ("jobs") have steps sts and prizes pris; each user's step counts are in "jobSteps", rewards taken
 * in "jobRewards".
 */
public class BroadbandHandlers {
	private static StubServer server;

	static void register(StubServer s) {
		server = s;
		s.on("/womthr/bro_checkNewLogin.cst", BroadbandHandlers::login);
		s.on("/womthr/bro_bindingOrDahuaBdspeedAccount.cst", BroadbandHandlers::bind);
		s.on("/womthr/bro_readHeartBeat.cst", BroadbandHandlers::state);
		s.on("/womthr/bro_applySpeedUp.cst", BroadbandHandlers::applySpeedUp);
		s.on("/womthr/bro_stopSpeedUp.cst", BroadbandHandlers::stopSpeedUp);
		s.on("/womthr/bro_getFaultBdspeedInfo.cst", BroadbandHandlers::faultInfo);
		s.on("/womthr/bro_requesFaultInfo.cst", BroadbandHandlers::reportFault);
		s.on("/womthr/bro_requestFaultMiddleInfo.cst", BroadbandHandlers::faultMessage);
		s.on("/womthr/bro_requestFaultAcceptFlag.cst", BroadbandHandlers::rateFault);
		s.on("/womthr/task_getTaskList.cst", BroadbandHandlers::taskList);
		s.on("/womthr/task_getStartingTaskList.cst", BroadbandHandlers::startingTasks);
		s.on("/womthr/task_getReceivedTaskList.cst", BroadbandHandlers::receivedTasks);
		s.on("/womthr/task_getCanRewardTask.cst", BroadbandHandlers::doneTasks);
		s.on("/womthr/task_submitButtonCount.cst", BroadbandHandlers::doneTasks);
		s.on("/womthr/task_getTaskDetail.cst", BroadbandHandlers::taskDetail);
		s.on("/womthr/task_openWebsite.cst", BroadbandHandlers::openWebsite);
		s.on("/womthr/task_getReward.cst", BroadbandHandlers::reward);
	}

	private static final long HOUR = 3600000L;

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** A refusal that the screens read from success and msg. */
	private static StubServer.Fail refuse(JsonObject out, String msg) {
		out.addProperty("success", false);
		return new StubServer.Fail(3, msg);
	}

	/* ---------------------------------- broadband account ---------------------------------- */

	/**
	 * opty 1: phone number and service password, the broadband account bound to it; 2: business
	 * number un; 3: broadband account an; both with the broadband password. A new uid each login.
	 */
	static void login(Req req, JsonObject out) throws StubServer.Fail {
		String ud = req.str("ud"), ps = req.str("ps");
		JsonObject bb;
		if (req.num("opty", 0) == 1) {
			JsonObject account = req.store().find("accounts", "num", ud);
			if (account == null || !account.get("pas").getAsString().equals(ps)) {
				throw new StubServer.Fail(3, "手机号码或服务密码错误");
			}
			bb = req.store().find("broadband", "num", ud);
			if (bb == null) {
				throw new StubServer.Fail(3, "该号码尚未绑定宽带账号");
			}
		} else {
			bb = req.store().find("broadband", req.num("opty", 0) == 2 ? "un" : "an", ud);
			if (bb == null || !bb.get("ps").getAsString().equals(ps)) {
				throw new StubServer.Fail(3, "宽带账号或密码错误");
			}
		}
		bb.addProperty("uid", UUID.randomUUID().toString().replace("-", ""));
		for (String k : new String[] { "an", "un", "ud", "pn", "ed", "addr", "pro", "uid" }) {
			out.add(k, bb.get(k));
		}
		out.addProperty("st", 1);
		out.addProperty("bind", bb.get("num").getAsString().isEmpty() ? "0" : "1");
		state(bb, out);
	}

	/** op 0 query, 1 bind the account an to the logged-in number, 2 unbind. */
	static void bind(Req req, JsonObject out) throws StubServer.Fail {
		String num = req.user().get("num").getAsString();
		JsonObject bb = req.store().find("broadband", "an", req.str("an"));
		int op = req.num("op", 0);
		if (op == 0) {
			bb = req.store().find("broadband", "num", num);
		} else if (bb == null) {
			throw new StubServer.Fail(3, "宽带账号不存在");
		} else if (op == 1) {
			String old = bb.get("num").getAsString();
			if (!old.isEmpty() && !old.equals(num)) {
				throw new StubServer.Fail(3, "该宽带账号已绑定其他号码");
			}
			for (JsonElement e : req.store().list("broadband")) {
				if (e.getAsJsonObject().get("num").getAsString().equals(num)) {
					e.getAsJsonObject().addProperty("num", "");
				}
			}
			bb.addProperty("num", num);
		} else if (op == 2) {
			bb.addProperty("num", "");
		}
		if (bb != null) {
			out.add("an", bb.get("an"));
			out.add("un", bb.get("un"));
			out.add("bt", bb.get("bt"));
		}
	}

	/* ---------------------------------- speed-up ---------------------------------- */

	/** The broadband account of a speed-up request: its un (the account an) and the login's uid. */
	private static JsonObject line(Req req) throws StubServer.Fail {
		JsonObject bb = req.store().find("broadband", "an", req.str("un"));
		if (bb == null || !bb.get("uid").getAsString().equals(req.str("uid"))) {
			throw new StubServer.Fail(3, "宽带登录已失效，请重新登录");
		}
		return bb;
	}

	/** A speed-up whose stop time has passed ends; its state keys as BroadStateModel reads them. */
	private static void state(JsonObject bb, JsonObject out) {
		long now = System.currentTimeMillis();
		if (bb.get("has").getAsInt() == 2 && end(bb) <= now) {
			bb.addProperty("has", 1);
			bb.addProperty("eot", "");
			bb.addProperty("isr", "0");
		}
		int tr = bb.get("tr").getAsInt();
		out.add("has", bb.get("has"));
		out.add("re", bb.get("re"));
		out.addProperty("tr", tr + "小时");
		out.addProperty("mtr", bb.get("has").getAsInt() == 2 ? "0" : String.valueOf(tr));
		out.add("eot", bb.get("eot"));
		out.add("isr", bb.get("isr"));
	}

	private static long end(JsonObject bb) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(bb.get("eot").getAsString()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	static void state(Req req, JsonObject out) throws StubServer.Fail {
		state(line(req), out);
	}

	/** st hours of speed-up, taken from the hours left; the line speeds up until now + st. */
	static void applySpeedUp(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject bb = line(req);
		state(bb, new JsonObject());
		int hours = req.num("st", 0), tr = bb.get("tr").getAsInt();
		if (bb.get("has").getAsInt() == 2) {
			throw new StubServer.Fail(3, "宽带已在提速中");
		}
		if (hours < 1 || hours > tr) {
			throw new StubServer.Fail(3, "提速时长不足，剩余" + tr + "小时");
		}
		bb.addProperty("tr", tr - hours);
		bb.addProperty("has", 2);
		bb.addProperty("isr", "1");
		bb.addProperty("eot", time(System.currentTimeMillis() + hours * HOUR));
		state(bb, out);
	}

	/**
	 * et "-1" stops now and gives back the whole hours not used; another et moves the stop time,
	 * the hours it needs taken from (or given back to) the hours left.
	 */
	static void stopSpeedUp(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject bb = line(req);
		state(bb, new JsonObject());
		if (bb.get("has").getAsInt() != 2) {
			throw new StubServer.Fail(3, "宽带未在提速");
		}
		long now = System.currentTimeMillis();
		int booked = (int) ((end(bb) - now) / HOUR), tr = bb.get("tr").getAsInt();
		if ("-1".equals(req.str("et"))) {
			bb.addProperty("tr", tr + Math.max(0, booked));
			bb.addProperty("has", 1);
			bb.addProperty("isr", "0");
			bb.addProperty("eot", "");
		} else {
			long et;
			try {
				et = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(req.str("et")).getTime();
			} catch (ParseException e) {
				throw new StubServer.Fail(3, "停止时间格式错误");
			}
			int want = (int) Math.ceil((et - now) / (double) HOUR);
			if (want < 1 || want > tr + booked) {
				throw new StubServer.Fail(3, "提速时长不足，剩余" + (tr + booked) + "小时");
			}
			bb.addProperty("tr", tr + booked - want);
			bb.addProperty("eot", time(et));
		}
		state(bb, out);
	}

	/* ---------------------------------- fault reports ---------------------------------- */

	/** The broadband account of subsNum (business number, or account when it starts with 0). */
	private static JsonObject subscriber(Req req, JsonObject out, String key) throws StubServer.Fail {
		String n = req.str(key);
		JsonObject bb = req.store().find("broadband", n.startsWith("0") ? "an" : "un", n);
		if (bb == null) {
			throw refuse(out, "宽带账号不存在");
		}
		return bb;
	}

	/** The open (not yet rated) fault of an account, or null. */
	private static JsonObject openFault(Req req, JsonObject bb) {
		for (JsonElement e : req.store().list("faults")) {
			JsonObject f = e.getAsJsonObject();
			if (f.get("an").getAsString().equals(bb.get("an").getAsString()) && !f.has("af")) {
				return f;
			}
		}
		return null;
	}

	/** st 3 with the open fault's details, else st 2 with the types (lf) and phenomena (lbt). */
	static void faultInfo(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject bb = subscriber(req, out, "subsNum");
		JsonObject f = openFault(req, bb);
		out.addProperty("success", true);
		out.add("addr", bb.get("addr"));
		out.add("lf", req.store().list("faultTypes"));
		out.add("lbt", req.store().list("faultPhenomena"));
		if (f == null) {
			out.addProperty("st", 2);
			out.addProperty("ct", time(System.currentTimeMillis()));
		} else {
			out.addProperty("st", 3);
			for (String k : new String[] { "ct", "tel", "fd", "sd", "dc", "btype", "addr", "msgs" }) {
				out.add(k, f.get(k));
			}
		}
	}

	/** A fault: contact num, type bt, code fc (of that type), account an, address addr, dc. */
	static void reportFault(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject bb = subscriber(req, out, "an");
		if (!req.str("num").matches("1\\d{10}")) {
			throw refuse(out, "请输入正确的联系电话");
		}
		if (req.str("addr").trim().isEmpty()) {
			throw refuse(out, "请输入宽带安装地址");
		}
		if (openFault(req, bb) != null) {
			throw refuse(out, "您的报障正在处理中，请勿重复提交");
		}
		String fd = null, btype = null;
		for (JsonElement e : req.store().list("faultPhenomena")) {
			for (JsonElement c : e.getAsJsonObject().getAsJsonArray("fcl")) {
				JsonObject o = c.getAsJsonObject();
				if (o.get("fc").getAsString().equals(req.str("fc")) && o.get("bt").getAsInt() == req.num("bt", -1)) {
					fd = e.getAsJsonObject().get("fd").getAsString();
				}
			}
		}
		JsonObject type = req.store().find("faultTypes", "bt", req.str("bt"));
		if (fd == null || type == null) {
			throw refuse(out, "请选择故障类型");
		}
		JsonObject f = new JsonObject();
		f.addProperty("id", req.store().nextId("faults"));
		f.add("an", bb.get("an"));
		f.addProperty("un", req.str("un"));
		f.addProperty("tel", req.str("num"));
		f.addProperty("fc", req.str("fc"));
		f.addProperty("fd", fd);
		f.add("btype", type.get("btn"));
		f.addProperty("addr", req.str("addr").trim());
		f.addProperty("dc", req.str("dc"));
		f.addProperty("ct", time(System.currentTimeMillis()));
		f.addProperty("sd", "已受理，工单号" + f.get("id").getAsInt() + "，维修人员将在24小时内联系您");
		f.add("msgs", new JsonArray());
		req.store().list("faults").add(f);
		out.addProperty("success", true);
		out.add("ct", f.get("ct"));
		out.add("sd", f.get("sd"));
	}

	/** A message (mc) added to the open fault of subsNum. */
	static void faultMessage(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject f = openFault(req, subscriber(req, out, "subsNum"));
		if (f == null) {
			throw refuse(out, "没有处理中的报障");
		}
		if (req.str("mc").trim().isEmpty()) {
			throw refuse(out, "补充信息不能为空");
		}
		JsonObject m = new JsonObject();
		m.addProperty("message", req.str("mc"));
		m.addProperty("time", time(System.currentTimeMillis()));
		f.getAsJsonArray("msgs").add(m);
		out.addProperty("success", true);
		out.add("ct", m.get("time"));
	}

	/** The rating af (1 satisfied, 0 not) closes the open fault of subsNum. */
	static void rateFault(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject f = openFault(req, subscriber(req, out, "subsNum"));
		if (f == null) {
			throw refuse(out, "没有处理中的报障");
		}
		if (!req.str("af").matches("[01]")) {
			throw refuse(out, "请选择是否满意");
		}
		f.addProperty("af", req.str("af"));
		out.addProperty("success", true);
		out.addProperty("msg", "1".equals(req.str("af")) ? "感谢您的评价，工单" + f.get("id").getAsInt() + "已办结"
				: "已记录您的不满意评价，工单" + f.get("id").getAsInt() + "将回访处理");
	}

	/* ---------------------------------- jobs ---------------------------------- */

	private static JsonObject progress(Req req, String num, String tid, String sid) {
		for (JsonElement e : req.store().list("jobSteps")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("num").getAsString().equals(num) && o.get("tid").getAsString().equals(tid)
					&& o.get("sid").getAsString().equals(sid)) {
				return o;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("num", num);
		o.addProperty("tid", tid);
		o.addProperty("sid", sid);
		o.addProperty("fnum", 0);
		req.store().list("jobSteps").add(o);
		return o;
	}

	private static JsonObject step(JsonObject job, String sid) {
		for (JsonElement e : job.getAsJsonArray("sts")) {
			if (e.getAsJsonObject().get("sid").getAsString().equals(sid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Adds one step's count, at most up to what the step needs. */
	private static void count(Req req, String num, JsonObject job, String sid, int n) {
		JsonObject st = step(job, sid);
		if (st != null && n > 0) {
			JsonObject p = progress(req, num, job.get("tid").getAsString(), sid);
			p.addProperty("fnum", Math.min(st.get("mnum").getAsInt(), p.get("fnum").getAsInt() + n));
		}
	}

	/** The click log "millis/tid-sid,count;sid,count|tid-..." counted into the steps. */
	private static void clicks(Req req, String num, String cl) {
		int slash = cl.indexOf('/');
		if (slash < 0) {
			return;
		}
		for (String part : cl.substring(slash + 1).split("\\|")) {
			int dash = part.indexOf('-');
			JsonObject job = dash < 0 ? null : req.store().find("jobs", "tid", part.substring(0, dash));
			if (job == null) {
				continue;
			}
			for (String item : part.substring(dash + 1).split(";")) {
				String[] sc = item.split(",");
				if (sc.length == 2 && sc[1].matches("\\d+")) {
					count(req, num, job, sc[0], Integer.parseInt(sc[1]));
				}
			}
		}
	}

	private static boolean done(Req req, String num, JsonObject job) {
		for (JsonElement e : job.getAsJsonArray("sts")) {
			JsonObject st = e.getAsJsonObject();
			if (progress(req, num, job.get("tid").getAsString(), st.get("sid").getAsString()).get("fnum").getAsInt() < st.get("mnum")
					.getAsInt()) {
				return false;
			}
		}
		return true;
	}

	private static boolean rewarded(Req req, String num, String tid) {
		for (JsonElement e : req.store().list("jobRewards")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("num").getAsString().equals(num) && o.get("tid").getAsString().equals(tid)) {
				return true;
			}
		}
		return false;
	}

	/** A job as the lists read it, sta 1 when all its steps are done. */
	private static JsonObject item(Req req, String num, JsonObject job) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "tid", "na", "rma", "suy", "iu", "st", "et", "btns", "rp", "md" }) {
			o.add(k, job.get(k));
		}
		o.addProperty("sta", done(req, num, job) ? 1 : 0);
		return o;
	}

	/** The jobs on offer: running, and not yet rewarded unless repeatable. */
	private static JsonArray offered(Req req, String num) {
		JsonArray a = new JsonArray();
		long now = System.currentTimeMillis();
		for (JsonElement e : req.store().list("jobs")) {
			JsonObject job = e.getAsJsonObject();
			if (job.get("st").getAsLong() <= now && now < job.get("et").getAsLong()
					&& (job.get("rp").getAsInt() == 1 || !rewarded(req, num, job.get("tid").getAsString()))) {
				a.add(item(req, num, job));
			}
		}
		return a;
	}

	private static String user(Req req) throws StubServer.Fail {
		return req.user().get("num").getAsString();
	}

	static void startingTasks(Req req, JsonObject out) throws StubServer.Fail {
		out.add("data", offered(req, user(req)));
		out.addProperty("success", true);
	}

	/** For the main screen: the jobs on offer (tks) and how many can be rewarded (cou). */
	static void taskList(Req req, JsonObject out) throws StubServer.Fail {
		JsonArray a = offered(req, user(req));
		int cou = 0;
		for (JsonElement e : a) {
			cou += e.getAsJsonObject().get("sta").getAsInt();
		}
		out.add("tks", a);
		out.addProperty("cou", cou);
		out.addProperty("success", true);
	}

	/** The click log counted; the jobs now done (tids) and their number (cou). */
	static void doneTasks(Req req, JsonObject out) throws StubServer.Fail {
		String num = user(req);
		clicks(req, num, req.str("cl"));
		StringBuilder tids = new StringBuilder();
		int cou = 0;
		for (JsonElement e : offered(req, num)) {
			if (e.getAsJsonObject().get("sta").getAsInt() == 1) {
				tids.append(cou++ == 0 ? "" : ",").append(e.getAsJsonObject().get("tid").getAsString());
			}
		}
		out.addProperty("tids", tids.toString());
		out.addProperty("cou", cou);
		out.addProperty("success", true);
	}

	/** The jobs rewarded, newest first, 15 a page (pe from 1), with the empty-list note in msg. */
	static void receivedTasks(Req req, JsonObject out) throws StubServer.Fail {
		String num = user(req);
		JsonArray a = new JsonArray();
		JsonArray all = req.store().list("jobRewards");
		int from = (Math.max(1, req.num("pe", 1)) - 1) * 15, n = 0;
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject r = all.get(i).getAsJsonObject();
			if (r.get("num").getAsString().equals(num) && n++ >= from && a.size() < 15) {
				a.add(item(req, num, req.store().find("jobs", "tid", r.get("tid").getAsString())));
			}
		}
		out.add("tks", a);
		out.addProperty("success", true);
		out.addProperty("msg", n == 0 ? "您还没有领取过奖励" : "成功");
	}

	/** The job's steps (sts, with the user's counts) and prizes (pris); the click log cl counted. */
	static void taskDetail(Req req, JsonObject out) throws StubServer.Fail {
		String num = user(req);
		JsonObject job = req.store().find("jobs", "tid", req.str("tid"));
		if (job == null) {
			throw refuse(out, "活动不存在或已结束");
		}
		clicks(req, num, req.str("cl"));
		JsonArray sts = new JsonArray();
		for (JsonElement e : job.getAsJsonArray("sts")) {
			JsonObject st = e.getAsJsonObject().deepCopy();
			st.add("fnum", progress(req, num, job.get("tid").getAsString(), st.get("sid").getAsString()).get("fnum"));
			if (st.get("ttype").getAsInt() == 1 && st.get("url").getAsString().startsWith("/")) {
				st.addProperty("url", server.url() + st.get("url").getAsString());
			}
			sts.add(st);
		}
		boolean got = rewarded(req, num, job.get("tid").getAsString()) && job.get("rp").getAsInt() == 0;
		JsonArray pris = new JsonArray();
		for (JsonElement e : job.getAsJsonArray("pris")) {
			JsonObject p = new JsonObject();
			p.add("pname", e.getAsJsonObject().get("pname"));
			p.addProperty("pget", got ? 1 : 0);
			pris.add(p);
		}
		out.add("sts", sts);
		out.add("pris", pris);
		out.add("btns", job.get("btns"));
		out.addProperty("success", true);
	}

	/** A web step opened: counted once more unless it was done already (fin 1). */
	static void openWebsite(Req req, JsonObject out) throws StubServer.Fail {
		String num = user(req);
		JsonObject job = req.store().find("jobs", "tid", req.str("tid"));
		JsonObject st = job == null ? null : step(job, req.str("sid"));
		if (st == null || st.get("ttype").getAsInt() != 1) {
			throw refuse(out, "活动步骤不存在");
		}
		if (req.num("fin", 0) == 0) {
			count(req, num, job, st.get("sid").getAsString(), 1);
		}
		out.addProperty("success", true);
	}

	/**
	 * All steps done: each prize's points go to the account (aws lists them); a repeatable job
	 * starts again, another can be rewarded once.
	 */
	static void reward(Req req, JsonObject out) throws StubServer.Fail {
		JsonObject account = req.user();
		String num = account.get("num").getAsString();
		JsonObject job = req.store().find("jobs", "tid", req.str("tid"));
		if (job == null) {
			throw refuse(out, "活动不存在或已结束");
		}
		String tid = job.get("tid").getAsString();
		if (job.get("rp").getAsInt() == 0 && rewarded(req, num, tid)) {
			throw refuse(out, "您已领取过该活动的奖励");
		}
		if (!done(req, num, job)) {
			throw refuse(out, "请完成全部活动步骤");
		}
		JsonArray aws = new JsonArray();
		for (JsonElement e : job.getAsJsonArray("pris")) {
			int pts = e.getAsJsonObject().get("pts").getAsInt();
			account.addProperty("points", account.get("points").getAsInt() + pts);
			JsonObject a = new JsonObject();
			a.addProperty("asuc", true);
			a.addProperty("acon", "恭喜您获得" + e.getAsJsonObject().get("pname").getAsString());
			aws.add(a);
		}
		JsonObject r = new JsonObject();
		r.addProperty("num", num);
		r.addProperty("tid", tid);
		r.addProperty("time", time(System.currentTimeMillis()));
		req.store().list("jobRewards").add(r);
		if (job.get("rp").getAsInt() == 1) {
			for (JsonElement e : job.getAsJsonArray("sts")) {
				progress(req, num, tid, e.getAsJsonObject().get("sid").getAsString()).addProperty("fnum", 0);
			}
		}
		out.add("aws", aws);
		out.addProperty("success", true);
	}
}
