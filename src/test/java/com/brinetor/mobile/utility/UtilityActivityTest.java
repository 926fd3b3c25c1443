/*
 * Robolectric tests drive the main screen to its "生活应用" module and then through each entry of the
 * utilities menu: number lookup, QR scan, the 3G list, the video page and the older-user upgrade
 * plan. Before each test, reset clears the stub server's store and any requests still in flight,
 * then records how many requests the server has logged. requests(tag) counts only the requests
 * logged after that mark. Screens are reached with AppHost.follow and waits use AppHost.waitUntil.
 * Assertions read view text, toasts, dialogs, started intents and the requests the stub server
 * received.
 */
package com.brinetor.mobile.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.utility.bean.comm.Wonderful3G;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Req;

/** The utilities module (type 6 of the main screen) and the screens behind its entries. */
@RunWith(RobolectricTestRunner.class)
public class UtilityActivityTest extends AppHost {
	/**
	 * Prefix of the request tags. requests("queryAttribution") matches only the tag TOOL +
	 * "queryAttribution" + ".cst".
	 */
	private static final String TOOL = "/womthr/tool_";

	@BeforeClass
	public static void host() {
		// Called only for its effect on AppHost's shared server, before the first test builds a
		// screen.
		AppHost.server();
	}

	/**
	 * Size of the server's request log when the current test began. It is static because the
	 * static requests helper reads it.
	 */
	private static int mark;

	@Before
	public void reset() {
		AppHost.server().store.reset();
		AppHost.dropRequests(); // no answer of an earlier test stays in flight in the shared queue
		// The mark is taken after the reset and the drop, so requests() skips everything that
		// earlier tests logged.
		mark = AppHost.server().requests.size();
	}

