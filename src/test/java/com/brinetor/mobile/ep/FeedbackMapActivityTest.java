/*
 * A speed test run against a down-speed standard the link misses is judged poor, and the screen
 * then offers feedback. The test opens the map screen and checks several things in turn: the local
 * address check, the server's refusal of blanks, that a typed address survives a map move, and
 * that a login taken elsewhere ends the loading. Last, it checks the call-back record the server
 * stores. SpeedHost's shadows hold for the whole class, and each test sets up the device and logs
 * in first.
 */
package com.brinetor.mobile.ep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.ep.config.Singleton;
import com.brinetor.mobile.ep.ui.MyVerticalScrollor;
import com.brinetor.mobile.wom.gz.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** A test below the standard offers the feedback; the map screen sends the call-back request. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SpeedHost.RealSleep.class, SpeedHost.LinkCounters.class })
public class FeedbackMapActivityTest extends AppHost {
	// Taken from the shared server when each test instance is built.
	private final Store store = AppHost.server().store;

	@BeforeClass
	public static void host() {
		AppHost.server();
	}

	@Before
	public void setUp() {
		SpeedHost.device();
		SpeedHost.login("18600000001", "852147");
	}

	@Test
	public void poorTestOffersFeedbackAndCallsBack() {
		// a standard that this link misses: 20 Mbit/s down
		SpeedHost.activity(store).addProperty("minDown", 20480);
		MobileEpActivity ep = SpeedHost.openFromMain();
		SpeedHost.runHeartService(ep);
		SpeedHost.tapSpeedButton(ep);
		MyVerticalScrollor screens = ep.findViewById(R.id.myVerticalScrollor);
		// Both the feedback flag and the scroller's move to screen 1 are awaited, since they
		// change asynchronously.
		SpeedHost.await("the feedback offer", () -> Singleton.getInstance().isCanFeedBack() && screens.getCurScreen() == 1);
		JsonObject judged = store.list("speedJudges").get(0).getAsJsonObject();
		assertTrue(judged.get("poor").getAsBoolean());
		SpeedHost.await("the stars", () -> Singleton.getInstance().getStarLevel() == 3.5);

		ep.findViewById(R.id.feed_back_button).performClick();
		FeedbackMapActivity map = AppHost.follow(ep);
		AppHost.idle(100);
		// the map shows the phone's place (the location stand-in) in Baidu coordinates
		assertTrue(AppHost.screenText(map), AppHost.screenText(map).contains("一键反馈"));

		// the place found for the map's centre fills the address; the user clears it first
		EditText address = map.findViewById(R.id.location_edit);
		AppHost.waitUntil("the address of the place", () -> address.getText().length() > 0);
		String found = address.getText().toString();
		address.setText("");
		map.findViewById(R.id.submit).performClick();
		assertEquals("请输入您的位置信息", ShadowToast.getTextOfLatestToast());
		// An empty address is refused on screen, and no call-back is stored.
		assertEquals(0, store.list("callbacks").size());

		// blanks pass the screen's check: the server refuses them and the screen stays open
		address.setText("  ");
		// The count, not the text, tells that a new toast came, since it repeats the earlier text.
		int toasts = ShadowToast.shownToastCount();
		map.findViewById(R.id.submit).performClick();
		AppHost.waitUntil("the server's refusal", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals("请输入您的位置信息", ShadowToast.getTextOfLatestToast());
		assertFalse(map.isFinishing());

		address.setText("天河区体育西路101号");
		// the user moves the map a little: the place found there does not replace the typed address
		MapView view = map.findViewById(R.id.map_view);
		GeoPoint c0 = view.getMapCenter();
		view.getController().animateTo(new GeoPoint(c0.getLatitudeE6() + 1000, c0.getLongitudeE6() + 1000));
		// Waits until the popup shows a place different from the first one and no longer shows its
		// loading text.
		AppHost.waitUntil("the place found", () -> !found.equals(SpeedHost.text(map, R.id.pop_address))
				&& !"获取地址...".equals(SpeedHost.text(map, R.id.pop_address)));
		assertEquals("天河区体育西路101号", address.getText().toString());

		// the number logs in on another phone: the answer asks for a login again, the loading ends
		store.find("accounts", "num", "18600000001").addProperty("token", "another-phone");
		map.findViewById(R.id.submit).performClick();
		AppHost.waitUntil("the refusal", () -> "网络异常，请稍后再试。".equals(ShadowToast.getTextOfLatestToast()));
		// No loading dialog may still show after the refusal.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.loading_dialog_text) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_btn).performClick();
		SpeedHost.login("18600000001", "852147");
		map.findViewById(R.id.submit).performClick();
		AppHost.waitUntil("the call-back answer", map::isFinishing);
		JsonObject c = store.list("callbacks").get(0).getAsJsonObject();
		assertEquals("18600000001", c.get("num").getAsString());
		assertEquals("天河区体育西路101号", c.get("user_ad").getAsString());
		// tel_ad is the address found for the phone's place, while user_ad is the typed one.
		assertEquals(found, c.get("tel_ad").getAsString());
		assertEquals(String.valueOf(judged.get("ping").getAsInt()), c.get("ping_pm").getAsString());
		assertEquals(23.129, Double.parseDouble(c.get("tel_lat").getAsString()), 0.001);
		// The map moved 1000 E6 units, about 0.001 degree, so user_lat is checked more loosely
		// than tel_lat.
		assertEquals(23.129, Double.parseDouble(c.get("user_lat").getAsString()), 0.01);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("反馈已提交(单号1)"));
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());

		AppHost.returnResult(ep, map);
		// Handing the OK result back returns the scroller to screen 0.
		assertEquals(0, screens.getCurScreen());
	}
}
