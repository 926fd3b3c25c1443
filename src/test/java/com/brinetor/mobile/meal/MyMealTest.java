/*
 * Drives the package and bill screens in Robolectric against the shared stub server, for one
 * seeded number. Before each test the store is reset, the request queue dropped and the usage list
 * refilled with records dated from the current calendar, so every test works in "this month" and
 * "last month" whatever day it runs. Each test goes main screen → package bar → login → package
 * screen through openMeal, then reads the rendered text. texts flattens a view tree into "label |
 * value" strings, month drives the month dialog, and the assertions check sums computed from the
 * seeded records and requests logged by StartFlows.
 */
package com.brinetor.mobile.meal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.wom.cache.CacheUtil;
import com.brinetor.mobile.wom.cache.CacheBean;
import com.brinetor.mobile.wom.StartFlows;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My package and bill from the main screen's package bar: use, balance, bills, details, top list. */
@RunWith(RobolectricTestRunner.class)
public class MyMealTest extends AppHost {
	/**
	 * The login number and the owner of every seeded usage record; with "_top" appended it is also
	 * the cache key of the top list.
	 */
	static final String NUM = "18600000001";
	/** This month and the one before, yyyyMM and as the month dialog names it. */
	String thisMonth, lastMonth, lastMonthName, twoAgo, twoAgoName;

	/**
	 * Calls AppHost.server() once before any test, with its result unused; every later use goes
	 * through the same call.
	 */
	@BeforeClass
	public static void host() {
		AppHost.server();
	}

	/** The store's usage replaced by this test's own: calls, texts and data this month and last. */
	@Before
	public void usage() {
		// The reset comes first so that changes an earlier test made to the store, such as a
		// raised balance or a join date, are gone before seeding.
		AppHost.server().store.reset();
		AppHost.dropRequests(); // no answer of an earlier test stays in flight in the shared queue
		// Clears the cached top list, or topListIsCached's first open could be answered from an
		// earlier test's cache without any request.
		CacheUtil.deleteCacheData(RuntimeEnvironment.getApplication(), NUM + "_top");
		Calendar cal = Calendar.getInstance();
		// Locale.CHINA with "yyyy年MM月" gives the zero-padded month form that month() searches the
		// dialog's entries for; "yyyyMM" is the form day strings and request parameters use.
		SimpleDateFormat ym = new SimpleDateFormat("yyyyMM", Locale.CHINA), name = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
		thisMonth = ym.format(cal.getTime());
		// Calendar.add rolls the year, so in January lastMonth is December of the year before and
		// twoAgo is November.
		cal.add(Calendar.MONTH, -1);
		lastMonth = ym.format(cal.getTime());
		lastMonthName = name.format(cal.getTime());
		cal.add(Calendar.MONTH, -1);
		twoAgo = ym.format(cal.getTime());
		twoAgoName = name.format(cal.getTime());
		// Empties whatever usage the reset store holds, so every sum asserted later comes only
		// from the eight records below.
		AppHost.server().store.list("usage").asList().clear();
		// This month has calls of 8+45+12+5 = 70 minutes, 2 texts and 20.5 MB with fees 3 + 0.1 =
		// 3.10; last month has 30 call minutes at 4.50 and 100 MB at 10.00. Twomonths ago has no
		// usage at all.
		use(thisMonth + "01", "call", "13012345678", 8, 0);
		use(thisMonth + "01", "call", "18600000002", 45, 3);
		use(thisMonth + "01", "sms", "18600000002", 2, 0.1);
		use(thisMonth + "02", "call", "13012345678", 12, 0);
		use(thisMonth + "02", "flow", "", 20.5, 0);
		use(thisMonth + "03", "call", "13112345678", 5, 0);
		use(lastMonth + "15", "call", "18600000002", 30, 4.5);
		use(lastMonth + "20", "flow", "", 100, 10);
	}

