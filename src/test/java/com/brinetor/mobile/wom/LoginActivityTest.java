/*
 * Tests the login screen against the local test server. Before each test, StartFlows.fresh resets
 * the store, the request log and the app's SingletonData; the test then opens the main screen and
 * logs in through the side menu or a module. Assertions check both the app (shared preferences,
 * toasts, dialogs, started intents) and the server (the account's token, the recorded requests),
 * so a login counts only when both agree.
 */
package com.brinetor.mobile.wom;

import static com.brinetor.mobile.wom.StartFlows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.meal.MyMealActivity;
import com.brinetor.mobile.wom.dialog.LoginIsPsdSimpleDialog;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login: from the side menu, the number rules, the server's refusals, the password dialogs, the redirect. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppHost {
	@BeforeClass
	public static void host() {
		AppHost.server();
	}

	@Before
	public void reset() throws Exception {
		fresh();
	}

	/**
	 * The seeded account record with this number from the server's store; the server sets its
	 * token field on a successful login.
	 */
	private static JsonObject account(String num) {
		return AppHost.server().store.find("accounts", "num", num);
	}

	@Test
	public void loginFromSideMenuSavesTokenAndShowsUser() {
		MainActivity main = main();
		// Passing true ticks the auto-login box, which the app forwards as lt=1 in the login
		// request.
		LoginActivity login = login(main, "18600000001", "852147", true);
		assertTrue(login.isFinishing());
		UserInfoSharedPreferences user = new UserInfoSharedPreferences(login);
		assertTrue(user.isLogin());
		assertTrue(user.isAutoLogin());
		assertEquals(account("18600000001").get("token").getAsString(), user.getToken());
		assertEquals("1", last("/womthr/login_checkLogin.cst").str("lt"));
		// The main screen shows the user only after its own refresh, hence the idle before the
		// label is read.
		AppHost.idle(100);
		assertEquals("18600000001 (张三)", ((TextView) main.findViewById(R.id.user_info_tv)).getText().toString());
	}

	@Test
	public void numberAndPasswordRulesRefuseBeforeAnyRequest() {
		MainActivity main = main();
		main.findViewById(R.id.login_image_btn).performClick();
		LoginActivity login = AppHost.follow(main);
		// Each row holds a number, a password and the expected toast. The rows cover both fields
		// empty, an empty number, a 7-digit number, 11 digits not starting with 1, and an empty
		// password. None of them matches submit's check for 1 plus ten digits, so submit waits for
		// no answer, and none may reach the server.
		String[][] cases = { { "", "", "请输入手机号和服务密码！" }, { "", "852147", "请输入手机号！" },
				{ "1860000", "852147", "请输入正确的11位手机号！" }, { "28600000001", "852147", "请输入正确的11位手机号！" },
				{ "18600000001", "", "请输入服务密码！" } };
		for (String[] c : cases) {
			submit(login, c[0], c[1], false);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(has("/womthr/login_checkLogin.cst"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void wrongPasswordIsRefusedByTheServer() {
		LoginActivity login = login(main(), "18600000001", "852148", false);
		assertEquals("手机号码或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(new UserInfoSharedPreferences(login).isLogin());
		assertEquals("", account("18600000001").get("token").getAsString());
	}

	@Test
	public void tooSimplePasswordOpensTheChangeDialog() {
		// The server's answer for this account and password opens the too-simple dialog instead of
		// logging in.
		LoginActivity login = login(main(), "18600000002", "111111", false);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LoginIsPsdSimpleDialog && dialog.isShowing());
		assertEquals("您的密码过于简单，请修改密码", ((TextView) dialog.findViewById(R.id.logindialog_message)).getText().toString());
		EditText pwd = (EditText) dialog.findViewById(R.id.logindialog_modify_psd);
		// The dialog checks the new password on the device first: 12345 is short of six digits,
		// 123456 and 000002 count as too simple, and none of them starts any activity.
		String[][] cases = { { "12345", "请输入6位服务密码" }, { "123456", "您的密码过于简单、请重新输入" }, { "000002", "您的密码过于简单、请重新输入" } };
		for (String[] c : cases) {
			pwd.setText(c[0]);
			dialog.findViewById(R.id.logindialog_ok).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(login).getNextStartedActivity());
		pwd.setText("802468");
		dialog.findViewById(R.id.logindialog_ok).performClick();
		// An accepted password goes out as an SMS to the service number with the body
		// MMCZ#<password>#; the dialog closes and the user stays logged out.
		Intent sms = shadowOf(login).getNextStartedActivity();
		assertEquals("smsto:10010", sms.getData().toString());
		assertEquals("MMCZ#802468#", sms.getStringExtra("sms_body"));
		assertFalse(dialog.isShowing());
		assertFalse(new UserInfoSharedPreferences(login).isLogin());
	}

	@Test
	public void changePasswordDialogSendsTheSms() {
		MainActivity main = main();
		main.findViewById(R.id.login_image_btn).performClick();
		LoginActivity login = AppHost.follow(main);
		login.findViewById(R.id.change_password_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.login_update_ok).performClick();
		assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) dialog.findViewById(R.id.new_pwd)).setText("963852");
		dialog.findViewById(R.id.login_update_ok).performClick();
		Intent sms = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The change-password dialog writes its body without the trailing # that the too-simple
		// dialog adds.
		assertEquals("MMCZ#963852", sms.getStringExtra("sms_body"));
	}

	@Test
	public void loginAskedByAModuleOpensItAfterwards() {
		MainActivity main = main();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		grid.performItemClick(grid.getChildAt(0), 0, 0); // 我的套餐, login first
		Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
		// The login is started for a result under request code 1007; when that result comes back,
		// the main screen opens the module.
		assertEquals(1007, shadowOf(main).peekNextStartedActivityForResult().requestCode);
		LoginActivity login = submit(AppHost.follow(main), "18600000001", "852147", false);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		AppHost.returnResult(main, login);
		// A one-element array, because the lambda can capture only effectively final locals; next
		// drains Robolectric's started-activity list, and the last class in it must be the package
		// screen.
		String[] opened = new String[1];
		AppHost.waitUntil("the package screen", () -> (opened[0] = next(main)) != null);
		assertEquals(MyMealActivity.class.getName(), opened[0]);
	}

	@Test
	public void tokenTheServerNoLongerKnowsBringsTheReloginPrompt() {
		MainActivity main = main();
		login(main, "18600000001", "852147", false);
		AppHost.waitUntil("the main screen's refresh", () -> has("/womthr/main_getNews.cst"));
		// The store's reset drops the token issued by the login above, so the next authenticated
		// request from the menu is refused and brings up the relogin prompt.
		AppHost.server().store.reset(); // the server forgot the token
		main.findViewById(R.id.ui_actionbar_left_btn).performClick(); // opens the menu: gift info
		AppHost.waitUntil("the prompt", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_btn) != null);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("登录已失效，请重新登录", ((TextView) prompt.findViewById(R.id.msg_text)).getText().toString());
		assertEquals("重新登录", ((TextView) prompt.findViewById(R.id.comfirm_btn)).getText().toString());
		prompt.findViewById(R.id.comfirm_btn).performClick();
		Intent again = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
		// The relogin goes out with startType 3, and the stored state flips to logged out with the
		// logged-out flag set.
		assertEquals(3, again.getIntExtra("startType", 0));
		UserInfoSharedPreferences user = new UserInfoSharedPreferences(main);
		assertFalse(user.isLogin());
		assertTrue(user.isLoginOut());
	}
}
