/*
 * Drives the message centre in Robolectric against the shared stub server: main screen, side-menu
 * message button, login, then the list screen. Tests read the list through its adapter's backing
 * list, count list requests the server logged since the test began, and send real touch sequences
 * for pull-to-refresh and taps on the load-more footer. They check paging by pages of five and
 * two, a second tap while a page is loading, read marking on the device and on the server, the
 * empty state, and that a detail page never shows another number's message.
 */
package com.brinetor.mobile.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.message.adapter.MessageListItemAdapter;
import com.brinetor.mobile.message.bean.comm.MessageListResBean.MessageCenterBean;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message centre, from the side menu's message button of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterListActivityTest extends AppHost {
	@BeforeClass
	public static void host() {
		AppHost.server();
	}

	/**
	 * The size of the server's request log when the test starts; listRequests skips that many
	 * entries so it counts only this test's list requests.
	 */
	private static int mark;

	@Before
	public void reset() {
		AppHost.server().store.reset();
		AppHost.dropRequests(); // no answer of an earlier test stays in flight in the shared queue
		mark = AppHost.server().requests.size();
	}

	/** Main screen, side menu's message button, the login that it asks for, then the message centre. */
	static MessageCenterListActivity openMessages() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View messages = main.findViewById(R.id.message_btn);
		((ViewGroup) messages).getChildAt(0).performClick(); // its button
		LoginActivity login = AppHost.follow(main);
		((EditText) login.findViewById(R.id.phone_number_et)).setText("18600000001");
		((EditText) login.findViewById(R.id.passwd_et)).setText("852147");
		login.findViewById(R.id.login_btn).performClick();
		AppHost.waitUntil("the login", login::isFinishing);
		AppHost.returnResult(main, login);
		AppHost.waitUntil("the message list", () -> shadowOf(main).peekNextStartedActivity() != null);
		return AppHost.follow(main);
	}

	private static ListView list(MessageCenterListActivity screen) {
		// PullToRefreshListView wraps the ListView; header, footer and item clicks belong to the
		// inner one.
		return ((PullToRefreshListView) screen.findViewById(R.id.listView1)).getRefreshableView();
	}

	private static List<MessageCenterBean> rows(MessageCenterListActivity screen) {
		// The list's adapter is a HeaderViewListAdapter around the message adapter; getmList hands
		// back the rows the adapter holds, so read flags are seen as the adapter has them.
		return ((MessageListItemAdapter) ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter()).getmList();
	}

	private static List<String> titles(MessageCenterListActivity screen) {
		return rows(screen).stream().map(MessageCenterBean::getTitle).collect(Collectors.toList());
	}

	private static int listRequests() {
		// Counts by request tag, so login and detail requests do not change the number.
		return (int) AppHost.server().requests.stream().skip(mark).filter(r -> r.tag.equals("/womthr/msg_getMsgList.cst")).count();
	}

	/** What the detail's web view gets from the server for its address. */
	private static String fetch(String url) throws Exception {
		// Fetches the page over HTTP from the stub server and decodes it as UTF-8, the same
		// content the web view would load.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A drag down from the list's top, released past the threshold. */
	private static void pull(View view) {
		// One stroke 10 ms apart at x 20: down at y 5, moves to 60, 300 and 700, then up at 700, a
		// drag of 695 pixels.
		long t = SystemClock.uptimeMillis();
		float[] ys = { 5, 60, 300, 700, 700 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 20, ys[i], 0));
		}
	}

	@Test
	public void listsPagesAndShowsAMessageWhichThenCountsAsRead() throws Exception {
		MessageCenterListActivity screen = openMessages();
		// Page 1 holds five messages, newest first.
		assertEquals(List.of("流量提醒", "12月账单已出", "积分到账", "话费充值成功", "网龄升级计划"), titles(screen));
		// isRead 0 is unread and 1 read: the first message starts unread, the third read.
		assertEquals(0, rows(screen).get(0).getIsRead());
		assertEquals(1, rows(screen).get(2).getIsRead());

		View more = screen.findViewById(R.id.load_more_layout);
		more.performClick(); // page 2: the two oldest
		AppHost.waitUntil("page 2", () -> rows(screen).size() == 7);
		assertEquals("欢迎使用沃生活", titles(screen).get(6));
		more.performClick(); // page 3: none left
		// The third request returns nothing, after which the footer is disabled and shows the
		// finished text.
		AppHost.waitUntil("page 3", () -> listRequests() == 3 && AppHost.answered() && !more.isEnabled());
		assertEquals("数据加载完成", ((TextView) screen.findViewById(R.id.load_more_item_text)).getText().toString());

		list(screen).performItemClick(null, 1, 1); // the first row ("流量提醒", unread; the listener counts the header row first)
		// The row is read on the device as soon as it is tapped, before the detail has loaded.
		assertEquals(1, rows(screen).get(0).getIsRead());
		Intent started = shadowOf(screen).peekNextStartedActivity();
		// The detail is opened with the message id as a string extra.
		assertEquals("2", started.getStringExtra("msgId"));
		MessageDetailsActivity detail = AppHost.follow(screen);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.r1).getVisibility()); // ib 1: back/forward bar
		String url = shadowOf((WebView) detail.findViewById(R.id.message_webview)).getLastLoadedUrl();
		// The web view loads the detail from the server's detail path, with its parameters after
		// "?".
		assertTrue(url, url.startsWith(AppHost.server().url() + "/womthr/msg_getMsgDetail.cst?"));
		String page = fetch(url);
		assertTrue(page, page.contains("<h3>流量提醒</h3>") && page.contains("避免超出后按量计费"));
		// Once the page has been fetched, the server's record is marked read ("ir" 1).
		assertEquals(1, AppHost.server().store.find("messages", "id", "2").get("ir").getAsInt());

		list(screen).setSelection(0); // back on the list, scrolled to its top: pull to refresh, page 1 again
		// Idling lets the selection and layout settle, so the pull starts from the top of the
		// list.
		AppHost.idle(100);
		pull(screen.findViewById(R.id.listView1));
		// The refresh asks for page 1 again and replaces the seven rows with five instead of
		// adding to them.
		AppHost.waitUntil("the refresh", () -> listRequests() == 4 && rows(screen).size() == 5);
		// The first row now comes back read from the server.
		assertEquals(1, rows(screen).get(0).getIsRead()); // now read on the server
		assertEquals(0, rows(screen).get(1).getIsRead());
	}

	/** A finger's tap on the view: down, then up. */
	private static void tap(View view) {
		// A touch sequence rather than performClick: a disabled footer takes no click, as for a
		// real finger.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void aSecondTapOnMoreBeforeThePageHasComeAsksForItOnce() {
		MessageCenterListActivity screen = openMessages();
		View more = screen.findViewById(R.id.load_more_layout);
		// The footer is laid out only when the end of the list is on screen; the idle lets that
		// layout run before the taps.
		list(screen).setSelection(list(screen).getCount() - 1); // scrolled to the list's end, where the footer shows
		AppHost.idle(100);
		tap(more);
		tap(more); // again, while page 2 is on its way
		// ">= 7" rather than "== 7" lets the wait end even if a second page were added, so the
		// exact count below can fail clearly instead of timing out.
		AppHost.waitUntil("page 2", () -> AppHost.answered() && rows(screen).size() >= 7);
		assertEquals(2, listRequests()); // page 1 and page 2, once
		assertEquals("欢迎使用沃生活", titles(screen).get(6));
		assertEquals(7, rows(screen).size());
		tap(more); // page 3: none left
		AppHost.waitUntil("page 3", () -> listRequests() == 3 && AppHost.answered() && !more.isEnabled());
		// Page 3 brings nothing, so the row count stays at seven.
		assertEquals(7, rows(screen).size());
	}

	@Test
	public void aUserWithoutMessagesSeesThatThereAreNone() {
		// Rebuilds the messages list from every record whose number is not the user's, then puts
		// it back in the store's root.
		JsonArray others = new JsonArray();
		for (JsonElement e : AppHost.server().store.list("messages")) {
			if (!e.getAsJsonObject().get("num").getAsString().equals("18600000001")) {
				others.add(e);
			}
		}
		AppHost.server().store.root.add("messages", others);
		MessageCenterListActivity screen = openMessages();
		// With no messages the empty view shows and the list is hidden.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_date_message).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.listView1).getVisibility());
		assertTrue(AppHost.screenText(screen).contains("暂无消息"));
	}

	@Test
	public void detailOfAMessageThatIsNotTheUsersSaysSoAndMarksNothing() throws Exception {
		// A message of another number with every text field set to the same marker text, so any
		// leak of it shows in the page.
		JsonObject other = new JsonObject();
		other.addProperty("id", 99);
		other.addProperty("num", "18600000002");
		for (String k : new String[] { "tt", "ct", "tm", "body" }) {
			other.addProperty(k, "李四的消息");
		}
		other.addProperty("ir", 0);
		other.addProperty("ib", 0);
		AppHost.server().store.list("messages").add(other);
		openMessages();
		// as a push or the main screen's message dialog opens a detail: by its id
		Intent intent = new Intent().putExtra("msgId", "99");
		// Built directly with only the id, as a push or dialog would start it; the login of
		// openMessages still holds.
		MessageDetailsActivity detail = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
		// ib 0 hides the back/forward bar.
		assertEquals(View.GONE, detail.findViewById(R.id.r1).getVisibility());
		String page = fetch(shadowOf((WebView) detail.findViewById(R.id.message_webview)).getLastLoadedUrl());
		assertTrue(page, page.contains("该消息不存在"));
		assertFalse(page, page.contains("李四的消息"));
		// The other number's record stays unread: the refused detail marks nothing.
		assertEquals(0, AppHost.server().store.find("messages", "id", "99").get("ir").getAsInt());
	}
}
