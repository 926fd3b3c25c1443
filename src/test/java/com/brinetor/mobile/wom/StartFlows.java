/*
 * Provides helpers for the start, login and main-screen tests. fresh returns the server store, its
 * request log and the app's SingletonData to a first-run state. main waits until the main screen
 * has its module data. login and submit fill in the login form and wait for the server's answer
 * when one is due. has, count and last read the log of requests that the test server keeps.
 */
package com.brinetor.mobile.wom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.widget.EditText;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Req;

/** What the start, login and main-screen tests share: a fresh state and the user's login steps. */
public class StartFlows {
	/** The store back to its seed, the app's process-wide state as after a fresh start. */
	public static void fresh() throws Exception {
		AppHost.server().store.reset();
		AppHost.server().requests.clear();
		// The singleton's static instance is cleared by reflection, so the next use builds a new
		// one instead of carrying data from an earlier test.
		java.lang.reflect.Field f = SingletonData.class.getDeclaredField("uniqueInstance");
		f.setAccessible(true);
		f.set(null, null);
		AppHost.dropRequests();
		AppHost.bindServices();
	}

	/** The main screen as the app opens it, with its first answers in. */
	public static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Both the module request and the stored main_module_data must be present, because a
		// request can be answered before its data is stored.
		AppHost.waitUntil("the module list", () -> has("/womthr/main_getBtns.cst")
				&& com.brinetor.mobile.wom.db.DataMapUtils.getDataValue(main, "main_module_data") != null);
		AppHost.idle(100);
		return main;
	}

	/** Taps the side menu's login button and fills in the login screen; returns that screen. */
	public static LoginActivity login(MainActivity main, String num, String pas, boolean auto) {
		main.findViewById(R.id.login_image_btn).performClick();
		LoginActivity login = AppHost.follow(main);
		return submit(login, num, pas, auto);
	}

	public static LoginActivity submit(LoginActivity login, String num, String pas, boolean auto) {
		((EditText) login.findViewById(R.id.phone_number_et)).setText(num);
		((EditText) login.findViewById(R.id.passwd_et)).setText(pas);
		((android.widget.CheckBox) login.findViewById(R.id.auto_login_checkbox)).setChecked(auto);
		int before = count("/womthr/login_checkLogin.cst");
		login.findViewById(R.id.login_btn).performClick();
		// Only a 1 followed by ten digits, together with a password, makes a request; other input
		// is refused on the screen, and waiting for an answer would never end. The answer has
		// arrived once a new login request is logged and the loading dialog is down.
		if (num.matches("1\\d{10}") && !pas.isEmpty()) {
			AppHost.waitUntil("the login answer", () -> count("/womthr/login_checkLogin.cst") > before && !loading(login));
		}
		AppHost.idle(100);
		return login;
	}

	/** Whether the screen's loading dialog (a request under way) is up. */
	public static boolean loading(Activity screen) {
		try {
			// The loading dialog keeps its owner in the static field sOwner; if that owner is this
			// screen, its request is still running.
			java.lang.reflect.Field f = com.brinetor.mobile.wom.view.LoadingDialog.class.getDeclaredField("sOwner");
			f.setAccessible(true);
			return f.get(null) == screen;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs each service of the start (DataInitService, ScreenService) that the app started, as the system would. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent() == null || !intent.getComponent().getClassName().contains(".wom.service.")) {
				continue; // bound (bindService), not started
			}
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Starts the service the way the system does: onCreate, then onStartCommand with flags
			// 0 and start id 1.
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		}
	}

	public static boolean has(String tag) {
		return count(tag) > 0;
	}

	public static int count(String tag) {
		int n = 0;
		for (Req r : AppHost.server().requests) {
			n += r.tag.equals(tag) ? 1 : 0;
		}
		return n;
	}

	/** The last request with the tag, or null. */
	public static Req last(String tag) {
		Req found = null;
		for (Req r : AppHost.server().requests) {
			// Each match overwrites the previous one, so the latest request with the tag is
			// returned.
			found = r.tag.equals(tag) ? r : found;
		}
		return found;
	}

	/**
	 * The class of the activity started last (Robolectric keeps one list for the whole app), or
	 * null; the list is emptied.
	 */
	public static String next(Activity from) {
		String last = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			// An intent with no component is reported by its action instead.
			last = i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
		}
		return last;
	}
}
