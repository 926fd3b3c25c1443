/*
 * Exercises the side menu's feedback screen against the stub server. Logged-in users get a paged
 * conversation, logged-out users get a form that asks for a contact number, and an expired login
 * gets a prompt in place of the list. The server and its request queue are shared across tests, so
 * each test resets the store and drops queued requests first. Helpers read rows through the list's
 * own adapter and read the server's stored feedback and request log. This lets checks compare what
 * the screen shows with what was sent.
 */
package com.brinetor.mobile.wom.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.wom.SettingsFlow;
import com.brinetor.mobile.wom.feedback.bean.InteractionMsg;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The feedback conversation of the side menu: the user's feedback and the replies, in pages. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackConversationTest extends AppHost {
	/**
	 * The account number that the logged-in tests use; the server's seed feedback belongs to it.
	 */
	static final String NUM = "18600000001";

	@BeforeClass
	public static void host() {
		AppHost.server();
	}

	@Before
	public void reset() {
		// Restores the seed data that the page counts of 3, 10 and 12 depend on.
		AppHost.server().store.reset();
		AppHost.dropRequests(); // no answer of an earlier test stays in flight in the shared queue
	}

	private static long sent(String tag) {
		// Counts every logged request whose tag ends with the given name, since the log was last
		// cleared.
		return AppHost.server().requests.stream().filter(r -> r.tag.endsWith(tag)).count();
	}

	private static JsonObject lastFeedback() {
		// Walks the whole list because the newest entry is appended last; it expects at least one
		// entry.
		JsonElement last = null;
		for (JsonElement e : AppHost.server().store.list("feedback")) {
			last = e;
		}
		return last.getAsJsonObject();
	}

	/** The conversation opened from the side menu of a main screen. */
	private static FeedbackActivity open(MainActivity main) {
		SettingsFlow.tapMenu(main, R.id.feedback_layout);
		// The screen is only started after the list request is answered, so the wait polls for a
		// started activity before following it.
		AppHost.waitUntil("the feedback list", () -> shadowOf(main).peekNextStartedActivity() != null);
		return AppHost.follow(main);
	}

	/** The list's own adapter (the pull-to-refresh list may wrap it with its header). */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Without unwrapping, the count would include the header rows and item positions would be
		// shifted by them.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String msg(ListView list, int i) {
		return ((InteractionMsg) rows(list).getItem(i)).msg;
	}

	@Test
	public void conversationPagesBackSendsAndClearsTheMark() {
		SettingsFlow.login(NUM, "852147");
		ActivityController<MainActivity> screen = SettingsFlow.mainScreen();
		MainActivity main = screen.get();
		// The mark sits in the sliding menu's view, not in the activity's content, so it is looked
		// up there.
		View mark = main.getSlidingMenu().getMenu().findViewById(R.id.feedback_new_img);
		AppHost.waitUntil("the feedback mark", () -> mark.getVisibility() == View.VISIBLE);

		FeedbackActivity chat = open(main);
		PullToRefreshListView pull = (PullToRefreshListView) chat.findViewById(R.id.msg_listview);
		ListView list = pull.getRefreshableView();
		// The first page holds three entries, oldest first, since older pages are put in front and
		// new messages at the end.
		assertEquals(3, rows(list).getCount());
		assertEquals("一般在24小时内上门处理", msg(list, 0));
		assertEquals("感谢建议，我们会评估", msg(list, 2));
		View reply = rows(list).getView(2, null, list), mine = rows(list).getView(1, null, list);
		assertEquals("感谢建议，我们会评估", ((TextView) reply.findViewById(R.id.msg_tv)).getText().toString());
		assertEquals("2026-11-06 10:30:00", ((TextView) reply.findViewById(R.id.date_tv)).getText().toString());
		assertEquals("能否支持夜间模式？", ((TextView) mine.findViewById(R.id.msg_tv)).getText().toString());

		// Each pull puts an older page in front: 3 rows become 10, then 12, and a third pull only
		// shows 无历史记录.
		SettingsFlow.pull(pull);
		AppHost.idle(1000);
		assertEquals(10, rows(list).getCount());
		assertEquals("积分兑换的礼品什么时候发货？", msg(list, 0));
		SettingsFlow.pull(pull);
		AppHost.waitUntil("page 2", () -> rows(list).getCount() == 12);
		assertEquals("流量查询页面打开有点慢", msg(list, 0));
		SettingsFlow.pull(pull);
		AppHost.waitUntil("the end of the history", () -> AppHost.screenText(chat).contains("无历史记录"));
		assertEquals(12, rows(list).getCount());

		((EditText) chat.findViewById(R.id.editText)).setText("请问积分什么时候清零？");
		chat.findViewById(R.id.send_btn).performClick();
		// The sent message goes to the end at position 12, and the input is emptied.
		AppHost.waitUntil("the message", () -> rows(list).getCount() == 13);
		assertEquals("请问积分什么时候清零？", msg(list, 12));
		assertEquals("", ((EditText) chat.findViewById(R.id.editText)).getText().toString());
		// The server stored it under the logged-in number, with the text as con.
		assertEquals(NUM, lastFeedback().get("num").getAsString());
		assertEquals("请问积分什么时候清零？", lastFeedback().get("con").getAsString());

		// By now the server has feedback 12 marked read, so after the main screen pauses and
		// resumes the menu mark is hidden.
		assertEquals(1, AppHost.server().store.find("feedback", "id", "12").get("rd").getAsInt());
		screen.pause().resume();
		assertEquals(View.GONE, mark.getVisibility());
	}

	@Test
	public void loggedOutUsersLeaveANumberAndEmptyOrLongTextIsRefused() {
		MainActivity main = SettingsFlow.main();
		SettingsFlow.tapMenu(main, R.id.feedback_layout);
		FeedbackActivity form = AppHost.follow(main);
		// Without a login, the screen is the form with a contact field instead of the
		// conversation.
		assertEquals(View.VISIBLE, form.findViewById(R.id.feed_back_info).getVisibility());
		((EditText) form.findViewById(R.id.feed_edit)).setText("没有账号也想反馈");
		((EditText) form.findViewById(R.id.contact_edit)).setText("12345");
		form.findViewById(R.id.send_message).performClick();
		// 12345 is not taken as a phone number, so a toast asks for one.
		assertEquals(form.getString(R.string.please_phone_number), SettingsFlow.toast());
		((EditText) form.findViewById(R.id.contact_edit)).setText("13800001111");
		form.findViewById(R.id.send_message).performClick();
		// The form finishes itself once its message is accepted.
		AppHost.waitUntil("the message", form::isFinishing);
		assertEquals("13800001111", lastFeedback().get("num").getAsString());
		assertEquals("没有账号也想反馈", lastFeedback().get("con").getAsString());

		// Now logged in, the same menu entry opens the conversation screen instead of the form.
		SettingsFlow.login(NUM, "852147");
		FeedbackActivity chat = open(SettingsFlow.main());
		long before = sent("opinion_addMessage.cst");
		EditText text = (EditText) chat.findViewById(R.id.editText);
		chat.findViewById(R.id.send_btn).performClick();
		assertEquals(chat.getString(R.string.please_input_feeback), SettingsFlow.toast());
		// 201 copies of one character are refused as too long, and the empty send above was
		// refused as empty.
		text.setText(new String(new char[201]).replace('\0', '长'));
		chat.findViewById(R.id.send_btn).performClick();
		assertEquals(chat.getString(R.string.feeback_length_limit), SettingsFlow.toast());
		// Neither refusal sent a request, so the count of addMessage posts is unchanged.
		assertEquals(before, sent("opinion_addMessage.cst"));
	}

	@Test
	public void expiredLoginIsAskedAgainInsteadOfTheList() {
		SettingsFlow.login(NUM, "852147");
		MainActivity main = SettingsFlow.main();
		// Resetting the store after the login leaves the app holding a session the server no
		// longer accepts.
		AppHost.server().store.reset();
		SettingsFlow.tapMenu(main, R.id.feedback_layout);
		AppHost.waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.msg_text) != null);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("登录已失效，请重新登录", ((TextView) prompt.findViewById(R.id.msg_text)).getText().toString());
		// The list request did go out, but its refusal leads to the prompt and no screen is
		// started.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(sent("opinion_getOpinionList.cst") > 0);
	}
}
