/*
 * Walks the settings screen and what it opens: the version check, the help and about pages,
 * broadband binding, logout and relogin, the feedback form, the share editor, and the help page's
 * payment and video links. Screens are reached by tapping, with AppHost.follow turning each
 * started intent into the next activity. Checks read the screen text and the records the local
 * test server keeps. The payment plugin's answer and activity checking are app-wide, so the @After
 * hook puts both back after each test.
 */
package com.brinetor.mobile.wom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.broadband.BbServicesLoginActivity;
import com.brinetor.mobile.utility.VideoPlayerActivity;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.google.gson.JsonObject;
import com.unionpay.uppay.UPPayActivity;
import com.unionpay.uppay.UPPayPlugin;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Settings, About, the feedback form, sharing and the web pages, from the main screen's side menu on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppHost {
	static final String NUM = "18600000001", PAS = "852147";

	@BeforeClass
	public static void host() {
		AppHost.server();
	}

	@Before
	public void reset() {
		AppHost.server().store.reset();
		AppHost.dropRequests(); // no answer of an earlier test stays in flight in the shared queue
	}

	@After
	public void unpaid() {
		UPPayPlugin.setAnswerForTest("fail");
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Counts the recorded requests whose tag ends with this suffix, so the path prefix need not be
	 * given; zero proves nothing was sent.
	 */
	private static long sent(String tag) {
		return AppHost.server().requests.stream().filter(r -> r.tag.endsWith(tag)).count();
	}

	@Test
	public void settingsShowUserFindNewVersionAndOpenHelpAboutBroadband() {
		SettingsFlow.login(NUM, PAS);
		MainActivity main = SettingsFlow.main();
		SetActivity set = SettingsFlow.settings(main);
		String shown = AppHost.screenText(set);
		assertTrue(shown, shown.contains(NUM + " (张三)") && shown.contains("注销用户"));

		JsonObject v = new JsonObject();
		v.addProperty("ver", "1.1");
		// A record for version 1.1, newer than the installed 1.0, with its download on the test
		// server, makes the next check report an update.
		v.addProperty("url", AppHost.server().url() + "/html/app/wom-1.1.apk");
		v.addProperty("lev", "0");
		AppHost.server().store.list("versions").add(v);
		set.findViewById(R.id.check_update_btn).performClick();
		AppHost.waitUntil("the version check", () -> text(set, R.id.current_version_tv).startsWith("有新版本"));
		assertEquals("有新版本：1.1", text(set, R.id.current_version_tv));
		assertEquals("更新", text(set, R.id.check_update_btn));
		assertEquals("发现新版本1.1", SettingsFlow.toast());

		set.findViewById(R.id.help_text_button).performClick();
		WebViewActivity help = AppHost.follow(set);
		assertEquals(AppHost.server().url() + "/html/help/list.html",
				shadowOf((WebView) help.findViewById(R.id.web)).getLastLoadedUrl());
		set.findViewById(R.id.about_us_button).performClick();
		String about = AppHost.screenText(AppHost.follow(set));
		assertTrue(about, about.contains("关于我们") && about.contains("贵州沃助手1.0"));
		set.findViewById(R.id.broadband_bind_btn).performClick();
		assertTrue(AppHost.follow(set) instanceof BbServicesLoginActivity);
	}

	@Test
	public void versionUpToDateAndLogoutThenLoginAgain() {
		SettingsFlow.login(NUM, PAS);
		MainActivity main = SettingsFlow.main();
		SettingsFlow.tapMenu(main, R.id.setting_btn);
		// The settings screen is built through a controller that is kept, so that it can be paused
		// and resumed after the relogin.
		ActivityController<SetActivity> screen = Robolectric.buildActivity(SetActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		SetActivity set = screen.get();
		set.findViewById(R.id.check_update_btn).performClick();
		AppHost.waitUntil("the version check", () -> "当前已是最新版本".equals(SettingsFlow.toast()));
		assertEquals("当前版本已为最新：1.0", text(set, R.id.current_version_tv));

		// While logged in, this button logs out: it clears the login, relabels itself, hides the
		// user line, and opens the login screen with the number filled in.
		set.findViewById(R.id.login_button).performClick();
		assertFalse(new UserInfoSharedPreferences(set).isLogin());
		assertEquals("点击登录", text(set, R.id.login_button));
		assertEquals(View.GONE, set.findViewById(R.id.user_info_tv).getVisibility());
		LoginActivity login = AppHost.follow(set);
		assertEquals(NUM, text(login, R.id.phone_number_et));
		((EditText) login.findViewById(R.id.passwd_et)).setText(PAS);
		login.findViewById(R.id.login_btn).performClick();
		AppHost.waitUntil("the login", login::isFinishing);
		// Pausing and resuming runs the screen's onResume, which brings the button back to its
		// logged-in label.
		screen.pause().resume();
		assertEquals("注销用户", text(set, R.id.login_button));
		assertTrue(new UserInfoSharedPreferences(set).isLogin());
	}

	@Test
	public void feedbackFormSendsTextWithContactOrUserNumber() {
		SetActivity set = SettingsFlow.settings(SettingsFlow.main());
		set.findViewById(R.id.feedback_button).performClick();
		FeedBackActivity form = AppHost.follow(set);
		// Logged out, the form asks for a contact number; a text of only spaces is refused on the
		// device and sends no request.
		assertEquals(View.VISIBLE, form.findViewById(R.id.contact_edit).getVisibility());
		((EditText) form.findViewById(R.id.feed_edit)).setText("   ");
		form.findViewById(R.id.send_message).performClick();
		assertEquals("请输入反馈意见", SettingsFlow.toast());
		assertEquals(0, sent("opinion_addOpinion.cst"));

		((EditText) form.findViewById(R.id.feed_edit)).setText("话费查询能再快一点吗");
		((EditText) form.findViewById(R.id.contact_edit)).setText("13912345678");
		form.findViewById(R.id.send_message).performClick();
		AppHost.waitUntil("the feedback", form::isFinishing);
		assertEquals("提交成功，感谢您的反馈！", SettingsFlow.toast());

		// After login, on the same settings screen, the contact field is hidden and the user's own
		// number goes with the text.
		SettingsFlow.login(NUM, PAS);
		set.findViewById(R.id.feedback_button).performClick();
		FeedBackActivity mine = AppHost.follow(set);
		assertEquals(View.GONE, mine.findViewById(R.id.contact_edit).getVisibility());
		((EditText) mine.findViewById(R.id.feed_edit)).setText("希望支持夜间流量提醒");
		mine.findViewById(R.id.send_message).performClick();
		AppHost.waitUntil("the feedback", mine::isFinishing);

		// Both entries are checked in the store's JSON text: the contact number for the logged-out
		// sender and the login number for the other, each with tp 0.
		String fb = AppHost.server().store.list("feedback").toString();
		assertTrue(fb.contains("\"num\":\"13912345678\",\"con\":\"话费查询能再快一点吗\",\"tp\":0"));
		assertTrue(fb.contains("\"num\":\"" + NUM + "\",\"con\":\"希望支持夜间流量提醒\",\"tp\":0"));
	}

	/** The share dialog of the settings, the channel chosen: the share editor of that channel. */
	private static ShareEditActivity share(SetActivity set, int channel) {
		// Opens the share dialog and picks a channel; the dialog must close on the pick, and the
		// editor it opens is returned.
		set.findViewById(R.id.share_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(channel).performClick();
		assertFalse(dialog.isShowing());
		return AppHost.follow(set);
	}

	@Test
	public void shareThroughSinaAndTencentStandInsAsksForSignIn() {
		SetActivity set = SettingsFlow.settings(SettingsFlow.main());
		ShareEditActivity sina = share(set, R.id.share_sina_btn);
		// Authorization for this channel fails as soon as the editor opens, so the same toast
		// comes at once and again on send, and the editor stays open.
		assertEquals("新浪微博授权失败，暂时无法分享", SettingsFlow.toast());
		EditText edit = (EditText) sina.findViewById(R.id.share_edit);
		assertTrue(edit.getText().toString().startsWith("我正在用示例掌上营业厅"));
		assertTrue(edit.getText().toString().endsWith("试试！  @示例掌上营业厅"));
		edit.setText("");
		sina.findViewById(R.id.share_send).performClick();
		assertEquals("请输入您要分享的内容！", SettingsFlow.toast());
		edit.setText("推荐沃助手");
		sina.findViewById(R.id.share_send).performClick();
		assertEquals("新浪微博授权失败，暂时无法分享", SettingsFlow.toast());
		assertFalse(sina.isFinishing());

		ShareEditActivity tx = share(set, R.id.share_weibo_btn);
		assertEquals("腾讯微博授权失败，暂时无法分享", SettingsFlow.toast());
		tx.findViewById(R.id.share_send).performClick();
		assertEquals("腾讯微博授权失败，暂时无法分享", SettingsFlow.toast());
		assertFalse(tx.isFinishing());

		set.findViewById(R.id.share_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin_btn).performClick();
		assertEquals("您还没有安装微信，无法分享", SettingsFlow.toast());
	}

	@Test
	public void shareTextIsCutAt140WithEachLinkCountedAsTen() {
		ShareEditActivity sina = share(SettingsFlow.settings(SettingsFlow.main()), R.id.share_sina_btn);
		EditText edit = (EditText) sina.findViewById(R.id.share_edit);
		// new char[150] is all '\0', so the replace gives 150 copies of one character, of which
		// the field keeps 140.
		edit.setText(new String(new char[150]).replace('\0', '沃'));
		assertEquals(140, edit.getText().length());
		String link = " http://127.0.0.1/html/help/list.html?from=share";
		// The text with the link is far over 140 characters yet is kept whole, so the link does
		// not count at its full length. If it counts as ten, 129 characters plus the space plus
		// the link make exactly 140, and the two added characters are refused.
		String withLink = new String(new char[129]).replace('\0', '沃') + link;
		edit.setText(withLink);
		assertEquals(withLink, edit.getText().toString());
		edit.setText(withLink + "沃沃");
		assertEquals(withLink, edit.getText().toString());
	}

	@Test
	public void helpPageStartsUnionPayAndReportsStateAndOpensVideo() throws Exception {
		SetActivity set = SettingsFlow.settings(SettingsFlow.main());
		set.findViewById(R.id.help_text_button).performClick();
		WebViewActivity web = AppHost.follow(set);
		WebView view = (WebView) web.findViewById(R.id.web);
		String page;
		// The page is read from the URL the web view loaded, so the payment call and the video
		// link come from what the test server serves.
		try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(page.contains("<h3>帮助说明</h3>"));
		Matcher pay = Pattern.compile("uppay\\.startPay\\('([^']*)'\\)").matcher(page);
		assertTrue(pay.find());
		// The page's JavaScript reaches the app through the object the activity registered on the
		// web view as uppay; calling it here does what the page's script would do.
		WebViewActivity.JavaScriptUPPay uppay = (WebViewActivity.JavaScriptUPPay) shadowOf(view).getJavascriptInterface("uppay");

		uppay.startPay(pay.group(1));
		// The payment screen is started for a result with the order number in the tn extra; once
		// its result returns, the activity loads a pay_result call carrying state 1, the order id
		// and the back URL into the page.
		Intent started = shadowOf(web).peekNextStartedActivityForResult().intent;
		assertEquals("201612140001", started.getStringExtra("tn"));
		UPPayActivity plugin = AppHost.follow(web);
		AppHost.returnResult(web, plugin);
		assertEquals("javascript:pay_result({\"state\":\"1\",\"id\":\"201612140001\",\"sysBackUrl\":\"/html/help/list.html#paid\"})",
				shadowOf(view).getLastLoadedUrl());

		UPPayPlugin.setAnswerForTest("cancel");
		uppay.startPay(pay.group(1));
		AppHost.returnResult(web, AppHost.follow(web));
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:pay_result({\"state\":\"-1\""));

		uppay.startPay(pay.group(1));
		AppHost.follow(web); // the user leaves the payment screen with back: it gives no result data
		// A cancelled result with null data must not stop the activity from starting the next
		// payment.
		shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		uppay.startPay(pay.group(1)); // the page's next payment opens the payment screen again
		assertEquals("201612140001", shadowOf(web).peekNextStartedActivityForResult().intent.getStringExtra("tn"));
		AppHost.returnResult(web, AppHost.follow(web));

		// This order starts no payment screen; after the idle, the page is told state 1 directly.
		uppay.startPay("{\"type\":\"01\"}");
		AppHost.idle(0);
		assertNull(shadowOf(web).getNextStartedActivity());
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:pay_result({\"state\":\"1\",\"id\":\"\""));

		Matcher video = Pattern.compile("href=\"(rtsp://[^\"]*)\"").matcher(page);
		assertTrue(video.find());
		// With activity checking on, starting an activity that no component resolves would throw,
		// so the rtsp link must reach a declared player; shouldOverrideUrlLoading returns true
		// because the app handles that link itself.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, video.group(1)));
		VideoPlayerActivity player = AppHost.follow(web);
		assertEquals(video.group(1), player.getIntent().getStringExtra("url"));
	}
}