	/**
	 * Appends one record to the store's usage list: day is yyyyMMdd, amount is minutes, texts or
	 * MB by kind, and fee the charge. Because it writes to the server's store directly, a test can
	 * also call it after a screen is open to change what the server holds.
	 */
	static void use(String day, String kind, String peer, double amount, double fee) {
		JsonObject u = new JsonObject();
		u.addProperty("num", NUM);
		u.addProperty("day", day);
		u.addProperty("kind", kind);
		u.addProperty("peer", peer);
		u.addProperty("amount", amount);
		u.addProperty("fee", fee);
		AppHost.server().store.list("usage").add(u);
	}

	/** The main screen's package bar, the login it asks for, then the package screen. */
	static MyMealActivity openMeal() {
		// setup() runs the main screen through create, start and resume before its package bar is
		// tapped.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_meal_layout).performClick();
		// The tap without a session starts the login screen, which follow returns.
		Activity login = AppHost.follow(main);
		((EditText) login.findViewById(R.id.phone_number_et)).setText(NUM);
		((EditText) login.findViewById(R.id.passwd_et)).setText("852147");
		login.findViewById(R.id.login_btn).performClick();
		// The login must finish before returnResult can hand its result to the main screen, which
		// then loads the package and balance before starting the package screen, hence the second
		// wait.
		AppHost.waitUntil("login", login::isFinishing);
		AppHost.returnResult(main, login);
		AppHost.waitUntil("package and balance", () -> shadowOf(main).peekNextStartedActivity() != null);
		return AppHost.follow(main);
	}

