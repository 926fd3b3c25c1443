/*
 * Exercises the broadband screens against the test server's broadband records. It covers binding
 * an account from settings, logging in to the services screen with either the phone's own account
 * or a speed-up account, and then speed-up, fault reports, follow-up messages, rating and the
 * install web page. Helpers chain the screens: services() returns the services screen once its
 * login has returned there, and filledIn() and reported() walk a fault report up to or past its
 * submit. Tests then read and change the store's broadband and faults records. The store, request
 * queue and click-log table are cleared before each test so that no record or queued answer leaks
 * into the next test.
 */
package com.brinetor.mobile.broadband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.broadband.utils.BbUtils;
import com.brinetor.mobile.job.Flow;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.wom.SetActivity;
import com.brinetor.mobile.wom.ShareEditActivity;
import com.brinetor.mobile.wom.StartFlows;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.Store;

/** Broadband: account login and binding, services, speed-up, fault report and web page. */
@RunWith(RobolectricTestRunner.class)
public class BroadbandTest extends AppHost {
	/**
	 * Shared by every test and helper; taken once in host() and reset before each test.
	 */
	static Store store;

	@BeforeClass
	public static void host() {
		store = AppHost.server().store;
	}

	@Before
	public void reset() throws Exception {
		store.reset();
		AppHost.dropRequests(); // no answer of an earlier test stays in flight in the shared queue
		// The click log lives in the app's database, not in the store, so it is emptied
		// separately.
		DBUtil.getClickLogDao().deleteBuilder().delete();
	}

	static JsonObject line(String an) {
		// The broadband record whose an equals the account number; tests read it and also change
		// it, for example clearing addr.
		return store.find("broadband", "an", an);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in on a broadband login screen; true when it finished. */
	static boolean bbLogin(BbServicesLoginActivity a, String account, String pas) {
		type(a, R.id.bb_account_et, account);
		type(a, R.id.bb_passwd_et, pas);
		// The request count before the click, which sent() compares against to tell whether a
		// login request left.
		int before = AppHost.server().requests.size();
		// Cleared so that the toast waited for below answers this click and not an earlier
		// attempt.
		ShadowToast.reset();
		a.findViewById(R.id.bb_login_btn).performClick();
		// An empty field is refused on the screen itself with no reply to wait for. The looper is
		// only idled, and the result says whether bro_checkNewLogin was still sent; callers expect
		// false.
		if (account.isEmpty() || pas.isEmpty()) {
			AppHost.idle(0);
			return AppHost.sent(before, "bro_checkNewLogin");
		}
		// Either outcome ends the wait, the screen finishing on success or a toast on refusal, and
		// the return tells which one happened.
		AppHost.waitUntil("the answer", () -> a.isFinishing() || !Flow.toast().isEmpty());
		return a.isFinishing();
	}

	@Test
	public void accountBoundFromSettingsAndWrongAccountRefused() {
		MainActivity main = Flow.mainScreen().get();
		ViewGroup setting = main.findViewById(R.id.setting_btn);
		for (int i = 0; i < setting.getChildCount(); i++) {
			setting.getChildAt(i).performClick();
		}
		SetActivity set = AppHost.follow(main);
		set.findViewById(R.id.broadband_bind_btn).performClick();
		// Binding asks for the app login first; only after it does the bind screen open.
		Flow.login(set, "18600000001", "852147");
		BbServicesLoginActivity bind = AppHost.follow(set);
		assertTrue(AppHost.screenText(bind).contains("宽带账号登录"));

		assertFalse("an empty account sends nothing", bbLogin(bind, "", "bb6666"));
		assertEquals("请输入宽带账号", Flow.toast());
		assertFalse(bbLogin(bind, "08510005678", "bb8888"));
		assertEquals("宽带账号或密码错误", Flow.toast());

		assertTrue(bbLogin(bind, "08510005678", "bb6666"));
		assertEquals("宽带账号08510005678绑定成功", Flow.toast());
		// Binding writes the phone number into the bound record's num, while the other account
		// keeps an empty num.
		assertEquals("18600000001", line("08510005678").get("num").getAsString());
		assertEquals("", line("08510001234").get("num").getAsString());
		// The bound account is also kept on the device and read back through BbUtils.
		assertEquals("08510005678", BbUtils.getBroadbandInfo(bind).bbAccount);
	}

	/**
	 * The services reached from the job step; the login screen returns the account: the phone's
	 * own (its number and service password), or one logged in with its business number.
	 */
	static BbServicesActivity services(boolean phone) {
		BbServicesActivity bb = Flow.broadbandServices();
		WomAccountLoginActivity login = AppHost.follow(bb);
		// With phone true, the login screen's own button uses the phone's account, and the screen
		// finishing marks success. Otherwise the speed-up login opens from it, refuses a wrong
		// account, and then logs in BB85100002.
		if (phone) {
			login.findViewById(R.id.login_btn).performClick();
			AppHost.waitUntil("the broadband login", login::isFinishing);
		} else {
			login.findViewById(R.id.broadband_speed_login).performClick();
			BbSpeedLoginActivity speed = AppHost.follow(login);
			assertTrue(AppHost.screenText(speed).contains("宽带提速登录"));
			assertFalse(bbLogin(speed, "BB85100009", "bb6666"));
			assertEquals("宽带账号或密码错误", Flow.toast());
			assertTrue(bbLogin(speed, "BB85100002", "bb6666"));
			// back() leaves the inner screen for the outer one, so both logins unwind down to bb
			// in order.
			Flow.back(login, speed);
		}
		Flow.back(bb, login);
		return bb;
	}

	static void tapService(BbServicesActivity bb, int position) {
		Flow.tapRow((GridView) bb.findViewById(R.id.bb_services_grid), position);
	}

	@Test
	public void servicesListedForTheAccountLoggedInAndWebPageShared() {
		BbServicesActivity bb = services(false);
		// Logging in as BB85100002 shows account 08510005678, the record this account maps to in
		// the store.
		assertTrue(AppHost.screenText(bb).contains("宽带账号 08510005678  李四"));
		GridView grid = bb.findViewById(R.id.bb_services_grid);
		assertTrue(Flow.rowText(grid, 0).contains("宽带提速") && Flow.rowText(grid, 1).contains("宽带报障")
				&& Flow.rowText(grid, 2).contains("宽带新装"));
		// Logging in fills the record's uid, which starts out empty.
		assertFalse(line("08510005678").get("uid").getAsString().isEmpty());

		// 宽带新装: the web page, shared
		tapService(bb, 2);
		BroadBandWebViewActivity web = AppHost.follow(bb);
		assertEquals(Configs.NEW_INSTALL_BROADBAND_URL, web.getIntent().getStringExtra("url"));
		Flow.rightAction(web);
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.share_sina_btn).performClick();
		// Choosing a share target starts the share edit screen; getNextStartedActivity reads that
		// intent without running it.
		android.content.Intent edit = shadowOf(web).getNextStartedActivity();
		assertEquals(ShareEditActivity.class.getName(), edit.getComponent().getClassName());
	}

