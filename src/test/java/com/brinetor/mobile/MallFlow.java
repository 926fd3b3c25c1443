/*
 * Helpers that walk the UI the way a user would and read back what the screens and the server's
 * store hold, shared by the mall tests. A screen is reached by tapping a view, waiting until the
 * activity has started another, and taking it with AppHost.follow; results go back with
 * AppHost.returnResult. mall() chains main(), the module tap and logIn, and boutique() builds on
 * it, so every call starts from a new main screen and a new login. Store lookups return the live
 * JSON objects, so a test sees later server changes through the same reference.
 */
package com.brinetor.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** The user's way into the mall for the mall tests: main screen, module grid or side menu, login, tabs. */
class MallFlow {
	/** The main screen with its module grid loaded. */
	static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.gridView);
		AppHost.waitUntil("the module grid", () -> module(grid, "随心淘") >= 0);
		return main;
	}

	/**
	 * Returns the adapter index of the first module with this exact name, or -1 while the adapter
	 * is null or holds no such item; main() polls it until the grid is filled.
	 */
	static int module(GridView grid, String name) {
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			Object o = grid.getAdapter().getItem(i);
			if (o instanceof ModuleData && name.equals(((ModuleData) o).name)) {
				return i;
			}
		}
		return -1;
	}

	/** The login screen that a screen opened for a login: number and password typed, login tapped, result handed back. */
	static void logIn(Activity from) {
		// Takes the login screen that the opener started and logs in with one fixed number and
		// password.
		LoginActivity login = AppHost.follow(from);
		((EditText) login.findViewById(R.id.phone_number_et)).setText("18600000001");
		((EditText) login.findViewById(R.id.passwd_et)).setText("852147");
		login.findViewById(R.id.login_btn).performClick();
		AppHost.waitUntil("the login", login::isFinishing);
		AppHost.returnResult(from, login);
	}

	/** Main screen, the mall module (login first), the mall's tabs. */
	static MallTabActivity mall() {
		MainActivity main = main();
		GridView grid = main.findViewById(R.id.gridView);
		int pos = module(grid, "随心淘");
		// Clicks with a null view, passing the found position as both position and id.
		grid.performItemClick(null, pos, pos);
		// The module tap opens the login first; the mall screen follows from main only after the
		// login result has been handed back.
		logIn(main);
		return AppHost.follow(main);
	}

	/** The activity of the current tab, started as the tab host's activity group does. */
	static <T extends Activity> T tab(MallTabActivity mall) {
		TabHost tabs = mall.findViewById(R.id.mainTabHost);
		ShadowTabHost host = shadowOf(tabs);
		// The current tab's content intent names the activity class; the intent is passed on so
		// the activity gets its extras.
		Intent intent = shadowOf(host.getCurrentTabSpec()).getContentAsIntent();
		try {
			@SuppressWarnings("unchecked")
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			// A class that cannot be loaded fails the test instead of returning null.
			throw new AssertionError(e);
		}
	}

	/** The goods list of the mall's first tab, its first page loaded. */
	static BoutiqueActivity boutique() {
		BoutiqueActivity b = tab(mall());
		AppHost.waitUntil("the goods list", () -> goodsCount(b) > 0);
		return b;
	}

	/** The goods rows that the list holds. */
	static int goodsCount(BoutiqueActivity b) {
		// The list wraps its adapter to add header and footer views, so the count comes from the
		// wrapped adapter and covers goods rows only.
		return ((android.widget.HeaderViewListAdapter) b.listView.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	/** Taps the goods row at the index and follows to its detail. */
	static GoodsDetailActivity goods(BoutiqueActivity b, int index) {
		ListView list = b.listView.getRefreshableView();
		// Header rows take the first positions, so the index is shifted by their count; index 0 is
		// the first goods row.
		list.performItemClick(null, index + list.getHeaderViewsCount(), 0);
		// Waits for a started activity, because the tap need not start one at once.
		AppHost.waitUntil("the goods detail", () -> shadowOf(b).peekNextStartedActivity() != null);
		return AppHost.follow(b);
	}

	/** Taps a view and waits until a screen has been started from the activity, then follows it. */
	static <T extends Activity> T tapAndFollow(Activity from, View v) {
		v.performClick();
		AppHost.waitUntil("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
		return AppHost.follow(from);
	}

	static void waitForToast(String text) {
		// String.valueOf turns a missing toast into "null" so the check never throws; the text is
		// matched as a substring.
		AppHost.waitUntil("toast " + text, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
	}

	static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	static JsonObject order(String oid) {
		return AppHost.server().store.find("orders", "oid", oid);
	}

	static JsonObject goodsInStore(int gid) {
		return AppHost.server().store.find("goods", "gid", String.valueOf(gid));
	}

	static int requests(String tag) {
		// Counts every request whose tag contains the text, so tags that merely contain it are
		// counted too.
		return (int) AppHost.server().requests.stream().filter(r -> r.tag.contains(tag)).count();
	}

	/** The texts of the list's rows as its adapter draws them ("row | row"). */
	static String rows(ListView list) {
		android.widget.ListAdapter a = list.getAdapter();
		// Unwraps a header/footer adapter so only data rows are drawn.
		if (a instanceof android.widget.HeaderViewListAdapter) {
			a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			// Each row is drawn fresh with no view to reuse; fields end with " | " and each row
			// ends with a newline.
			collect(a.getView(i, null, list), sb);
			sb.append("\n");
		}
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that is not visible is skipped along with all its children, so rows hold only
		// what a user would see.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
			sb.append(((android.widget.TextView) v).getText()).append(" | ");
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The province, city and county store filled as the app's start does it (DataInitService). */
	static void areas() {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		// Runs the service by hand with flags 0 and start id 1, then waits until the area query
		// for id 102 returns one row as the sign that the data is in.
		Robolectric.buildService(com.brinetor.mobile.wom.service.DataInitService.class).create().startCommand(0, 1);
		AppHost.waitUntil("the area store", () -> com.brinetor.mobile.mydb.CountyDataBaseHelper.queryAllHbUnitById(app, 102).size() == 1);
	}

	/** Picks the row of the dialog that a tap opened (province, city or county). */
	static void pick(Activity a, int viewId, int row) {
		a.findViewById(viewId).performClick();
		// The newest dialog is the one the tap just opened; its row is tapped by position.
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ListView list = d.findViewById(R.id.adda_list);
		list.performItemClick(null, row, 0);
	}

	/** Fills the address form; rows of the province, city and county dialogs, -1 for none. */
	static void fill(AddAddressActivity a, String name, String phone, int p, int c, int n, String detail) {
		((EditText) a.findViewById(R.id.adda_name)).setText(name);
		((EditText) a.findViewById(R.id.adda_phone)).setText(phone);
		// Picks run province, city, county in that order, since the form refuses a city before a
		// province; a negative index skips that dialog.
		if (p >= 0) {
			pick(a, R.id.adda_province, p);
		}
		if (c >= 0) {
			pick(a, R.id.adda_city, c);
		}
		if (n >= 0) {
			pick(a, R.id.adda_district, n);
		}
		((EditText) a.findViewById(R.id.adda_detail)).setText(detail);
	}

	static JsonObject address(int aid) {
		return AppHost.server().store.find("addresses", "aid", String.valueOf(aid));
	}
}
