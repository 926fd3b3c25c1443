/*
 * Drives the points and gifts screens in Robolectric against the shared stub server for one
 * number: reached from the main screen's side menu, its 积分活动 module and the mall's points tab,
 * each after the login that it asks for. Every test starts with a fresh request queue and a reset
 * store, and may edit the store before opening a screen. Helpers read list rows through the
 * adapter under the header wrapper and send touches for pulls and taps. Tests check point
 * balances, paging, the exchange rules and scratch cards both on screen and in the store through
 * account() and points().
 */
package com.brinetor.mobile.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.MallTabActivity;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Points and gifts: from the main screen's side menu and its module 积分活动 (and the mall's tab). */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends AppHost {
	/**
	 * Used for every login and to find the account in the store.
	 */
	private static final String NUM = "18600000001";
	/**
	 * Set from the shared server in reset before each test, so it always points to the store that
	 * test has reset.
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
		// The queue is dropped before the store is reset, so no answer from an earlier test lands
		// in this one.
		AppHost.dropRequests();
		store = AppHost.server().store;
		store.reset();
	}

	/** The main screen's side menu entry (my_points_layout, my_prizes_layout), the login it asks for, the screen. */
	private static <T extends Activity> T fromMenu(int entry) {
		// Uses a new main screen from Route.main; the other overload takes one when the test reads
		// that screen's side menu afterwards.
		return fromMenu(Route.main(), entry);
	}

	private static <T extends Activity> T fromMenu(MainActivity main, int entry) {
		// The entry is looked up in the sliding menu's own view, not in the main screen's content.
		main.getSlidingMenu().getMenu().findViewById(entry).performClick();
		Route.login(main, NUM, "852147");
		return Route.next(main);
	}

	/** The module 积分活动, the login it asks for: the activity list. */
	private static ActiListActivity actiList() {
		MainActivity main = Route.main();
		Route.tapModule(main, "积分活动");
		Route.login(main, NUM, "852147");
		return Route.next(main);
	}

	private static ListAdapter rows(PullToRefreshListView list) {
		// Unwraps the header wrapper, so getCount and getView cover data rows only, without the
		// header or the load-more footer.
		return ((android.widget.HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** The texts that the list's row shows. */
	private static String row(PullToRefreshListView list, int i) {
		// A null convertView makes the adapter build a fresh view for row i, so rows that are off
		// screen or not yet laid out can still be read.
		View v = rows(list).getView(i, null, list.getRefreshableView());
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Appends only TextView text, each followed by '|', recursing into groups in child order;
		// a gift row reads like "沃品牌U盘|500点券|".
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Taps the data row and follows to the screen that it opens. */
	private static <T extends Activity> T tapRow(Activity screen, PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		// The click position counts header rows first, so data row i sits at i plus the header
		// count.
		lv.performItemClick(null, i + lv.getHeaderViewsCount(), 0);
		return Route.next(screen);
	}

	/** The user's pull on the list. */
	private static void pull(PullToRefreshListView list) {
		long t = SystemClock.uptimeMillis();
		// Sends the events to the wrapper's onTouchEvent directly: down at y 0, a move to 900
		// after 100 ms, then up, one long drag past the pull threshold.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 900, 0));
	}

	/** The list's load-more footer. */
	private static View more(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		// The footer is the last position of the full adapter, headers and footers included;
		// getView there returns the footer view that holds load_more_layout.
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.load_more_layout);
	}

	/** The user's tap on a view: one that is not enabled takes none. */
	private static void touch(View v) {
		// performClick works on a disabled view too; this check skips it, as a real tap on a
		// disabled view does nothing.
		if (v.isEnabled()) {
			v.performClick();
		}
	}

	private static Dialog dialogWith(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches from the newest shown dialog back and returns the first still showing that
		// holds the id, or null if none does.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
				return shown.get(i);
			}
		}
		return null;
	}

	private static String text(TextView v) {
		return v.getText().toString();
	}

	private JsonObject account() {
		return store.find("accounts", "num", NUM);
	}

	/**
	 * Read from the store, not the screen, so it shows what the server charged.
	 */
	private int points() {
		return account().get("points").getAsInt();
	}

	private static void waitToast(String text) {
		Route.await("toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void myPointsShowsBalanceHistoryRefreshAndHelpPage() throws Exception {
		MainActivity main = Route.main();
		MyPointsActivity points = fromMenu(main, R.id.my_points_layout);
		// 1200 is the seeded balance.
		assertEquals("1200", text(points.totalPointsTv));
		View menu = main.getSlidingMenu().getMenu();
		// The side menu's figures come from a separate answer, hence the wait.
		Route.await("the menu's figures", () -> "1200".equals(text(menu.findViewById(R.id.my_points_number))));
		assertEquals("one unused gift", "1", text(menu.findViewById(R.id.my_prizes_number)));
		// Three seeded records, newest first; the top one is the 10-yuan voucher exchange for 100
		// points.
		assertEquals(3, rows(points.mListView).getCount());
		assertTrue(row(points.mListView, 0).contains("兑换话费券10元"));
		assertTrue(row(points.mListView, 0).contains("-100"));

		// points earned elsewhere meanwhile: the pull shows them
		account().addProperty("points", 1250);
		// A +50 record to go with the balance raised from 1200 to 1250, dated after the seeded
		// ones so it heads the list.
		JsonObject log = new JsonObject();
		log.addProperty("num", NUM);
		log.addProperty("tp", 2);
		log.addProperty("ct", "充值赠送");
		log.addProperty("tm", "2026-12-10 08:00:00");
		log.addProperty("cnt", "+50");
		store.list("points_log").add(log);
		pull(points.mListView);
		// After the pull the list holds the four records, the new one first.
		Route.await("the refresh", () -> rows(points.mListView).getCount() == 4);
		assertEquals("1250", text(points.totalPointsTv));
		assertTrue(row(points.mListView, 0).contains("充值赠送"));

		((ViewGroup) points.mUIActionBar.findViewById(R.id.ui_actionbar_right_layout)).getChildAt(0).performClick();
		Intent web = shadowOf(points).getNextStartedActivity();
		String url = web.getStringExtra("url");
		assertEquals(AppHost.server().url() + "/html/help/mall.html", url);
		// Fetched over HTTP to show that the stub server serves the help page with status 200.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			assertEquals(200, c.getResponseCode());
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("如何获得点券"));
		}
	}

	/** 45 records, 20 a page: a pull while page 2 loads is dropped, and the next tap brings page 3. */
	@Test
	public void myPointsPullDuringLoadMoreKeepsThePageCount() {
		// 3 seeded records plus 42 copies make 45, which come as pages of 20, 20 and 5.
		for (int i = 0; i < 42; i++) {
			// Each copy is a deep copy of the first record with its own text, so the original
			// stays as it was.
			JsonObject log = store.list("points_log").get(0).getAsJsonObject().deepCopy();
			log.addProperty("ct", "签到" + i);
			store.list("points_log").add(log);
		}
		MyPointsActivity points = fromMenu(R.id.my_points_layout);
		assertEquals(20, rows(points.mListView).getCount());
		more(points.mListView).performClick();
		// The pull is sent while page 2 is still loading; it is dropped, so the list grows to 40
		// and is not cut back to 20.
		pull(points.mListView);
		Route.await("page 2", () -> AppHost.answered() && rows(points.mListView).getCount() == 40);
		more(points.mListView).performClick();
		// The wait ends at 45 or more and the exact check follows, so a duplicated page fails here
		// instead of timing out.
		Route.await("page 3", () -> AppHost.answered() && rows(points.mListView).getCount() >= 45);
		assertEquals(45, rows(points.mListView).getCount());
	}

	@Test
	public void emptyHistoryShowsServerMessage() {
		// Index 0 is removed three times, which empties the three seeded records.
		store.list("points_log").remove(store.list("points_log").get(0));
		store.list("points_log").remove(store.list("points_log").get(0));
		store.list("points_log").remove(store.list("points_log").get(0));
		MyPointsActivity points = fromMenu(R.id.my_points_layout);
		assertEquals(View.VISIBLE, points.noDateMessageView.getVisibility());
		assertEquals("暂无点券记录", text(points.noDateMessageTv));
	}

	@Test
	public void activitiesListAndOpenTheirGifts() {
		ActiListActivity acti = actiList();
		assertEquals(3, rows(acti.listView).getCount());
		// Three activities: one running, one with a start time still to come, one ended.
		assertTrue(row(acti.listView, 0).contains("积分兑好礼|活动进行中"));
		assertTrue(row(acti.listView, 1).contains("2026-12-20 10:00 火热开启"));
		assertTrue(row(acti.listView, 2).contains("活动结束"));

		// Row 0 opens the gifts of the running activity, titled with its name.
		ActiGiftListActivity gifts = tapRow(acti, acti.listView, 0);
		assertEquals("积分兑好礼", text(gifts.mUIActionBar.findViewById(R.id.ui_actionbar_title)));
		assertEquals(3, rows(gifts.listView).getCount());
		assertTrue(row(gifts.listView, 0).contains("沃品牌U盘|500点券|"));
		assertTrue(row(gifts.listView, 1).contains("蓝牙音箱|2000点券|"));
	}

	/** The module 随心淘, the login it asks for, the mall's points tab. */
	private static TabActiListActivity mallTab() {
		MainActivity main = Route.main();
		Route.tapModule(main, "随心淘");
		Route.login(main, NUM, "852147");
		MallTabActivity mall = Route.next(main);
		// The points tab's content is built from the current tab spec's intent as an activity of
		// its own, so its list can be read.
		mall.findViewById(R.id.mall_tab_point_looting_against).performClick();
		TabHost host = mall.findViewById(R.id.mainTabHost);
		Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(TabActiListActivity.class, intent).setup().get();
	}

	@Test
	public void mallTabListsActivitiesAndOpensGifts() {
		TabActiListActivity tab = mallTab();
		Route.await("the activities", () -> rows(tab.listView).getCount() == 3);
		// Row 1 is the upcoming activity, whose single gift shows when exchange opens.
		ActiGiftListActivity gifts = tapRow(tab, tab.listView, 1);
		assertEquals(1, rows(gifts.listView).getCount());
		assertTrue(row(gifts.listView, 0).contains("新年台历|200点券|2099-12-20 10:00 开始兑换"));
	}

	/** Copies of the store's item that the key names: with them its list (or its activity's gifts) holds 20. */
	private void fill(String list, String key, String value, int from) {
		// Copies i = from..20, so from 4 adds 17 items to the 3 seeded, 20 in all; each copy gets
		// key "200" + i, such as "204", and name "第4项", and the original is looked up afresh each
		// time.
		for (int i = from; i <= 20; i++) {
			JsonObject a = store.find(list, key, value).deepCopy();
			a.addProperty(key, String.valueOf(200 + i));
			a.addProperty("nm", "第" + i + "项");
			store.list(list).add(a);
		}
	}

	/**
	 * 20 rows, 15 a page, page 1 shown: a pull while page 2 loads leaves page 1 alone, in order; a
	 * second tap on "load more" while page 2 loads brings it once.
	 */
	private static void pagesOnce(PullToRefreshListView list, String first) {
		// Twenty rows at 15 a page: page 1 shows 15, page 2 adds 5.
		assertEquals(15, rows(list).getCount());
		// Tap then pull: after both answers page 1 must stand as before, neither extended nor
		// doubled, with its first row unchanged.
		more(list).performClick();
		pull(list);
		Route.await("page 2 and the refresh", AppHost::answered);
		assertEquals(15, rows(list).getCount());
		assertTrue(row(list, 0).contains(first));

		more(list).performClick();
		// The second tap goes through touch, so it counts only if the footer is still enabled
		// while page 2 loads.
		touch(more(list));
		Route.await("page 2", () -> AppHost.answered() && rows(list).getCount() >= 20);
		// Exactly 20: page 2 came once.
		assertEquals(20, rows(list).getCount());
	}

	@Test
	public void mallTabPagesOnceEachAndPullShowsPageOne() {
		// Copies of activity aid 3 fill the activity list to 20.
		fill("actis", "aid", "3", 4);
		TabActiListActivity tab = mallTab();
		Route.await("the activities", () -> rows(tab.listView).getCount() == 15);
		pagesOnce(tab.listView, "积分兑好礼");
	}

	@Test
	public void activitiesAndGiftsPageOnceEachAndPullShowsPageOne() {
		fill("actis", "aid", "3", 4);
		fill("gifts", "pid", "101", 4);
		ActiListActivity acti = actiList();
		pagesOnce(acti.listView, "积分兑好礼");
		ActiGiftListActivity gifts = tapRow(acti, acti.listView, 0);
		pagesOnce(gifts.listView, "沃品牌U盘");
	}

	@Test
	public void exchangeSpendsPointsAndGiftStandsInMyGifts() {
		ActiListActivity acti = actiList();
		ActiGiftListActivity gifts = tapRow(acti, acti.listView, 0);
		ExchangeGiftActivity exchange = tapRow(gifts, gifts.listView, 0);
		// The gift shows 20 left and 500 points, and its two images give a pager of 2 with 2 dots.
		assertEquals("沃品牌U盘", text(exchange.giftNameTv));
		assertEquals("剩余：20", text(exchange.giftCountTv));
		assertEquals("500点券", text(exchange.giftPointsTv));
		assertEquals(2, exchange.imgPager.getAdapter().getCount());
		assertEquals(2, exchange.pageDotLayer.getChildCount());
		// With 1200 points the exchange button is enabled.
		assertTrue(exchange.exchangeButton.isEnabled());

		exchange.exchangeButton.performClick();
		Route.await("the result", () -> dialogWith(R.id.view_btn) != null);
		Dialog result = dialogWith(R.id.view_btn);
		// 1200 - 500 = 700 points left, shown in the result dialog and charged in the store.
		assertEquals("点券剩余：700", text(result.findViewById(R.id.remaider_points_tv)));
		assertEquals("剩余：19", text(exchange.giftCountTv));
		assertEquals(700, points());
		// The gift's stock "rc" falls from 20 to 19, and a my_gifts record with serial F0004
		// appears.
		assertEquals(19, store.find("gifts", "pid", "101").get("rc").getAsInt());
		JsonObject mine = store.find("my_gifts", "fn", "F0004");
		assertEquals("沃品牌U盘", mine.get("nm").getAsString());

		result.findViewById(R.id.view_btn).performClick();
		// The dialog's view button opens my gifts, where the new gift heads the list as unused.
		MyGiftsActivity myGifts = Route.next(exchange);
		assertEquals(2, rows(myGifts.listView).getCount());
		assertTrue(row(myGifts.listView, 0).contains("沃品牌U盘|未使用|"));
	}

	@Test
	public void exchangeRefusedForTooFewPointsSoldOutOrNotStarted() {
		ActiListActivity acti = actiList();
		ActiGiftListActivity gifts = tapRow(acti, acti.listView, 0);
		ExchangeGiftActivity speaker = tapRow(gifts, gifts.listView, 1);
		speaker.exchangeButton.performClick();
		// The speaker costs 2000 and the account has 1200; neither points nor its stock of 5
		// change.
		waitToast("您的点券不足，兑换需要2000点券");
		assertEquals(1200, points());
		assertEquals(5, store.find("gifts", "pid", "102").get("rc").getAsInt());

		// Row 2's activity has ended; its gift shows none left and is refused.
		ActiGiftListActivity ended = tapRow(acti, acti.listView, 2);
		ExchangeGiftActivity voucher = tapRow(ended, ended.listView, 0);
		assertEquals("剩余：0", text(voucher.giftCountTv));
		voucher.exchangeButton.performClick();
		waitToast("礼品已兑完");

		ActiGiftListActivity coming = tapRow(acti, acti.listView, 1);
		ExchangeGiftActivity calendar = tapRow(coming, coming.listView, 0);
		// A gift not yet started has its button disabled and a countdown in days instead.
		assertFalse(calendar.exchangeButton.isEnabled());
		assertEquals(View.VISIBLE, calendar.countDownLL.getVisibility());
		assertTrue(text(calendar.remainderTimeTv).contains("天"));
		// my_gifts still holds its three seeded records: none of the refusals added one.
		assertEquals(3, store.list("my_gifts").size());
	}

	/** Leaving a gift's screen while its countdown runs stops the countdown. */
	@Test
	public void countdownStopsWhenTheGiftScreenCloses() {
		ActiListActivity acti = actiList();
		ActiGiftListActivity coming = tapRow(acti, acti.listView, 1);
		// Opened by hand through an ActivityController, so the test can drive pause, stop and
		// destroy itself.
		ListView lv = coming.listView.getRefreshableView();
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Route.await("the gift", () -> shadowOf(coming).peekNextStartedActivity() != null);
		ActivityController<ExchangeGiftActivity> screen = Robolectric.buildActivity(ExchangeGiftActivity.class,
				shadowOf(coming).getNextStartedActivity()).setup();
		TextView left = screen.get().remainderTimeTv;
		// The text is cleared first; only a countdown tick during the idle can fill it again.
		left.setText("");
		AppHost.idle(1000);
		assertFalse("counts down while shown", text(left).isEmpty());
		// After the screen is destroyed, 2000 ms of idle must leave the cleared text empty.
		screen.pause().stop().destroy();
		left.setText("");
		AppHost.idle(2000);
		assertEquals("no tick after the screen closed", "", text(left));
	}

	@Test
	public void myGiftsListsAndDeletesUsedGift() {
		MyGiftsActivity myGifts = fromMenu(R.id.my_prizes_layout);
		assertEquals(3, rows(myGifts.listView).getCount());
		// Date and time sit in separate TextViews, hence the '|' between them.
		assertTrue(row(myGifts.listView, 0).contains("刮刮卡|未使用|2026-12-02 |20:15:00|"));
		assertTrue(row(myGifts.listView, 1).contains("话费券10元|已使用|"));

		TakeGiftsActivity take = tapRow(myGifts, myGifts.listView, 1);
		// Row 1 is the used voucher, serial F0001.
		assertEquals("流水号：F0001", text(take.serialNumberTv));
		assertEquals("已于2026-11-25 10:00:00使用", text(take.recieveTimeTv));
		ViewGroup actions = take.mUIActionBar.findViewById(R.id.ui_actionbar_right_layout);
		assertEquals("share and delete", 2, actions.getChildCount());
		// The second action of the used gift deletes it after the confirm dialog.
		actions.getChildAt(1).performClick();
		dialogWith(R.id.comfirm_btn).findViewById(R.id.comfirm_btn).performClick();
		Route.await("the delete", take::isFinishing);
		// The record is gone from the store once the screen finishes.
		assertNull(store.find("my_gifts", "fn", "F0001"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		// Handing back the result makes my gifts reload: two rows, and one on the unused tab.
		AppHost.returnResult(myGifts, take);
		Route.await("the list again", () -> rows(myGifts.listView).getCount() == 2);
		myGifts.notUsedTab.performClick();
		Route.await("the unused gifts", () -> rows(myGifts.listView).getCount() == 1);
		assertTrue(row(myGifts.listView, 0).contains("刮刮卡|未使用|"));
	}

	/** Scratches the card's cover as the user's finger does. */
	private static void scratch(ScratchCardActivity card) {
		// Waits until the cover has size and a bitmap, then sends one stroke across the middle in
		// tenths of the width; for a width of 500 that is moves at x 0, 50, … 500.
		DrawEraser eraser = card.drawEraser;
		Route.await("the cover laid out", () -> eraser.getWidth() > 0 && eraser.getCoverBitmap() != null);
		long t = SystemClock.uptimeMillis();
		int w = eraser.getWidth(), h = eraser.getHeight();
		eraser.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, h / 2f, 0));
		for (int x = 0; x <= w; x += w / 10) {
			eraser.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, h / 2f, 0));
		}
		eraser.dispatchTouchEvent(MotionEvent.obtain(t, t + w + 1, MotionEvent.ACTION_UP, w, h / 2f, 0));
	}

	@Test
	public void scratchCardRevealsPrizeAndAnotherCardPaysPoints() {
		MyGiftsActivity myGifts = fromMenu(R.id.my_prizes_layout);
		ScratchCardActivity card = tapRow(myGifts, myGifts.listView, 0);
		// The first card shows "谢谢惠顾" under its cover; the buy-again button stays hidden until it
		// is scratched.
		assertEquals("谢谢惠顾", text(card.winningName));
		assertEquals(View.VISIBLE, card.drawEraser.getVisibility());
		assertEquals(View.GONE, card.moreButton.getVisibility());

		scratch(card);
		Route.await("the reveal", () -> card.drawEraser.getVisibility() == View.GONE);
		// Scratching marks the card F0003 opened in the store and shows the buy-again button.
		assertTrue(store.find("my_gifts", "fn", "F0003").get("opened").getAsBoolean());
		assertEquals(View.VISIBLE, card.moreButton.getVisibility());
		assertEquals("花100点券再来一张", text(card.moreButton));

		// Another card costs 100: 1200 becomes 1100, and a new unopened card F0004 is made.
		card.moreButton.performClick();
		Route.await("the new card", () -> card.drawEraser.getVisibility() == View.VISIBLE);
		assertEquals("50点券", text(card.winningName));
		assertEquals(1100, points());
		JsonObject second = store.find("my_gifts", "fn", "F0004");
		assertFalse(second.get("opened").getAsBoolean());

		scratch(card);
		Route.await("the reveal", () -> card.drawEraser.getVisibility() == View.GONE);
		assertTrue(second.get("opened").getAsBoolean());
		// Its 50-point prize is paid once it is scratched: 1100 + 50 = 1150.
		assertEquals(1150, points());
		card.onBackPressed();
		// Leaving by back returns RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
	}

	@Test
	public void anotherCardRefusedWithTooFewPoints() {
		// 60 points, fewer than the 100 another card costs.
		account().addProperty("points", 60);
		MyGiftsActivity myGifts = fromMenu(R.id.my_prizes_layout);
		ScratchCardActivity card = tapRow(myGifts, myGifts.listView, 0);
		scratch(card);
		Route.await("the reveal", () -> card.moreButton.getVisibility() == View.VISIBLE);
		card.moreButton.performClick();
		waitToast("您的点券不足，兑换需要100点券");
		assertEquals(60, points());
		assertEquals("谢谢惠顾", text(card.winningName));
		// No charge, no new card, and the old prize stays on screen.
		assertNull(store.find("my_gifts", "fn", "F0004"));
	}
}
