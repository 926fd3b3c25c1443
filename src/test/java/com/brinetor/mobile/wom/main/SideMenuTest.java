/*
 * Checks the side menu's counts and login state against the stub server. The menu's numbers are
 * recomputed from the store and compared through shows(), which polls because answers arrive on
 * other threads. The first test changes the store, then closes and reopens the menu; the counts
 * are fetched again on opening, and the feedback mark is asked for directly. The second test logs
 * in and out, checking the menu's user line and what the login button and logout start.
 */
package com.brinetor.mobile.wom.main;

import static com.brinetor.mobile.wom.StartFlows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.SetActivity;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The side menu: gifts, points, order count, feedback mark, login and logout. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest extends AppHost {
	@BeforeClass
	public static void host() {
		AppHost.server();
	}

	@Before
	public void reset() throws Exception {
		fresh();
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Opens the menu with the action bar's button. */
	private static void open(MainActivity main) {
		main.findViewById(R.id.ui_actionbar_left_btn).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
	}

	/** Waits until the menu shows the text (answers come on other threads). */
	private static void shows(MainActivity main, int id, String expected) {
		// The failure message holds the text last read, so a timeout shows what the menu had
		// instead.
		AppHost.waitUntil(expected + " shown, not " + text(main, id), () -> expected.equals(text(main, id)));
	}

	@Test
	public void menuShowsGiftsPointsOrdersAndFeedbackMark() {
		for (JsonElement e : AppHost.server().store.list("feedback")) {
			e.getAsJsonObject().addProperty("rd", 1); // every answer read
		}
		MainActivity main = main();
		login(main, "18600000001", "852147", false);
		// With every answer read, the mark stays hidden once its request is answered.
		AppHost.waitUntil("the feedback mark", () -> has("/womthr/opinion_getMark.cst"));
		open(main);
		JsonObject user = AppHost.server().store.find("accounts", "num", "18600000001");
		int unused = 0, orders = 0;
		for (JsonElement e : AppHost.server().store.list("my_gifts")) {
			JsonObject g = e.getAsJsonObject(); // neither used nor (a scratch card) opened
			// Counted only for the test number; a gift without an opened field counts as unopened.
			unused += g.get("num").getAsString().equals("18600000001") && !g.get("used").getAsBoolean()
					&& !(g.has("opened") && g.get("opened").getAsBoolean()) ? 1 : 0;
		}
		for (JsonElement e : AppHost.server().store.list("orders")) {
			orders += e.getAsJsonObject().get("num").getAsString().equals("18600000001") ? 1 : 0;
		}
		shows(main, R.id.my_prizes_number, String.valueOf(unused));
		shows(main, R.id.my_points_number, user.get("points").getAsString());
		shows(main, R.id.my_orders_number, String.valueOf(orders));
		assertEquals("18600000001 (张三)", text(main, R.id.user_info_tv));
		assertEquals(View.GONE, main.findViewById(R.id.feedback_new_img).getVisibility());

		// a new order, points spent and an unread answer to the user's feedback
		JsonObject order = AppHost.server().store.list("orders").get(0).getAsJsonObject().deepCopy();
		order.addProperty("oid", "20261214001");
		AppHost.server().store.list("orders").add(order);
		user.addProperty("points", 700);
		JsonObject answer = new JsonObject();
		answer.addProperty("id", 99);
		answer.addProperty("num", "18600000001");
		answer.addProperty("con", "已为您处理");
		answer.addProperty("tp", 1);
		answer.addProperty("ct", "2026-12-14 10:00:00");
		answer.addProperty("rd", 0);
		AppHost.server().store.list("feedback").add(answer);
		main.findViewById(R.id.ui_actionbar_left_btn).performClick(); // closed
		open(main);
		shows(main, R.id.my_orders_number, String.valueOf(orders + 1));
		shows(main, R.id.my_points_number, "700");
		// requestFeedbackMark asks the server again, and the new answer with rd 0 lights the mark.
		main.requestFeedbackMark();
		AppHost.waitUntil("the mark", () -> main.findViewById(R.id.feedback_new_img).getVisibility() == View.VISIBLE);
	}

	@Test
	public void loginAndLogoutFromTheMenu() {
		MainActivity main = main();
		open(main);
		assertEquals(main.getString(R.string.slidingmenu_login_tips), text(main, R.id.user_info_tv));
		// Logged out, the order count shows 0.
		shows(main, R.id.my_orders_number, "0");
		login(main, "18600000001", "852147", false);
		AppHost.idle(100);
		assertEquals("18600000001 (张三)", text(main, R.id.user_info_tv));
		main.findViewById(R.id.login_image_btn).performClick(); // logged in: no second login screen
		assertFalse(LoginActivity.class.getName().equals(next(main)));

		((ViewGroup) main.findViewById(R.id.setting_btn)).getChildAt(0).performClick();
		SetActivity settings = AppHost.follow(main);
		settings.findViewById(R.id.login_button).performClick(); // 注销用户
		AppHost.idle(100);
		// Logout clears the stored login, resets the menu's user line and opens the login screen.
		assertFalse(new UserInfoSharedPreferences(main).isLogin());
		assertEquals(main.getString(R.string.slidingmenu_login_tips), text(main, R.id.user_info_tv));
		assertEquals(LoginActivity.class.getName(), next(main));
	}
}
