/*
 * Sets up the device and walks the user to the speed test screen for the ep tests. device() resets
 * the stub server's store, starts the speed peers, mounts storage, turns location on, fixes the
 * IMEI, binds the services and clears the local registration, after which login() and
 * openFromMain() go through the real login and main screens. The two shadows, named in each test
 * class's @Config, make SystemClock.sleep block for real and make the app's traffic counters
 * report the peers' byte totals, so measured speeds follow the peers' pacing.
 */
package com.brinetor.mobile.ep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.TrafficStats;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.ep.ui.SpeedSurfaceView;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.rensalia.power.mobileservice.db.pojos.ModelData;
import com.rensalia.power.mobileservice.db.util.DBUtil;
import com.rensalia.power.mobileservice.service.impl.HeartService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;

import stubserver.SpeedPeers;
import stubserver.Store;

/**
 * The device's part for the speed test: a clock whose sleep waits (the test samples once a
 * second), the app's traffic counters (the bytes exchanged with the peers on this machine), SD card
 * mounted and location on; and the user's way to the test: log in, main screen, module type 5.
 */
public class SpeedHost {
	/**
	 * Set as the telephony device id and written into kept results, so both carry the same id.
	 */
	static final String IMEI = "860000000000017";

	/** SystemClock.sleep waits, as on a device. */
	@Implements(value = SystemClock.class, isInAndroidSdk = false)
	public static class RealSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long ms) {
			try {
				// Blocks the calling thread for the whole interval instead of only advancing the
				// paused clock; an interrupt ends it early and sets the flag again for the caller.
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The app's traffic counters: what it received from and sent to the speed peers. */
	@Implements(TrafficStats.class)
	public static class LinkCounters extends ShadowTrafficStats {
		@Implementation
		protected static long getUidRxBytes(int uid) {
			// The uid is ignored, so whichever uid the app asks for reads the peers' totals.
			return SpeedPeers.rx.get();
		}

		@Implementation
		protected static long getUidTxBytes(int uid) {
			return SpeedPeers.tx.get();
		}
	}

	/**
	 * Called in each test's setUp before login; the store reset drops whatever an earlier test
	 * wrote on the server.
	 */
	static void device() {
		AppHost.server().store.reset();
		SpeedPeers.start(AppHost.server());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Location on with GPS enabled; a test that needs the location refusal turns the providers
		// off itself.
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		AppHost.bindServices();
		// a phone that has not met the test server yet, as the server's store has not
		unregister();
	}

	/** Logs in on the login screen as the user does. */
	static void login(String num, String pas) {
		// A fresh login screen taken through its lifecycle; the wait below reads the login flag
		// from the shared preferences.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_number_et)).setText(num);
		((EditText) login.findViewById(R.id.passwd_et)).setText(pas);
		login.findViewById(R.id.login_btn).performClick();
		AppHost.waitUntil("login", () -> new UserInfoSharedPreferences(login).isLogin());
	}

	/** From the main screen, taps the module of type 5 (网络测速) and opens the screen it starts. */
	static MobileEpActivity openFromMain() {
		// The grid fills from the server's module list, hence the wait before the type 5 item can
		// be found.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.gridView);
		AppHost.waitUntil("the modules", () -> speedModule(grid) >= 0);
		int pos = speedModule(grid);
		// Clicks with the view the adapter gives for that position, as a tap on that cell would.
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		MobileEpActivity ep = AppHost.follow(main);
		AppHost.idle(100);
		return ep;
	}

	/**
	 * Position of the first module that is not an empty placeholder and has type 5, or -1 while
	 * the adapter is missing or holds none yet.
	 */
	private static int speedModule(GridView grid) {
		ListAdapter a = grid.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object o = a.getItem(i);
			if (o instanceof ModuleData && !((ModuleData) o).isEmptyData && ((ModuleData) o).type == 5) {
				return i;
			}
		}
		return -1;
	}

	/** Runs the heart service that the screen started, as the system would; it registers the phone. */
	static void runHeartService(Activity from) {
		// Keeps the last matching intent, so a service started twice runs with its latest intent;
		// fails if the screen never started it.
		Intent heart = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (i.getComponent() != null && HeartService.class.getName().equals(i.getComponent().getClassName())) {
				heart = i;
			}
		}
		if (heart == null) {
			throw new AssertionError("the heart service was not started");
		}
		// Creates the service, then delivers one start command with start id 1.
		Robolectric.buildService(HeartService.class, heart).create().startCommand(0, 1);
		// Returns only once the local database has the phone registered.
		AppHost.waitUntil("registration", () -> DBUtil.isRegist(from));
	}

	/** A tap on the speedometer's button (the lower half's centre). */
	static void tapSpeedButton(MobileEpActivity ep) {
		SpeedSurfaceView v = ep.findViewById(R.id.speed_surfaceview);
		// The centre across and three quarters down: a 400 by 400 view is tapped at (200, 300).
		float x = v.getWidth() / 2f, y = v.getHeight() * 3 / 4f;
		// A down and an up at the same point, both stamped at time 0, dispatched through the
		// view's normal touch path.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Runs the main looper until the condition holds, for a whole speed test (at most 120 s). */
	static void await(String what, BooleanSupplier condition) {
		try {
			// On timeout, rethrows with the store's keys, the speed rows and the request count
			// appended, to show how far the test got.
			AppHost.waitUntil(what, condition, 120000);
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; speed keys: "
					+ AppHost.server().store.root.keySet() + " results " + AppHost.server().store.list("speedResults")
					+ " judges " + AppHost.server().store.list("speedJudges") + " requests " + AppHost.server().requests.size());
		}
	}

	static JsonObject activity(Store store) {
		// The object the server answers the activity check with; tests change it in place to
		// change the answer.
		return store.root.getAsJsonObject("speedActivity");
	}

	/** A phone that has not registered with the test server yet. */
	static void unregister() {
		// Deletes every ModelData row through the DAO, leaving the table empty.
		RuntimeExceptionDao<ModelData, Integer> dao = DBUtil.getDao(RuntimeEnvironment.getApplication(), ModelData.class);
		dao.delete(dao.queryForAll());
	}

	static String text(Activity a, int id) {
		// Reads the TextView under the activity's decor view; a missing id or a view that is not a
		// TextView fails with an exception.
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View in, int id) {
		return String.valueOf(((android.widget.TextView) in.findViewById(id)).getText());
	}
}
