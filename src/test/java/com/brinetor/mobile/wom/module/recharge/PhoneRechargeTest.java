/*
 * Drives the phone recharge flow through Robolectric against a shared in-process server whose
 * store each test resets and seeds. The static helpers follow the user's path: openRecharge logs
 * in from the side menu and lands on the recharge screen, pick and type fill the form, pay answers
 * the payment screen, and records opens the history. Tests then check what the screens show and
 * what the server store holds afterwards. The UPPayPlugin answer is static state that carries
 * across tests, so @After puts it back to unpaid.
 */
package com.brinetor.mobile.wom.module.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.mobile.wom.module.recharge.bean.RechargeRecord;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unionpay.uppay.UPPayPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Phone recharge from the main screen's side menu: amounts, number check, payment, records. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRechargeTest extends AppHost {
	@BeforeClass
	public static void host() {
		// Called once before any test and its result unused; every test and helper then reaches
		// the same server through AppHost.server().
		AppHost.server();
	}

	@Before
	public void reset() {
		AppHost.server().store.reset();
		// Clearing the store alone is not enough: a late reply from the previous test could
		// otherwise land on this test's screens.
		AppHost.dropRequests(); // no answer of an earlier test stays in flight in the shared queue
	}

	@After
	public void unpaid() {
		// Resetting here, rather than in each test, means any test that sets no answer gets the
		// unpaid one, whatever test ran before it.
		UPPayPlugin.setAnswerForTest("fail");
	}

	/** The side menu's recharge entry, the login it asks for, then the recharge screen. */
	static PhoneRechargeActivity openRecharge() {
		// The login step must finish before returnResult, or main would receive no result. Only
		// after that does main start the recharge screen, which is why the second wait looks for a
		// started activity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.toggle();
		// Gives the opened side menu time to settle before its recharge entry is clicked.
		AppHost.idle(500);
		main.findViewById(R.id.phone_recharge_layout).performClick();
		Activity login = AppHost.follow(main);
		((EditText) login.findViewById(R.id.phone_number_et)).setText("18600000001");
		((EditText) login.findViewById(R.id.passwd_et)).setText("852147");
		login.findViewById(R.id.login_btn).performClick();
		AppHost.waitUntil("login", login::isFinishing);
		// Hands the finished login's result back to main, which is what makes main go on to the
		// recharge screen.
		AppHost.returnResult(main, login);
		AppHost.waitUntil("amounts", () -> shadowOf(main).peekNextStartedActivity() != null);
		return AppHost.follow(main);
	}

	static void pick(PhoneRechargeActivity screen, int position) {
		GridView grid = (GridView) screen.findViewById(R.id.phone_recharge_grid);
		// The clicked view is null and the id is 0, so the screen can only react to the position.
		// For example, position 1 is the 50元 amount priced ￥49.75 in the seed.
		grid.performItemClick(null, position, 0);
		AppHost.idle(100);
	}

	/** Types a number with an amount picked; an 11-digit one is checked by the server (cue shown). */
	static void type(PhoneRechargeActivity screen, String number) {
		((EditText) screen.findViewById(R.id.phone_number_edit)).setText(number);
		View cue = screen.findViewById(R.id.phone_num_cue_text);
		// Only a full 11-digit number is sent for checking. Waiting for the cue after a shorter
		// one would never succeed, as with the seven digits left in malformedNumbersAreRefused.
		if (number.length() == 11) {
			AppHost.waitUntil("number check", () -> cue.getVisibility() == View.VISIBLE);
		}
	}

	/** Taps the view that shows the text (e.g. an action bar's text action). */
	static void tap(Activity activity, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Throws IndexOutOfBoundsException when no view carries the text, which makes the test
		// fail at this line.
		found.get(0).performClick();
	}

	/** The user's tap on a view: one that is not enabled takes none. */
	static void touch(View v) {
		if (v.isEnabled()) {
			v.performClick();
		}
	}

	/** The action bar's 充值记录 and the records screen that it opens. */
	static RechargeRecordActivity records(PhoneRechargeActivity screen) {
		tap(screen, "充值记录");
		AppHost.waitUntil("records", () -> shadowOf(screen).peekNextStartedActivity() != null);
		return AppHost.follow(screen);
	}

	/** The payment stand-in opened for the trade number, and its answer handed back. */
	static void pay(RechargeSureActivity sure) {
		AppHost.waitUntil("trade number", () -> shadowOf(sure).peekNextStartedActivity() != null);
		Activity pay = AppHost.follow(sure);
		// The payment screen's launch intent, result code and result data are passed back to sure.
		// This mirrors what Android does when a started activity finishes.
		shadowOf(sure).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
	}

	/** Number checks the server has had. */
	static long checks() {
		// Counts over a copy of the list, so requests the server adds while the stream runs do not
		// alter the list being counted.
		return new java.util.ArrayList<>(AppHost.server().requests).stream().filter(r -> r.tag.equals("/womthr/union_isUnionNum.cst")).count();
	}

	static double balance(String num) {
		return AppHost.server().store.find("accounts", "num", num).get("balance").getAsDouble();
	}

	@Test
	public void paidRechargeRaisesBalanceAndIsListedFirst() {
		PhoneRechargeActivity screen = openRecharge();
		String text = AppHost.screenText(screen);
		assertTrue(text, text.contains("18600000001") && text.contains("张三") && text.contains("30元") && text.contains("200元"));
		View button = screen.findViewById(R.id.btn_now_recharge);
		assertFalse(button.isEnabled());
		pick(screen, 1);
		// With position 1 picked, the price shown is ￥49.75 and the button is enabled. Before any
		// pick, the button stays disabled.
		assertTrue(AppHost.screenText(screen).contains("￥49.75"));
		assertTrue(button.isEnabled());
		button.performClick();
		RechargeSureActivity sure = AppHost.follow(screen);
		assertTrue(AppHost.screenText(sure).contains("50元"));

		UPPayPlugin.setAnswerForTest("success");
		sure.findViewById(R.id.btn_sure_recharge).performClick();
		pay(sure);
		// The seeded balance of 58.5 plus the 50 paid gives 108.5. Both values are exact in binary
		// floating point, so the == comparison can succeed.
		AppHost.waitUntil("payment report", () -> balance("18600000001") == 108.5);
		RechargeResultActivity result = AppHost.follow(sure);
		assertTrue(AppHost.screenText(result), AppHost.screenText(result).contains("186 0000 0001"));
		assertTrue(((TextView) result.findViewById(R.id.recharge_money_text)).getText().toString().contains("50"));
		// The seed holds records 1 and 2, so the order placed here is record 3. Its st of 1 marks
		// it paid, while the unpaid test expects 2.
		JsonObject rec = AppHost.server().store.find("rechargeRecords", "id", "3");
		assertEquals(1, rec.get("st").getAsInt());
		assertEquals("18600000001", rec.get("tel").getAsString());

		// Back on the recharge screen, its records: the new paid one first, then the seed's.
		result.findViewById(R.id.btn_sure).performClick();
		RechargeRecordActivity records = records(screen);
		// The new paid record comes first, then the two seeded records, which are unpaid and paid.
		assertRows(records, "充值成功", "未支付", "充值成功");
		assertTrue(AppHost.screenText(records).contains("￥49.75"));
	}

	static void assertRows(RechargeRecordActivity records, String... states) {
		ListView list = ((PullToRefreshListView) records.findViewById(R.id.listview)).getRefreshableView();
		// Unwraps the HeaderViewListAdapter so that the count and positions leave out the
		// pull-to-refresh header and the load-more footer.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(states.length, rows.getCount());
		for (int i = 0; i < states.length; i++) {
			View row = rows.getView(i, null, list);
			assertEquals(states[i], ((TextView) row.findViewById(R.id.recharge_status_text)).getText().toString());
		}
	}

	/** The stand-in answers unpaid: a toast, no result screen, the record failed, no balance change. */
	@Test
	public void unpaidRechargeLeavesBalance() {
		PhoneRechargeActivity screen = openRecharge();
		pick(screen, 0);
		screen.findViewById(R.id.btn_now_recharge).performClick();
		RechargeSureActivity sure = AppHost.follow(screen);
		sure.findViewById(R.id.btn_sure_recharge).performClick();
		pay(sure);
		JsonObject rec = AppHost.server().store.find("rechargeRecords", "id", "3");
		AppHost.waitUntil("payment report", () -> rec.get("st").getAsInt() == 2);
		// The balance stays at the seeded 58.5, and no result screen is started.
		assertEquals(58.5, balance("18600000001"), 0.001);
		assertNull(shadowOf(sure).peekNextStartedActivity());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	/** The device's contacts, as the contacts app keeps them. */
	public static class Contacts extends ContentProvider {
		/**
		 * The third column is the contact id. The selection filter and the /contacts/<id> lookup
		 * both work on it.
		 */
		static final Object[][] ROWS = { { "李雷", "+86 130-1234-5678", 7 }, { "Alexander Wang", "186 1234 5678", 8 } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A lookup of one contact's URI returns just its _id, taken from the URI's last
			// segment. For example, /contacts/7 gives 7.
			if (uri.getPath().startsWith("/contacts/")) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id" });
				c.addRow(new Object[] { uri.getLastPathSegment() });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { "display_name", "data1", "contact_id" });
			for (Object[] row : ROWS) {
				// A null selection returns all rows. Otherwise a row is kept only when the
				// selection ends with "= " and its id, so "... = 7" returns only the first row.
				if (selection == null || selection.endsWith("= " + row[2])) {
					c.addRow(row);
				}
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A contact picked from the phone book: its number cleaned, its name shown, checked by the server. */
	@Test
	public void contactPickedFromPhoneBook() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		PhoneRechargeActivity screen = openRecharge();
		pick(screen, 2);
		screen.findViewById(R.id.phone_book_img).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, intent.getAction());
		// Picking contact 7 leads to the first row. Its number "+86 130-1234-5678" must reach the
		// field as 13012345678, with the country code and separators removed.
		shadowOf(screen).receiveResult(intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		AppHost.waitUntil("number check", () -> screen.findViewById(R.id.phone_num_cue_text).getVisibility() == View.VISIBLE);
		assertEquals("正在检测号码…", ShadowToast.getTextOfLatestToast());
		assertEquals("13012345678", ((EditText) screen.findViewById(R.id.phone_number_edit)).getText().toString());
		assertEquals("李雷", ((TextView) screen.findViewById(R.id.phone_name_text)).getText().toString());
		assertEquals("本地联通号码", ((TextView) screen.findViewById(R.id.phone_num_cue_text)).getText().toString());
		assertTrue(screen.findViewById(R.id.btn_now_recharge).isEnabled());
		// A contact's long name is cut; a number in no contact is a stranger.
		type(screen, "18612345678");
		assertEquals("Alex...", ((TextView) screen.findViewById(R.id.phone_name_text)).getText().toString());
		type(screen, "13112345678");
		assertEquals("陌生号码", ((TextView) screen.findViewById(R.id.phone_name_text)).getText().toString());
	}

	/** Letters are dropped, a short number is never checked, another operator's number is refused. */
	@Test
	public void malformedNumbersAreRefused() {
		PhoneRechargeActivity screen = openRecharge();
		pick(screen, 0);
		View button = screen.findViewById(R.id.btn_now_recharge);
		TextView cue = (TextView) screen.findViewById(R.id.phone_num_cue_text);
		long base = checks();
		type(screen, "1860abc000");
		// The letters are dropped, leaving seven digits. type therefore does not wait, and
		// idle(500) gives any check that might wrongly be sent time to reach the server.
		assertEquals("1860000", ((EditText) screen.findViewById(R.id.phone_number_edit)).getText().toString());
		AppHost.idle(500);
		assertFalse(button.isEnabled());
		assertEquals(base, checks());
		type(screen, "13912345678");
		assertEquals("暂不支持该号码充值", cue.getText().toString());
		assertFalse(button.isEnabled());
		// Exactly one check is made, for the full number, and the refusal keeps the button
		// disabled.
		assertEquals(base + 1, checks());
	}

	/** An amount the server no longer offers: the transaction is refused and the button is usable again. */
	@Test
	public void refusedTransactionShowsMessage() {
		PhoneRechargeActivity screen = openRecharge();
		pick(screen, 3);
		screen.findViewById(R.id.btn_now_recharge).performClick();
		RechargeSureActivity sure = AppHost.follow(screen);
		// Index 3 is removed after the confirm screen has opened. The screen still holds the
		// amount picked at position 3, but the server no longer offers it.
		AppHost.server().store.list("rechargeMoneys").remove(3);
		View button = sure.findViewById(R.id.btn_sure_recharge);
		button.performClick();
		AppHost.waitUntil("refusal", button::isEnabled);
		assertEquals("充值金额不存在", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(sure).peekNextStartedActivity());
		// Only the two seeded records remain, so a refused transaction leaves no record behind.
		assertEquals(2, AppHost.server().store.list("rechargeRecords").size());
	}

	/** A number with no records: the screen shows its message instead of an empty list. */
	@Test
	public void noRecordsShowsTheMessage() {
		// Replaces the seeded records with an empty list before the screen first asks for them.
		AppHost.server().store.root.add("rechargeRecords", new JsonArray());
		PhoneRechargeActivity screen = openRecharge();
		RechargeRecordActivity records = records(screen);
		AppHost.idle(100);
		View message = records.findViewById(R.id.no_date_message);
		// The non-zero height checks that the message is laid out, not just set visible.
		assertTrue(message.isShown() && message.getHeight() > 0);
		assertTrue(AppHost.screenText(records).contains("暂无充值记录"));
	}

	/** Twelve records: ten first, the next two through "load more", then nothing more to load. */
	@Test
	public void recordsLoadPageByPage() {
		// Ten copies of seed record 1, given ids 10 to 19 and older times, join the two seed
		// records for twelve in all. That makes a first page of ten and a second page of two.
		for (int i = 10; i < 20; i++) {
			JsonObject r = AppHost.server().store.find("rechargeRecords", "id", "1").deepCopy();
			r.addProperty("id", i);
			r.addProperty("ct", "2025-10-" + i + " 08:00:00");
			AppHost.server().store.list("rechargeRecords").add(r);
		}
		PhoneRechargeActivity screen = openRecharge();
		RechargeRecordActivity records = records(screen);
		ListView list = ((PullToRefreshListView) records.findViewById(R.id.listview)).getRefreshableView();
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(10, rows.getCount());
		// The newest seeded record sorts ahead of every copy. After page 2, position 11 holds the
		// oldest copy, the one with id 10.
		assertEquals("2025-11-20 18:15:00", ((RechargeRecord) rows.getItem(0)).getCt());
		// The last item of the wrapping adapter is the load-more footer.
		View foot = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		TextView more = (TextView) foot.findViewById(R.id.load_more_item_text);
		foot.findViewById(R.id.load_more_layout).performClick();
		// touch skips a view that is not enabled. If the first tap disabled the footer while page
		// 2 loads, this tap does nothing, and the count below stays at 12 instead of 14.
		touch(foot.findViewById(R.id.load_more_layout)); // a second tap while page 2 loads: page 2 comes once
		AppHost.waitUntil("page 2", () -> rows.getCount() >= 12 && AppHost.answered());
		assertEquals(12, rows.getCount());
		assertEquals("2025-10-10 08:00:00", ((RechargeRecord) rows.getItem(11)).getCt());
		foot.findViewById(R.id.load_more_layout).performClick();
		// With all twelve rows shown, a further load brings nothing. The footer ends disabled and
		// shows the load_more_not text.
		AppHost.waitUntil("page 3", () -> AppHost.answered() && !foot.findViewById(R.id.load_more_layout).isEnabled());
		assertEquals(records.getString(R.string.load_more_not), more.getText().toString());
	}
}
