/*
 * Drives the 营销办理 module. The main screen logs in the fixed number and opens the business screen.
 * Tab activities are built by hand from the intent the tab host holds, and their rows' buttons
 * open a password dialog whose answer orders or cancels a package on the test server. Tests then
 * read the store's flow_orders, accounts and meals records to check the codes held, the balance
 * and the listed packages after each step. The request queue is replaced and the store reset
 * before every test.
 */
package com.brinetor.mobile.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.points.Route;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Flow packages and value-added services, from the main screen's module 营销办理. */
@RunWith(RobolectricTestRunner.class)
public class BusinessActivityTest extends AppHost {
	private static final String NUM = "18600000001";
	/**
	 * Taken from the shared server in reset, after which the store is reset for this test.
	 */
	private Store store;

	@BeforeClass
	public static void host() {
		AppHost.server();
	}

	/**
	 * A new request queue each test: an answer still on its way when a test ends never reaches
	 * Volley, which then holds back every later request to the same tag.
	 */
	@Before
	public void reset() {
		AppHost.dropRequests();
		store = AppHost.server().store;
		store.reset();
	}

	/** 营销办理 on the main screen, the login it asks for, then the business screen. */
	private BusinessActivity open() {
		MainActivity main = Route.main();
		Route.tapModule(main, "营销办理");
		// The module asks for a login before the business screen follows from main.
		Route.login(main, NUM, "852147");
		return Route.next(main);
	}

	/** Taps the tab's radio button; the tab's activity is started as the tab host's activity group does. */
	private static Activity tab(BusinessActivity business, int radio) {
		Activity tab = start(business, radio);
		// The tab loads its rows from the server, so the helper waits until meal_scroll has
		// children.
		Route.await("the list", () -> ((LinearLayout) tab.findViewById(R.id.meal_scroll)).getChildCount() > 0);
		return tab;
	}