	/** The main screen, its module "生活应用" (type 6) tapped: the utilities menu. */
	static UtilityActivity openUtilities() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// module returns -1 both while the adapter is still null and while no item has the name,
		// so this waits through both cases.
		AppHost.waitUntil("the server's modules", () -> module(grid, "生活应用") >= 0);
		int pos = module(grid, "生活应用");
		// The test depends on the tapped module being type 6, not just on its name.
		assertEquals(6, ((ModuleData) grid.getAdapter().getItem(pos)).type);
		grid.performItemClick(null, pos, pos);
		return AppHost.follow(main);
	}

	private static int module(GridView grid, String name) {
		// The null check sits in the loop condition, so an unloaded grid yields -1 instead of
		// throwing.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((ModuleData) grid.getAdapter().getItem(i)).name)) {
				return i;
			}
		}
		return -1;
	}

	/** Taps an entry of the utilities menu and opens the screen that it starts (after its request, if any). */
	static <T extends Activity> T openEntry(int entry) {
		UtilityActivity utility = openUtilities();
		utility.findViewById(entry).performClick();
		// The test waits instead of reading the intent at once, because an entry such as the 3G
		// list starts its screen only after its request is answered.
		AppHost.waitUntil("the entry's screen", () -> shadowOf(utility).peekNextStartedActivity() != null);
		return AppHost.follow(utility);
	}

	/** Logs in as 张三 on the login screen (as the side menu's login button opens it). */
	static void logIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_number_et)).setText("18600000001");
		((EditText) login.findViewById(R.id.passwd_et)).setText("852147");
		login.findViewById(R.id.login_btn).performClick();
		AppHost.waitUntil("the login", login::isFinishing);
	}

	private static List<Req> requests(String tag) {
		// skip(mark) drops the requests of earlier tests. The tag has to match exactly, prefix and
		// suffix included.
		return AppHost.server().requests.stream().skip(mark).filter(r -> r.tag.equals(TOOL + tag + ".cst")).collect(Collectors.toList());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search that checks the view itself first, then each child in order. It returns
	 * the first match, or null when the tree holds none.
	 */
	private static <V extends View> V find(View view, Class<V> cls) {
		if (cls.isInstance(view)) {
			return cls.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			V found = find(((ViewGroup) view).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void menuOpensEachOfItsEntries() {
		UtilityActivity utility = openUtilities();
		String screen = AppHost.screenText(utility);
		for (String entry : new String[] { "实用工具", "归属地查询", "二维码扫描", "精彩3G", "视频", "老用户升级" }) {
			assertTrue(screen, screen.contains(entry));
		}
		// Parallel arrays: tapping entries[i] must start screens[i]. Only these four start their
		// screen without waiting for a request.
		int[] entries = { R.id.attribution_search_item, R.id.qr_code_item, R.id.utility_video, R.id.older_feedback_item };
		Class<?>[] screens = { AttributionActivity.class, com.zxing.activity.CaptureActivity.class, WebViewActivity.class,
				OlderFeedBackActivity.class };
		for (int i = 0; i < entries.length; i++) {
			utility.findViewById(entries[i]).performClick();
			// getNextStartedActivity consumes the intent, so each click's intent is checked on its
			// own and none is left over for the next one.
			Intent started = shadowOf(utility).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (entries[i] == R.id.utility_video) {
				assertEquals("http://itv.wo.com.cn", started.getStringExtra("url"));
			}
		}
		// The 3G entry is checked apart from the others because its screen starts only after its
		// request. Exactly one such request must be sent.
		utility.findViewById(R.id.wonder_3g_item).performClick();
		AppHost.waitUntil("the 3G entries", () -> shadowOf(utility).peekNextStartedActivity() != null);
		assertEquals(Wonderful3GActivity.class.getName(), shadowOf(utility).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, requests("getWonderful3G").size());
	}

	@Test
	public void qrScanOpensTheScannedLinkAndShowsOtherText() {
		UtilityActivity utility = openUtilities();
		String link = "http://wo.cn/app?from=qr";
		// The link is scanned first and the plain text second. Each scan's result goes back to the
		// utilities screen before the next scan starts.
		for (String code : new String[] { link, "WO-GIFT-2026" }) {
			utility.findViewById(R.id.qr_code_item).performClick();
			Activity capture = AppHost.follow(utility); // no camera: the code's text is typed
			View content = capture.getWindow().getDecorView();
			find(content, EditText.class).setText(code);
			find(content, Button.class).performClick();
			AppHost.returnResult(utility, capture);
		}
		// Only the link started a screen. The plain text produced a toast and no second start, as
		// the assertNull below shows.
		WebViewActivity page = AppHost.follow(utility);
		assertEquals(link, shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
		assertTrue(AppHost.screenText(page).contains("扫描结果"));
		assertNull(shadowOf(utility).getNextStartedActivity());
		assertEquals("扫描结果：WO-GIFT-2026", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void numberLookupShowsWhereEachNumberBelongs() {
		AttributionActivity lookup = openEntry(R.id.attribution_search_item);
		assertEquals("无", text(lookup, R.id.address));
		// Each row gives the number typed, then the expected address, card type, area code and zip
		// code.
		String[][] cases = { { "18600001234", "贵州 贵阳", "联通186卡", "0851", "550000" },
				{ "18585201234", "贵州 遵义", "联通185卡", "0852", "563000" } };
		for (String[] c : cases) {
			((EditText) lookup.findViewById(R.id.attribution_search_input)).setText(c[0]);
			lookup.findViewById(R.id.search_btn).performClick();
			// The test waits on the address alone. Once it matches, the other three fields are
			// read directly.
			AppHost.waitUntil("the lookup of " + c[0], () -> text(lookup, R.id.address).equals(c[1]));
			assertEquals(c[2], text(lookup, R.id.type));
			assertEquals(c[3], text(lookup, R.id.area_code));
			assertEquals(c[4], text(lookup, R.id.zip_code));
		}
		List<Req> sent = requests("queryAttribution");
		assertEquals(2, sent.size());
		// The second request carries the second case's number, so each search sends the number as
		// typed.
		assertEquals("18585201234", sent.get(1).str("num"));
	}

	@Test
	public void numberLookupRefusesMalformedAndUnknownNumbers() {
		AttributionActivity lookup = openEntry(R.id.attribution_search_item);
		EditText input = (EditText) lookup.findViewById(R.id.attribution_search_input);
		// Ten digits give the length toast. At 274, eleven digits that start with 2 give the
		// format toast. Neither sends a request, as the zero count at 277 confirms.
		input.setText("1860000123");
		lookup.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入11位手机号码！", ShadowToast.getTextOfLatestToast());
		input.setText("28600001234");
		lookup.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, requests("queryAttribution").size());

		input.setText("13912345678"); // a well-formed number of a section that the server doesn't know
		lookup.findViewById(R.id.search_btn).performClick();
		AppHost.waitUntil("the refusal", () -> "未查到号码13912345678的归属地".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("无", text(lookup, R.id.address));
		assertEquals("无", text(lookup, R.id.zip_code));
	}

	@Test
	public void olderUsersPlanShowsNetAgeAndTheUpgradesOpenToIt() {
		JsonObject account = AppHost.server().store.find("accounts", "num", "18600000001");
		// Sets the join date 40 months back. 40 months is 3 years and 4 months, which is the net
		// age expected at 298.
		account.addProperty("joined", LocalDate.now().minusMonths(40).toString());
		logIn();
		OlderFeedBackActivity older = openEntry(R.id.older_feedback_item);
		assertTrue(AppHost.screenText(older).contains("网龄升级计划"));
		older.findViewById(R.id.net_btn).performClick();
		AppHost.waitUntil("the upgrade plan", () -> shadowOf(older).peekNextStartedActivity() != null);
		NetAgeActivity plan = AppHost.follow(older);
		// The plan request carries the logged-in account's number.
		assertEquals("18600000001", requests("queryUpgradePlan").get(0).str("num"));
		String screen = AppHost.screenText(plan);
		assertTrue(screen, screen.contains("您的网龄：3年4个月"));
		assertTrue(screen, screen.contains("当前套餐：沃4G 76元套餐"));
		// 40 months: the 1- and 3-year plans; not the 5-year one, nor one cheaper than the package
		ListAdapter upgrades = ((ListView) plan.findViewById(R.id.net_upgrade_list)).getAdapter();
		assertEquals(2, upgrades.getCount());
		assertEquals("沃4G 96元套餐", ((Map<?, ?>) upgrades.getItem(0)).get("name"));
		assertEquals("沃4G 136元套餐", ((Map<?, ?>) upgrades.getItem(1)).get("name"));
	}

	@Test
	public void olderUsersPlanAsksForALoginFirst() {
		// No login happens in this test, so the plan request is expected to end in the prompt to
		// log in again rather than in a new screen.
		OlderFeedBackActivity older = openEntry(R.id.older_feedback_item);
		older.findViewById(R.id.net_btn).performClick();
		AppHost.waitUntil("the prompt to log in again", () -> prompt() != null);
		assertEquals("登录已失效，请重新登录", prompt().getText().toString());
		assertNull(shadowOf(older).getNextStartedActivity());
	}

	/** The text of HttpTools' prompt to log in again, when it shows. */
	private static TextView prompt() {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			// Only a dialog that is showing and holds a msg_text view counts, so dismissed dialogs
			// and other dialogs are skipped.
			View text = d.isShowing() ? d.findViewById(R.id.msg_text) : null;
			if (text != null) {
				return (TextView) text;
			}
		}
		return null;
	}

	@Test
	public void wonderful3GListsTheServersEntriesInOrderAndOpensOne() {
		Wonderful3GActivity page = openEntry(R.id.wonder_3g_item);
		GridView grid = (GridView) page.findViewById(R.id.gridView);
		assertEquals(4, grid.getAdapter().getCount());
		// The adapter count checks the data, and the child count checks that all four tiles were
		// actually laid out.
		assertEquals(4, grid.getChildCount()); // the four tiles drawn
		String[] urls = { "http://store.wo.com.cn", "http://music.wo.com.cn", "http://iread.wo.com.cn", "http://itv.wo.com.cn/3g" };
		for (int i = 0; i < urls.length; i++) {
			assertEquals(urls[i], ((Wonderful3G) grid.getAdapter().getItem(i)).getUrl());
		}
		// The image path is prefixed with the stub server's own URL.
		assertEquals(AppHost.server().url() + "/img/3g/video.png", ((Wonderful3G) grid.getAdapter().getItem(3)).getImg());
		// The successful answer is cached in shared preferences under WONDERFUL_3G_DATA.
		assertTrue(SharedPreferencesUtil.getString(page, "WONDERFUL_3G_DATA", "").contains("沃视频"));
		// Position 1 is the second URL in urls, and tapping it should open it with ACTION_VIEW.
		grid.performItemClick(null, 1, 1);
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://music.wo.com.cn", open.getDataString());
	}

	@Test
	public void wonderful3GOpensWithTheBundledEntriesWhenTheRequestFails() {
		JsonArray broken = new JsonArray();
		broken.add(new JsonObject()); // an entry without its fields: the server fails on it
		// Replaces the store's 3G list, so the request for it fails.
		AppHost.server().store.root.add("wonderful3g", broken);
		Wonderful3GActivity page = openEntry(R.id.wonder_3g_item);
		GridView grid = (GridView) page.findViewById(R.id.gridView);
		// Three bundled entries are shown instead of the server's four. The cache stays empty
		// because nothing was saved from the failed request.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("http://store.wo.com.cn", ((Wonderful3G) grid.getAdapter().getItem(0)).getUrl());
		assertEquals("", SharedPreferencesUtil.getString(page, "WONDERFUL_3G_DATA", ""));
	}

	@Test
	public void tvPageVideoLinkPlaysInTheVideoPlayer() {
		// With activity checking on, an intent that no activity resolves fails, so the video link
		// has to open the app's own player.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no outside video player
		WebViewActivity tv = openEntry(R.id.utility_video);
		WebView web = (WebView) tv.findViewById(R.id.web);
		assertEquals("http://itv.wo.com.cn", shadowOf(web).getLastLoadedUrl());
		String video = "rtsp://127.0.0.1:8554/live/gztv1.sdp";
		// A true return means the page's client handled the link itself instead of letting the
		// WebView load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, video)); // the page's link tapped
		VideoPlayerActivity player = AppHost.follow(tv);
		// The player has to receive the exact stream link that was tapped.
		assertEquals(video, shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
		assertTrue(AppHost.screenText(player).contains("视频"));
	}
}