	/** The texts under a view, in order. */
	static String texts(View v) {
		// Walks the tree depth first in child order; each TextView's text is followed by " | ", so
		// a label and its value read "本月余额： | 58.50". A view that is neither adds nothing.
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		// The instanceof test in the loop condition makes a plain view end the loop at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** Picks a month in the bill's month dialog; waits for its bill (or balance) under its label. */
	static void month(MyMealActivity meal, String name) {
		// Opens the dialog, clicks the first view whose text contains the name (found.get(0)
		// throws if there is none), then waits until the label reads the name in parentheses,
		// which happens only once the new bill has arrived.
		meal.findViewById(R.id.bill_select_month).performClick();
		ArrayList<View> found = new ArrayList<>();
		meal.mMonthDialog.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		TextView label = (TextView) meal.findViewById(R.id.bill_month);
		AppHost.waitUntil("bill of " + name, () -> label.getText().toString().equals("(" + name + ")"));
	}

	@Test
	public void packageUseBalanceAndMonthlyBill() {
		MyMealActivity meal = openMeal();
		String text = AppHost.screenText(meal);
		// Each assertion passes the screen text as its message, so a failure prints what the
		// screen actually showed.
		assertTrue(text, text.contains("尊敬的预付费用户（张三），您好！") && text.contains("余额：58.50元"));
		assertTrue(text, text.contains("剩余通话：185分钟") && text.contains("剩余流量：1104MB") && text.contains("剩余短信：88条"));
		String bill = texts(meal.findViewById(R.id.bill_content_layout));
		// 79.10 is this month's fees of 3.10 plus the 76.00 monthly fee that last month's bill
		// lists.
		assertTrue(bill, bill.contains("本月已使用话费： | 79.10") && bill.contains("本月余额： | 58.50"));
		// r1 expands the call section, whose rows are read from r1_inner only afterwards.
		meal.findViewById(R.id.r1).performClick();
		String calls = texts(meal.findViewById(R.id.r1_inner));
		assertTrue(calls, calls.contains("国内通话:125分 | 200") && calls.contains("本地通话:60分 | 100"));

		month(meal, lastMonthName);
		bill = texts(meal.findViewById(R.id.bill_content_layout));
		// 76.00 + 4.50 + 10.00 = 90.50, the last month's total from the two seeded records.
		assertTrue(bill, bill.contains(lastMonthName) && bill.contains("套餐月租费 | 76.00元") && bill.contains("语音通话费 | 4.50元")
				&& bill.contains("上网流量费 | 10.00元") && bill.contains("合计 | 90.50元"));
		// The bill request carries the chosen month as yyyyMM under "time".
		assertEquals(lastMonth, StartFlows.last("/womthr/meal_getBill.cst").params.get("time"));

		// A recharge on the server shows when this month is picked again.
		JsonObject account = AppHost.server().store.find("accounts", "num", NUM);
		// The balance changes only in the store after the screen has loaded; picking this month
		// again must issue a new request for 108.50 to show, and this month's bill has no "合计"
		// total line.
		account.addProperty("balance", 108.5);
		month(meal, "本月");
		bill = texts(meal.findViewById(R.id.bill_content_layout));
		assertTrue(bill, bill.contains("本月余额： | 108.50") && !bill.contains("合计"));
	}

	@Test
	public void packageDescriptionListsItems() {
		MyMealActivity meal = openMeal();
		// The description screen is started directly by the tap, so follow needs no wait.
		meal.findViewById(R.id.meal_desc_layout).performClick();
		MyMealDescActivity desc = AppHost.follow(meal);
		String text = AppHost.screenText(desc);
		assertTrue(text, text.contains("套餐类型") && text.contains("沃4G 76元套餐") && text.contains("已订流量包")
				&& text.contains("10元500MB省内流量包") && text.contains("每月10元，省内流量500MB") && text.contains("来电显示"));
	}

	@Test
	public void detailBillOfTheMonthByDay() throws Exception {
		MyMealActivity meal = openMeal();
		meal.findViewById(R.id.bill_detail_btn).performClick();
		// The detail screen starts only after its data has come back, so the test waits for the
		// started activity.
		AppHost.waitUntil("details", () -> shadowOf(meal).peekNextStartedActivity() != null);
		MyDetailBillActivity detail = AppHost.follow(meal);
		String head = texts(detail.findViewById(R.id.head)), rows = texts(detail.findViewById(R.id.content));
		// 70 minutes and 2 texts are this month's seeded totals; the head also names the current
		// year.
		assertTrue(head, head.contains("70分钟") && head.contains("2条") && head.contains(thisMonth.substring(0, 4)));
		// Builds "yyyy-MM-" from thisMonth, the date form the detail rows use.
		String day = thisMonth.substring(0, 4) + "-" + thisMonth.substring(4) + "-";
		// Day 01 sums 8 + 45 = 53 call minutes and its 2 texts; day 02 has 12 minutes and 20.5 MB
		// shown as 20.50MB.
		assertTrue(rows, rows.contains(day + "01 | 53分钟 | 2条 | 0.00MB") && rows.contains(day + "02 | 12分钟 | 0条 | 20.50MB")
				&& rows.contains(day + "03 | 5分钟"));
		assertTrue(AppHost.screenText(detail).contains(thisMonth.substring(0, 4) + "年" + thisMonth.substring(4) + "月详单"));

		// The process killed in the background empties the static fields; the screen, recreated, closes.
		for (java.lang.reflect.Field f : MyDetailBillActivity.class.getDeclaredFields()) {
			// Primitive statics are skipped because Field.set with null on a primitive field
			// throws IllegalArgumentException.
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
		// The same intent with a non-null saved Bundle makes the rebuild look like a restore after
		// the process died; with its statics empty the screen is expected to finish itself.
		assertTrue(Robolectric.buildActivity(MyDetailBillActivity.class, detail.getIntent()).setup(new Bundle()).get().isFinishing());
	}

	/** A month before the number joined: its bill is refused with the server's message; this month's stays. */
	@Test
	public void billOfAMonthBeforeJoiningIsRefused() {
		// Joined on the first of last month in "yyyy-MM-dd" form, so two months ago lies before
		// joining while last month and this month do not.
		AppHost.server().store.find("accounts", "num", NUM).addProperty("joined", lastMonth.substring(0, 4) + "-" + lastMonth.substring(4) + "-01");
		MyMealActivity meal = openMeal();
		meal.findViewById(R.id.bill_select_month).performClick();
		ArrayList<View> found = new ArrayList<>();
		meal.mMonthDialog.getWindow().getDecorView().findViewsWithText(found, twoAgoName, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		// The refusal arrives as a toast with the server's message; label and content must still
		// show this month.
		AppHost.waitUntil("refusal", () -> "该月暂无账单".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("(本月)", ((TextView) meal.findViewById(R.id.bill_month)).getText().toString());
		assertTrue(texts(meal.findViewById(R.id.bill_content_layout)).contains("本月余额： | 58.50"));
	}

	/** A month without use: the detail bill is refused with the server's message and not opened. */
	@Test
	public void detailBillOfAnEmptyMonthIsRefused() {
		MyMealActivity meal = openMeal();
		// Two months ago has no seeded usage, yet its bill loads; only its detail is refused.
		month(meal, twoAgoName);
		meal.findViewById(R.id.bill_detail_btn).performClick();
		AppHost.waitUntil("refusal", () -> "该月暂无详单记录".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(meal).peekNextStartedActivity());
		// The detail request carries the chosen month as yyyyMM under "date".
		assertEquals(twoAgo, StartFlows.last("/womthr/meal_getDetail.cst").params.get("date"));
	}

	/** The top list ranks this month's calls; it is then served from the cache until it expires. */
	@Test
	public void topListIsCached() {
		MyMealActivity meal = openMeal();
		MealTopActivity top = openTop(meal);
		String text = AppHost.screenText(top);
		// Ranked by total minutes: 18600000002 has 45, 13012345678 has 8 + 12 = 20, 13112345678
		// has 5; "暂无数据" fills a slot with no number.
		assertTrue(text, text.indexOf("时长:45分钟  18600000002") < text.indexOf("时长:20分钟  13012345678")
				&& text.contains("时长:5分钟  13112345678") && text.contains("暂无数据"));

		// More calls on the server: the cached list is shown without a request.
		use(thisMonth + "04", "call", "13112345678", 60, 0);
		// The last logged top-list request is kept so that equality afterwards proves that no new
		// one was sent.
		stubserver.Req asked = StartFlows.last("/womthr/meal_getCallTop.cst");
		meal.findViewById(R.id.meal_top_btn).performClick();
		// Followed without waiting, as the cached list opens the screen without a round trip.
		top = AppHost.follow(meal);
		assertEquals(asked, StartFlows.last("/womthr/meal_getCallTop.cst"));
		// Still 5 minutes: the 60 minutes just added on the server are not shown.
		assertTrue(AppHost.screenText(top).contains("时长:5分钟  13112345678"));

		// A day later the cache has expired: asked again.
		List<CacheBean> cached = CacheUtil.queryCacheData(meal, NUM + "_top");
		// The cached list has one entry for this key, the one written on the first open.
		CacheBean old = cached.get(0);
		// 25 × 3600 × 1000 = 90,000,000 ms moves the entry's creation time back 25 hours, past a
		// day.
		old.setCtime(old.getCtime() - 25 * 3600 * 1000L);
		CacheUtil.saveCacheData(meal, old, null);
		top = openTop(meal);
		// A fresh request now sums 5 + 60 = 65 minutes for 13112345678.
		assertTrue(AppHost.screenText(top).contains("时长:65分钟  13112345678"));
	}

	/**
	 * Waits for the started activity, as the list screen opens only once its data has come.
	 */
	static MealTopActivity openTop(MyMealActivity meal) {
		meal.findViewById(R.id.meal_top_btn).performClick();
		AppHost.waitUntil("top list", () -> shadowOf(meal).peekNextStartedActivity() != null);
		return AppHost.follow(meal);
	}

	/** No call this month: state 1, the server's message, no screen. */
	@Test
	public void topListWithoutCallsShowsMessage() {
		// Removes every call record and leaves texts and data, so the month has use but no calls.
		AppHost.server().store.list("usage").asList().removeIf(u -> "call".equals(u.getAsJsonObject().get("kind").getAsString()));
		MyMealActivity meal = openMeal();
		meal.findViewById(R.id.meal_top_btn).performClick();
		AppHost.waitUntil("refusal", () -> "本月暂无通话记录".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(meal).peekNextStartedActivity());
	}
}
