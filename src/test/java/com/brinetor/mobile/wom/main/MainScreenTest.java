/*
 * Tests the main screen against the stub server's seed data. Each test edits the server store
 * where needed, builds the main screen through the shared flows, and reads back the grid, texts,
 * dialogs and started intents. Expected values are recomputed from the store, so they follow the
 * seed data rather than fixed numbers. loggedIn() waits for the news and task-list requests that a
 * login refresh sends. It then idles briefly so that their answers reach the views.
 */
package com.brinetor.mobile.wom.main;

import static com.brinetor.mobile.wom.StartFlows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.ep.MobileEpActivity;
import com.brinetor.mobile.message.MessageDetailsActivity;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.db.DataMapUtils;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.gz.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: module grid, reminders and banner, news, version check, job counts, module taps. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppHost {
	@BeforeClass
	public static void host() {
		AppHost.server();
	}

	@Before
	public void reset() throws Exception {
		fresh();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The store entry of the test number in the given list.
	 */
	private static JsonObject mine(String list) {
		return AppHost.server().store.find(list, "num", "18600000001");
	}

	private static MainActivity loggedIn() {
		MainActivity main = main();
		login(main, "18600000001", "852147", false);
		AppHost.waitUntil("the refresh", () -> has("/womthr/main_getNews.cst") && has("/womthr/task_getTaskList.cst"));
		AppHost.idle(200);
		return main;
	}

	@Test
	public void moduleGridShowsTheServersListAndKeepsIt() {
		JsonArray modules = AppHost.server().store.list("modules");
		// Dropping the last module and adding a copy with o_btn 0 shows that the grid follows the
		// server's list and its order, since the copy comes first.
		modules.remove(modules.size() - 1);
		JsonObject hall = modules.get(0).getAsJsonObject().deepCopy();
		hall.addProperty("o_btn", 0);
		hall.addProperty("n_btn", "网上营业厅");
		modules.add(hall);
		MainActivity main = main();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		int n = modules.size();
		// Padded to whole rows of three: e.g. 7 modules give 7 + (3 - 1) % 3 = 9 cells, while 6
		// give 6 + 0 = 6.
		assertEquals(n + (3 - n % 3) % 3, grid.getAdapter().getCount()); // whole rows of three
		assertEquals("网上营业厅", ((ModuleData) grid.getAdapter().getItem(0)).name);
		assertEquals("网上营业厅", text(grid.getChildAt(0), R.id.module_name_tv));
		assertEquals("我的套餐", text(grid.getChildAt(1), R.id.module_name_tv));
		// The last cell is a filler exactly when padding was added.
		assertTrue(((ModuleData) grid.getAdapter().getItem(grid.getAdapter().getCount() - 1)).isEmptyData == (n % 3 != 0));
		// The list is also cached under main_module_data, which keeps it for later starts.
		assertTrue(DataMapUtils.getDataValue(main, "main_module_data").contains("网上营业厅"));
	}

	@Test
	public void tappingAModuleOpensItsScreenOrLoginFirst() {
		MainActivity main = main();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		grid.performItemClick(grid.getChildAt(4), 4, 4); // 网络测速, no login needed
		assertEquals(MobileEpActivity.class.getName(), next(main));
		grid.performItemClick(grid.getChildAt(2), 2, 2); // 积分活动, login first
		assertEquals(LoginActivity.class.getName(), next(main));
		// The login screen is started for a result, with request code 1009.
		assertEquals(1009, shadowOf(main).getNextStartedActivityForResult().requestCode);

		SingletonData.getInstance().mAutoLoginComplete = false; // an auto-login still under way
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals(main.getString(R.string.auto_login_hint), ShadowToast.getTextOfLatestToast());
		// While the auto-login is under way, the tap only shows a hint and starts nothing.
		assertNull(next(main));
	}

	@Test
	public void remindersAndBannerForTheUserOrDashesWithoutLogin() {
		MainActivity main = main();
		// Without a login the reminders show dashes, while the banner is already visible.
		assertEquals("— —", text(main.getWindow().getDecorView(), R.id.call_remainder_tv));
		assertEquals("— —", text(main.getWindow().getDecorView(), R.id.msg_remainder_tv));
		ViewPager ads = (ViewPager) main.findViewById(R.id.ad_pager);
		assertEquals(View.VISIBLE, ads.getVisibility());

		login(main, "18600000001", "852147", false);
		AppHost.waitUntil("the reminders", () -> !text(main.getWindow().getDecorView(), R.id.call_remainder_tv).startsWith("—"));
		JsonObject meal = mine("meals");
		// Remaining minutes and MB are sums of tol minus used; e.g. entries of 100/30 and 50/50
		// give 70 + 0 = 70.
		int call = 0, flow = 0;
		for (JsonElement e : meal.getAsJsonArray("call")) {
			call += e.getAsJsonObject().get("tol").getAsInt() - e.getAsJsonObject().get("used").getAsInt();
		}
		for (JsonElement e : meal.getAsJsonArray("flow")) {
			flow += e.getAsJsonObject().get("tol").getAsInt() - e.getAsJsonObject().get("used").getAsInt();
		}
		assertEquals(call + "分", text(main.getWindow().getDecorView(), R.id.call_remainder_tv));
		// The balance is shown with two decimals followed by 元.
		assertEquals(String.format("%.2f元", mine("accounts").get("balance").getAsDouble()), text(main.getWindow().getDecorView(), R.id.msg_remainder_tv));
		assertEquals(flow + "MB", text(main.getWindow().getDecorView(), R.id.traffic_remainder_tv));
		assertEquals("18600000001", last("/womthr/main_getRemind.cst").str("num"));
		// The banner list is cached under main_ad_data, and its pager gets two page dots.
		assertTrue(DataMapUtils.getDataValue(main, "main_ad_data").contains("/img/ad/banner2.png"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.page_dot_layer).getVisibility());
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.page_dot_layer)).getChildCount());
	}

	@Test
	public void newsPopsUpOnceAndOpensTheMessage() {
		MainActivity main = loggedIn();
		// The news dialog is the one with a dialog_title, so the wait checks for that view and not
		// just for any showing dialog.
		AppHost.waitUntil("the news dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("流量提醒", text(dialog.getWindow().getDecorView(), R.id.dialog_title));
		// Showing the notice marks it shown on the server, and the message button's second child
		// is made visible.
		assertTrue(AppHost.server().store.list("notices").get(0).getAsJsonObject().get("shown").getAsBoolean());
		assertEquals(View.VISIBLE, ((ViewGroup) main.findViewById(R.id.message_btn)).getChildAt(1).getVisibility());
		dialog.findViewById(R.id.ok_button).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageDetailsActivity.class.getName(), open.getComponent().getClassName());
		// The dialog's OK opens message 2 with isShowBar 1.
		assertEquals("2", open.getStringExtra("msgId"));
		assertEquals(1, open.getIntExtra("isShowBar", 0));

		AppHost.server().requests.clear();
		// initData repeats the refresh; afterwards no dialog other than the first may be showing.
		main.initData(); // the next refresh: nothing pops up again
		AppHost.waitUntil("the news", () -> has("/womthr/main_getNews.cst") && AppHost.answered());
		assertFalse(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog() != dialog);
	}

	@Test
	public void versionCheckOffersAForcedUpdateAndDownloadsIt() {
		JsonObject v = new JsonObject();
		v.addProperty("ver", "2.0");
		// Any file that the stub server serves does for the download.
		v.addProperty("url", AppHost.server().url() + "/img/start/top.png");
		v.addProperty("tit", "发现新版本2.0");
		v.addProperty("des", "修复已知问题");
		// lev 1 makes it a forced update: the dialog hides its cancel button.
		v.addProperty("lev", "1");
		AppHost.server().store.list("versions").add(v);
		MainActivity main = main();
		AppHost.waitUntil("the version", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本2.0", text(dialog.getWindow().getDecorView(), R.id.dialog_title));
		assertEquals(View.GONE, dialog.findViewById(R.id.cancel_button).getVisibility());
		assertEquals(View.VISIBLE, ((ViewGroup) main.findViewById(R.id.setting_btn)).getChildAt(1).getVisibility());
		dialog.findViewById(R.id.ok_button).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.progreassBar));
		String[] install = new String[1];
		// The lambda keeps what next returned, so the started intent's value can be checked after
		// the wait.
		AppHost.waitUntil("the download", () -> (install[0] = next(main)) != null);
		assertEquals(Intent.ACTION_VIEW, install[0]);
	}

	@Test
	public void aVolumeKeyOrBackWithTheMenuOpenKeepsTheWlanAndDataServices() {
		MainActivity main = main();
		// Drains the services stopped while the screen started, so that only stops caused by the
		// keys below are seen.
		while (shadowOf(main.getApplication()).getNextStoppedService() != null) {
		}
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		main.getSlidingMenu().showMenu();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)); // closes the menu
		assertFalse(main.isFinishing());
		// Neither key stopped a service or unbound a connection.
		assertNull(shadowOf(main.getApplication()).getNextStoppedService());
		assertTrue(shadowOf(main.getApplication()).getUnboundServiceConnections().isEmpty());
	}

	@Test
	public void jobCountLightsTheJobModule() {
		MainActivity main = loggedIn();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// Grid cell 3 is the job module, with no dot before its steps are done.
		assertEquals(View.GONE, grid.getChildAt(3).findViewById(R.id.red_dot_image).getVisibility());
		for (String sid : new String[] { "S00000001a", "S00000002a" }) { // both steps of job T001 done
			JsonObject step = new JsonObject();
			step.addProperty("num", "18600000001");
			step.addProperty("tid", "T001");
			step.addProperty("sid", sid);
			AppHost.server().store.list("jobSteps").add(step);
		}
		// Every step, the seed ones included, gets fnum 1 before the job list is loaded again.
		for (JsonElement e : AppHost.server().store.list("jobSteps")) {
			e.getAsJsonObject().addProperty("fnum", 1);
		}
		AppHost.server().requests.clear();
		main.loadJobList();
		// jobFlag is set once the count arrives; the short idle lets the grid show the dot.
		AppHost.waitUntil("the job count", () -> SingletonData.getInstance().jobFlag);
		AppHost.idle(100);
		assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.red_dot_image).getVisibility());
	}
}