	@Test
	public void speedUpAppliedAndStopped() throws Exception {
		BbServicesActivity bb = services(true);
		assertTrue(AppHost.screenText(bb).contains("宽带账号 08510001234  张三"));
		tapService(bb, 0);
		BbSpeedUpActivity up = AppHost.follow(bb);
		// Account 08510001234 starts with 10 hours of speed-up time.
		assertEquals("10", ((TextView) up.findViewById(R.id.totalSpeedTime)).getText().toString());

		// the help page, served
		Flow.rightAction(up);
		String help = AppHost.follow(up).getIntent().getStringExtra("url");
		HttpURLConnection c = (HttpURLConnection) new URL(help).openConnection();
		// The help page must answer 200 over HTTP from inside the test.
		assertEquals(200, c.getResponseCode());

		// 一键提速, 3 hours in the dialog
		up.findViewById(R.id.oneKeySpeedUpBtn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		TextView end = d.findViewById(R.id.speed_end_time);
		// The dialog fills its limit text only after an answer, so the test waits before tapping.
		AppHost.waitUntil("the hours", () -> end.getText().toString().startsWith("最多10小时"));
		d.findViewById(R.id.speed_hours_plus).performClick();
		d.findViewById(R.id.speed_hours_plus).performClick();
		// The two plus taps are expected to reach 3 hours.
		assertEquals("3小时", ((TextView) d.findViewById(R.id.speed_hours_text)).getText().toString());
		d.findViewById(R.id.speed_dialog_ok).performClick();
		AppHost.waitUntil("the speed-up", () -> AppHost.screenText(up).contains("提速成功"));
		assertTrue(AppHost.screenText(up).contains("停止提速"));
		// has 2 marks speed-up running and 1 marks it stopped; tr drops from 10 to 7 for the 3
		// hours taken.
		assertEquals(2, line("08510001234").get("has").getAsInt());
		assertEquals(7, line("08510001234").get("tr").getAsInt());

		// 停止提速, confirmed: the hours not used come back
		up.findViewById(R.id.oneKeySpeedUpBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		AppHost.waitUntil("the stop", () -> line("08510001234").get("has").getAsInt() == 1 && AppHost.screenText(up).contains("一键提速"));
		// Stopping returns the unused time: tr rises from 7 to 9, so 2 of the 3 hours come back
		// and 1 counts as used.
		assertEquals(9, line("08510001234").get("tr").getAsInt());
	}

	@Test
	public void speedUpRefusedWithoutHoursLeft() {
		BbServicesActivity bb = services(false);
		tapService(bb, 0);
		BbSpeedUpActivity up = AppHost.follow(bb);
		up.findViewById(R.id.oneKeySpeedUpBtn).performClick();
		// Account 08510005678 has under an hour left, so the tap only shows a toast and has stays
		// 1.
		assertEquals("提速时间不足1小时，请到PC端进行充值", Flow.toast());
		assertEquals(1, line("08510005678").get("has").getAsInt());
	}

	static void tapItem(Activity a, String text) {
		ListView l = a.findViewById(R.id.list_boad_band_type);
		// Taps the first row containing the text; an absent item fails with the whole screen text.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			if (Flow.rowText(l, i).contains(text)) {
				Flow.tapRow(l, i);
				// Idling lets the tap's next list or step appear before the following tapItem
				// searches again.
				AppHost.idle(0);
				return;
			}
		}
		throw new AssertionError("no " + text + " in " + AppHost.screenText(a));
	}