	private static Activity start(BusinessActivity business, int radio) {
		business.findViewById(radio).performClick();
		TabHost host = business.findViewById(R.id.mainTabHost);
		// The current tab spec's content intent names the tab activity; its class picks which of
		// the two types to build.
		Intent intent = Shadows.shadowOf(Shadows.shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		Class<? extends Activity> cls = TabFlowPreActivity.class.getName().equals(intent.getComponent().getClassName())
				? TabFlowPreActivity.class : TabAppreciationActivity.class;
		// setup() takes the activity through create, start and resume, so its list request is
		// sent.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The row's button, found by the package name it shows. */
	private static Button row(Activity tab, String name) {
		LinearLayout list = tab.findViewById(R.id.meal_scroll);
		for (int i = 0; i < list.getChildCount(); i++) {
			View item = list.getChildAt(i);
			// Rows match on the exact name text, and the first match wins.
			if (name.equals(((TextView) item.findViewById(R.id.meal_name)).getText().toString())) {
				return item.findViewById(R.id.meal_banli);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The last dialog shown that holds the view. */
	private static Dialog dialogWith(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks newest first and skips dismissed dialogs, so an earlier closed dialog holding the
		// same id is never returned; null when none shows.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** Taps the row's button and answers the password dialog. */
	private static void tapAndConfirm(Activity tab, String name, String pwd) {
		row(tab, name).performClick();
		Dialog pwdDialog = dialogWith(R.id.service_pwd);
		assertNotNull("the password dialog", pwdDialog);
		((TextView) pwdDialog.findViewById(R.id.service_pwd)).setText(pwd);
		pwdDialog.findViewById(R.id.login_insure_ok).performClick();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private boolean holds(String co) {
		// A package counts as held while a flow_orders record with that code exists.
		return store.find("flow_orders", "co", co) != null;
	}

	private double balance() {
		return store.find("accounts", "num", NUM).get("balance").getAsDouble();
	}

	private JsonObject mealItem(String list, String key, String value) {
		// The first item of the number's named meals array whose key has the value, or null.
		for (JsonElement e : store.find("meals", "num", NUM).getAsJsonArray(list)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void ordersFlowPackageShowsFiguresAndCancelUndoesIt() {
		Activity tab = tab(open(), R.id.tab_business_handling);
		assertEquals("流量包当月生效，月包只能办理一个", ((TextView) tab.findViewById(R.id.meal_prompt)).getText().toString());
		assertTrue(tab.findViewById(R.id.meal_prompt).isShown());
		assertEquals("已办理", row(tab, "10元500MB省内流量包").getText().toString());
		assertEquals("办理", row(tab, "5元100MB加油包").getText().toString());

		tapAndConfirm(tab, "5元100MB加油包", "135790");
		Route.await("the figures", () -> dialogWith(R.id.transaction_flow_ok) != null);
		Dialog figures = dialogWith(R.id.transaction_flow_ok);
		assertEquals("5元流量包订购成功!", text(figures, R.id.transaction_title_remain));
		// Flow goes from 1104 to 1204 MB, the 100 MB of the pack, and the fee from 58.5 to 53.5,
		// its 5 yuan.
		assertEquals("1104 MB", text(figures, R.id.transaction_flow_remain));
		assertEquals("1204 MB", text(figures, R.id.transaction_flow_now));
		assertEquals("58.5 元", text(figures, R.id.transaction_flow_fee));
		assertEquals("53.5 元", text(figures, R.id.transaction_flow_fee_now));
		assertTrue(holds("LLD5"));
		assertEquals(53.5, balance(), 0.001);
		assertNotNull(mealItem("flow", "na", "加油包"));
		// The password is checked by its own request, flow_checkPwd, before the order.
		assertTrue(AppHost.server().requests.stream().anyMatch(r -> r.tag.endsWith("flow_checkPwd.cst")));

		Button ordered = row(tab, "5元100MB加油包");
		figures.findViewById(R.id.transaction_flow_ok).performClick();
		// OK rebuilds the list, so a new button object replaces the old one; comparing identity
		// detects the refresh.
		Route.await("the list again", () -> row(tab, "5元100MB加油包") != ordered);
		assertEquals("已办理", row(tab, "5元100MB加油包").getText().toString());

		tapAndConfirm(tab, "10元500MB省内流量包", "135790");
		Route.await("the cancel", () -> !holds("LL10"));
		Route.await("the list again", () -> "办理".equals(row(tab, "10元500MB省内流量包").getText().toString()));
		assertEquals("退订成功", ShadowToast.getTextOfLatestToast());
		// Cancelling the 10 yuan package returns its price: the balance goes from 53.5 to 63.5.
		assertEquals(63.5, balance(), 0.001);
		assertNull(mealItem("vas", "pn", "10元500MB省内流量包"));
	}

	@Test
	public void refusesEmptyOrWrongPasswordSecondMonthlyPackageAndLowBalance() {
		// A balance of 3.0 is below the 5 yuan price tried later.
		store.find("accounts", "num", NUM).addProperty("balance", 3.0);
		Activity tab = tab(open(), R.id.tab_business_handling);

		// An empty password is refused on screen, and the dialog stays for another try.
		tapAndConfirm(tab, "5元100MB加油包", "");
		assertEquals("请输入服务密码！", ShadowToast.getTextOfLatestToast());
		Dialog pwdDialog = dialogWith(R.id.service_pwd);
		assertNotNull("the dialog stays", pwdDialog);

		((TextView) pwdDialog.findViewById(R.id.service_pwd)).setText("000000");
		pwdDialog.findViewById(R.id.login_insure_ok).performClick();
		Route.await("the refusal", () -> "服务密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue("the dialog again", pwdDialog.isShowing());
		// A wrong password stops before any flow_flowConduct order is sent.
		assertFalse(AppHost.server().requests.stream().anyMatch(r -> r.tag.endsWith("flow_flowConduct.cst")));

		((TextView) pwdDialog.findViewById(R.id.service_pwd)).setText("135790");
		pwdDialog.findViewById(R.id.login_insure_ok).performClick();
		// With the right password the server refuses for low balance, so nothing is held and the
		// balance stays 3.0.
		Route.await("the refusal", () -> "话费余额不足，办理需要5元".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("办理", row(tab, "5元100MB加油包").getText().toString());
		assertFalse(holds("LLD5"));
		assertEquals(3.0, balance(), 0.001);

		// A second monthly package is refused locally while 10元500MB is held, so nothing under
		// /womthr/flow_ leaves after this mark.
		int mark = AppHost.server().requests.size();
		row(tab, "20元1GB省内流量包").performClick();
		assertEquals("您已办理10元500MB省内流量包，不能重复办理其他流量包业务！", ShadowToast.getTextOfLatestToast());
		AppHost.idle(0);
		assertFalse(AppHost.sent(mark, "/womthr/flow_"));
	}

	@Test
	public void ordersAndCancelsValueAddedServices() {
		BusinessActivity business = open();
		// The handling tab opens first, so the appreciation tab is reached by switching from it.
		tab(business, R.id.tab_business_handling);
		Activity tab = tab(business, R.id.tab_appreciation);
		assertTrue(tab instanceof TabAppreciationActivity);
		assertEquals("增值业务办理后立即生效，可随时退订", ((TextView) tab.findViewById(R.id.meal_prompt)).getText().toString());
		assertTrue(tab.findViewById(R.id.meal_prompt).isShown());
		assertEquals("已办理", row(tab, "来电显示").getText().toString());

		tapAndConfirm(tab, "手机报", "135790");
		Route.await("the order", () -> dialogWith(R.id.transaction_flow_ok) != null);
		// The success title for a value-added service reads the same as a flow package's.
		assertEquals("3元流量包订购成功!", text(dialogWith(R.id.transaction_flow_ok), R.id.transaction_title_remain));
		Button ordered = row(tab, "手机报");
		dialogWith(R.id.transaction_flow_ok).findViewById(R.id.transaction_flow_ok).performClick();
		Route.await("the list again", () -> row(tab, "手机报") != ordered);
		assertEquals("已办理", row(tab, "手机报").getText().toString());

		tapAndConfirm(tab, "炫铃", "135790");
		Route.await("the second order", () -> holds("ZZ03"));
		tapAndConfirm(tab, "来电显示", "135790");
		Route.await("the cancel", () -> !holds("ZZ01"));
		assertTrue(holds("ZZ02"));
		// After two orders and one cancel, ZZ02 stays held and the balance reads 50.5.
		assertEquals(50.5, balance(), 0.001);
		assertNotNull(mealItem("vas", "pn", "炫铃"));
	}

	/** A query that the server refuses (no package on record for the number): its message, no list. */
	@Test
	public void refusedQueryShowsTheServersMessage() {
		// Removing the number's meals record makes the query refused. start() is used because
		// tab() would wait for rows that never come.
		store.list("meals").remove(store.find("meals", "num", NUM));
		Activity tab = start(open(), R.id.tab_business_handling);
		Route.await("the refusal", () -> "未查询到您的套餐，暂不能办理业务".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((LinearLayout) tab.findViewById(R.id.meal_scroll)).getChildCount());
	}
}
