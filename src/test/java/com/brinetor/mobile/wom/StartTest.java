/*
 * Drives the app's start under Robolectric against the shared stub server. Each test begins from
 * the state fresh() sets up and launches LaunchActivity through launch(). It then waits on shared
 * preferences, local databases or the server's recorded requests before checking which screen was
 * started next. launch() clears pending starts, sets up the activity, idles past its delayed steps
 * and runs the services it started, so later checks see only this launch. A second launch() on the
 * same app state is how the stored ad, the stored login and the home-key time carry over from one
 * run to the next.
 */
package com.brinetor.mobile.wom;

import static com.brinetor.mobile.wom.StartFlows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.mydb.CountyDataBaseHelper;
import com.brinetor.mobile.mydb.CountyUnit;
import com.brinetor.mobile.mydb.ProvinceDataBaseHelper;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: guide on a first run, the stored start ad later, auto-login, the local area lists, the heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHost {
	/**
	 * The Robolectric application whose preferences and databases every launch writes to and every
	 * check reads from.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void host() {
		// Touches the stub server once for the class, so it is up before the first launch sends
		// requests.
		AppHost.server();
	}

	@Before
	public void reset() throws Exception {
		// The first-run test depends on this, because its first launch must still find no stored
		// guide or ad state.
		fresh();
	}

	/** A launch from the launcher, its delayed steps run and the services that it started. */
	private LaunchActivity launch() throws Exception {
		next(null); // what earlier screens started
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// 2100 ms is past the launch screen's delay, so the next screen has been started by the
		// time launch() returns.
		AppHost.idle(2100);
		runStartedServices();
		return launch;
	}

	@Test
	public void firstRunShowsGuideThenMainAndFetchesAreasAndStartAd() throws Exception {
		LaunchActivity launch = launch();
		// The last area update time and the stored ad are written by background work, so both are
		// polled instead of read once.
		AppHost.waitUntil("the area lists and the start ad", () -> SharedPreferencesUtil.getLong(app, "last_addaddess_time", 0) > 0
				&& SharedPreferencesUtil.getString(app, "ad_image_url", null) != null);
		// Every province the server lists must be stored locally, and the id 101 must hold exactly
		// two counties.
		assertEquals(AppHost.server().store.list("provinces").size(), ProvinceDataBaseHelper.queryAllHbUnit(app).size());
		List<CountyUnit> yunyan = CountyDataBaseHelper.queryAllHbUnitById(app, 101);
		assertEquals(2, yunyan.size());
		assertTrue(yunyan.get(0).getCountyname().endsWith("区"));
		// The stored ad is a JSON string; its duration of 2500 is the wait that the later-run test
		// sits out.
		JSONObject ad = new JSONObject(SharedPreferencesUtil.getString(app, "ad_image_url", null));
		assertTrue(ad.getBoolean("flag1") && ad.getBoolean("flag2"));
		assertEquals(2500, ad.getLong("duration"));
		assertTrue(ad.getString("url2").endsWith("/img/start/top.png"));

		// The guide is reached by following the launch screen's started intent; its start button
		// opens the main screen and finishes the guide.
		GuideActivity guide = AppHost.follow(launch);
		assertNotNull(guide);
		guide.findViewById(R.id.start_btn).performClick();
		assertEquals(MainActivity.class.getName(), next(guide));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterRunShowsTheStoredAdThenMainOrGoesStraightOn() throws Exception {
		launch();
		// The first launch only fetches the ad; the second launch is the one that shows it from
		// storage.
		AppHost.waitUntil("the start ad", () -> SharedPreferencesUtil.getString(app, "ad_image_url", null) != null);
		LaunchActivity second = launch();
		ImageView top = (ImageView) second.findViewById(R.id.ad_view_top);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertNotNull(top.getDrawable());
		assertNull(next(second)); // the ad's 2.5 s are not over
		// 2100 ms in launch() plus 500 makes 2600, past the 2500 ms duration, so the main screen
		// is started.
		AppHost.idle(500);
		assertEquals(MainActivity.class.getName(), next(second));

		// the server has no start ad any more: this launch drops the stored one, the next goes straight on
		AppHost.server().store.root.remove("startAd");
		launch();
		AppHost.waitUntil("the ad dropped", () -> SharedPreferencesUtil.getString(app, "ad_image_url", null) == null);
		// No idling happens between this setup and the check, so the main screen starting at once
		// shows that a launch with no stored ad does not wait.
		next(null);
		LaunchActivity third = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), next(third));
	}

	@Test
	public void autoLoginWithTheStoredNumberAndPassword() throws Exception {
		launch();
		// Only this login passes true, and the next launch then logs in by itself with what was
		// stored.
		login(main(), "18600000001", "852147", true);
		String first = new UserInfoSharedPreferences(app).getToken();
		AppHost.waitUntil("the login's heartbeat", () -> has("/womthr/login_addHeartInfo.cst"));
		// Counting the heartbeats sent so far lets the later wait look for one more beat, not just
		// any beat.
		int beats = count("/womthr/login_addHeartInfo.cst");
		launch();
		AppHost.waitUntil("the auto-login", () -> SingletonData.getInstance().mAutoLoginComplete);
		UserInfoSharedPreferences user = new UserInfoSharedPreferences(app);
		assertTrue(user.isLogin());
		assertEquals("3", last("/womthr/login_checkLogin.cst").str("lt"));
		assertEquals(AppHost.server().store.find("accounts", "num", "18600000001").get("token").getAsString(), user.getToken());
		// The auto-login gets a new token from the server, so the token must differ from the
		// manual login's.
		assertFalse(first.equals(user.getToken()));
		// the auto-login's heartbeat goes out with the new token
		AppHost.waitUntil("the auto-login's heartbeat", () -> count("/womthr/login_addHeartInfo.cst") > beats);
		assertEquals(user.getToken(), last("/womthr/login_addHeartInfo.cst").str("token"));

		// the password was changed meanwhile (by SMS): the stored one no longer logs in
		AppHost.server().store.find("accounts", "num", "18600000001").addProperty("pas", "975310");
		launch();
		AppHost.waitUntil("the auto-login", () -> SingletonData.getInstance().mAutoLoginComplete);
		// The auto-login still completes, but with the refused password the user is left logged
		// out.
		assertFalse(new UserInfoSharedPreferences(app).isLogin());
	}

	@Test
	public void longHomeKeyAbsenceShowsTheAdScreen() throws Exception {
		launch();
		AppHost.waitUntil("the start ad", () -> SharedPreferencesUtil.getString(app, "ad_image_url", null) != null);
		// One hour away must not bring up the ad screen and five hours must, so the threshold lies
		// somewhere in between.
		for (int hours : new int[] { 1, 5 }) {
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			// A close-system-dialogs broadcast with reason homekey makes the main screen record
			// the time of leaving.
			main.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
			AppHost.idle(0);
			long left = SharedPreferencesUtil.getLong(app, "home_stop_time", 0);
			// Within a minute of now, which shows that the time stored is the broadcast's own.
			assertTrue(Math.abs(System.currentTimeMillis() - left) < 60000);
			main.pause().stop();
			next(null);
			// the hours away: the wall clock can't be moved, so the time of leaving moves back
			SharedPreferencesUtil.putLong(app, "home_stop_time", left - Duration.ofHours(hours).toMillis());
			main.restart().resume();
			if (hours == 1) {
				assertFalse(AdverActivity.class.getName().equals(next(null)));
			} else {
				AdverActivity ad = AppHost.follow(main.get());
				assertNotNull(((ImageView) ad.findViewById(R.id.ad_view_bottom)).getDrawable());
				assertFalse(ad.isFinishing());
				// 2600 ms is past the stored 2500 ms ad duration, after which the ad screen
				// finishes itself.
				AppHost.idle(2600);
				assertTrue(ad.isFinishing());
			}
		}
	}

	@Test
	public void heartbeatSendsTheUsageCounts() {
		MainActivity main = main();
		main.findViewById(R.id.ui_actionbar_left_btn).performClick(); // menu open, counted "1.1"
		main.findViewById(R.id.ui_actionbar_left_btn).performClick(); // and closed, "1.1" again
		login(main, "18600000001", "852147", false); // the menu's login button, "1.1.3"
		AppHost.waitUntil("the heartbeat", () -> has("/womthr/login_addHeartInfo.cst"));
		// The local usage log reads null once the answer has been handled; only then are the
		// server's counts final.
		AppHost.waitUntil("the answer", () -> HbDataBaseHelper.getLog(app) == null);
		// cot is the total of the counted taps: two for 1.1 plus one for 1.1.3 makes 3.
		assertEquals("3", last("/womthr/login_addHeartInfo.cst").str("cot"));
		JsonObject counts = AppHost.server().store.find("heartbeats", "num", "18600000001").getAsJsonObject("counts");
		assertEquals(2, counts.get("1.1").getAsInt());
		assertEquals(1, counts.get("1.1.3").getAsInt());
	}
}