	@Test
	public void faultReportedWithItsChecksThenShownAsAccepted() {
		BbServicesActivity bb = services(true);
		tapService(bb, 1);
		BroadBandFaultActivity f = Flow.waitOpen(bb, BroadBandFaultActivity.class).get();
		// The fault screen shows the install address from the account's record.
		assertTrue(AppHost.screenText(f).contains("贵阳市云岩区中华北路1号"));

		// the address changed; an empty one is refused
		f.findViewById(R.id.text_modify_address).performClick();
		BroadBandEditAddressActivity edit = AppHost.follow(f);
		type(edit, R.id.edit_address, "");
		edit.findViewById(R.id.img_edit_address_success).performClick();
		assertEquals("安装地址不能为空!", Flow.toast());
		type(edit, R.id.edit_address, "贵阳市云岩区中华北路8号");
		edit.findViewById(R.id.img_edit_address_success).performClick();
		Flow.back(f, edit);

		tapItem(f, "光纤宽带");
		tapItem(f, "网速慢");
		type(f, R.id.fault_phenomenon_edit, "晚上网速只有1M");
		// A seven-digit number is refused as a contact phone, and the report does not move on.
		type(f, R.id.contact_way_edit, "1860000");
		f.findViewById(R.id.next_step_btn).performClick();
		assertEquals("请输入联系电话", Flow.toast());
		type(f, R.id.contact_way_edit, "18600000009");
		f.findViewById(R.id.next_step_btn).performClick();
		// Next step shows the summary with the description, where the submit button lives.
		AppHost.idle(0);
		assertTrue(AppHost.screenText(f).contains("晚上网速只有1M"));
		f.findViewById(R.id.btn_submit).performClick();
		AppHost.waitUntil("the report", () -> AppHost.screenText(f).contains("您的报障已受理"));
		assertTrue(AppHost.screenText(f).contains("已受理，工单号1"));

		// The stored report holds the chosen fault's code, the full contact number, the edited
		// address and the description.
		JsonObject fault = store.list("faults").get(0).getAsJsonObject();
		assertEquals("F02", fault.get("fc").getAsString());
		assertEquals("18600000009", fault.get("tel").getAsString());
		assertEquals("贵阳市云岩区中华北路8号", fault.get("addr").getAsString());
		assertEquals("晚上网速只有1M", fault.get("dc").getAsString());
		// The address sent in the request must equal the edited text exactly, with no space from
		// the label.
		assertEquals("the address as shown, without the label's space", "贵阳市云岩区中华北路8号",
				StartFlows.last("/womthr/bro_requesFaultInfo.cst").str("addr"));

		// opened again: the report accepted, not a new one
		tapService(bb, 1);
		BroadBandFaultActivity again = Flow.waitOpen(bb, BroadBandFaultActivity.class).get();
		String text = AppHost.screenText(again);
		assertTrue(text, text.contains("您的报障已受理") && text.contains("光纤宽带") && text.contains("网速慢"));
		// While a report is open, reopening shows it accepted, with no next step button and no
		// address editing.
		assertNull(again.findViewById(R.id.next_step_btn));
		assertEquals(View.INVISIBLE, again.findViewById(R.id.text_modify_address).getVisibility());
	}

	@Test
	public void faultWithoutAnInstallAddressIsNotSent() {
		// Clearing the record's address makes the fault screen load with no install address.
		line("08510001234").addProperty("addr", "");
		BroadBandFaultActivity f = filledIn(services(true));
		int before = AppHost.server().requests.size();
		f.findViewById(R.id.btn_submit).performClick();
		// Waiting until every request is answered shows that the report is refused, not merely
		// still in flight.
		AppHost.waitUntil("the answers", AppHost::answered);
		assertEquals("请输入宽带安装地址", Flow.toast());
		assertFalse("no address, no report sent", AppHost.sent(before, "bro_requesFaultInfo"));
	}

	/** A fault reported from the services screen through its steps; the screen then shows it accepted. */
	static BroadBandFaultActivity reported(BbServicesActivity bb) {
		BroadBandFaultActivity f = filledIn(bb);
		f.findViewById(R.id.btn_submit).performClick();
		AppHost.waitUntil("the report", () -> AppHost.screenText(f).contains("您的报障已受理"));
		return f;
	}

	/** The fault screen opened from the services screen, its steps filled in up to the submit. */
	static BroadBandFaultActivity filledIn(BbServicesActivity bb) {
		tapService(bb, 1);
		BroadBandFaultActivity f = Flow.waitOpen(bb, BroadBandFaultActivity.class).get();
		// The types differ from the main fault test's so that a new report can be told apart by
		// its text.
		tapItem(f, "ADSL宽带");
		tapItem(f, "无法上网");
		type(f, R.id.contact_way_edit, "18600000001");
		f.findViewById(R.id.next_step_btn).performClick();
		AppHost.idle(0);
		return f;
	}

	@Test
	public void faultFollowedWithMessagesShownInTheDisposeList() {
		BbServicesActivity bb = services(true);
		BroadBandFaultActivity f = reported(bb);
		f.findViewById(R.id.btn_add_message).performClick();
		BroadBandAddMessageActivity add = AppHost.follow(f);
		// Counted before the empty submit so sent() can show that no message request left.
		int before = AppHost.server().requests.size();
		add.findViewById(R.id.img_add_msg_success).performClick();
		assertEquals("补充信息不能为空!", Flow.toast());
		assertFalse("an empty message sends nothing", AppHost.sent(before, "bro_requestFaultMiddleInfo"));
		type(add, R.id.edit_add_msg, "请下午六点后上门");
		add.findViewById(R.id.img_add_msg_success).performClick();
		AppHost.waitUntil("the message", add::isFinishing);
		Flow.back(f, add);
		assertTrue(Flow.rowText((ListView) f.findViewById(R.id.list_dispose_message), 0).contains("请下午六点后上门"));
		// A message is stored in the msgs array of the first fault record.
		JsonObject m = store.list("faults").get(0).getAsJsonObject().getAsJsonArray("msgs").get(0).getAsJsonObject();
		assertEquals("请下午六点后上门", m.get("message").getAsString());

		// opened again: the list comes from the server
		tapService(bb, 1);
		BroadBandFaultActivity again = Flow.waitOpen(bb, BroadBandFaultActivity.class).get();
		String row = Flow.rowText((ListView) again.findViewById(R.id.list_dispose_message), 0);
		// On reopening, the row comes from the server and carries the stored time along with the
		// text.
		assertTrue(row, row.contains("请下午六点后上门") && row.contains(m.get("time").getAsString()));
	}

	@Test
	public void faultRatedClosesItWithTheServersCue() {
		BbServicesActivity bb = services(true);
		BroadBandFaultActivity f = reported(bb);
		f.findViewById(R.id.btn_no).performClick();
		BroadBandFaultCueActivity cue = Flow.waitOpen(f, BroadBandFaultCueActivity.class).get();
		assertTrue(AppHost.screenText(cue).contains("已记录您的不满意评价，工单1"));
		// Rating not satisfied stores af "0" and hides the yes button.
		assertEquals("0", store.list("faults").get(0).getAsJsonObject().get("af").getAsString());
		assertEquals(View.GONE, f.findViewById(R.id.btn_yes).getVisibility());

		// rated, so closed: the screen starts a new report
		tapService(bb, 1);
		BroadBandFaultActivity again = Flow.waitOpen(bb, BroadBandFaultActivity.class).get();
		// A rated report is closed, so reopening lists the fault types for a new report.
		assertTrue(AppHost.screenText(again).contains("ADSL宽带"));
	}
}
