/*
 * Holds helpers that drive real screens. login fills and submits the login form and waits until it
 * finishes. mainScreen builds the main activity and waits until its module grid is filled. The
 * menu helpers open screens from the main screen's side menu.
 */
package com.brinetor.mobile.wom;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The steps that the settings, feedback and WLAN tests share: log in, the main screen, its side menu. */
public class SettingsFlow {
	/** Logs in on the login screen as the user does; the answer comes from the server replacement. */
	public static void login(String num, String pas) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_number_et)).setText(num);
		((EditText) login.findViewById(R.id.passwd_et)).setText(pas);
		login.findViewById(R.id.login_btn).performClick();
		AppHost.waitUntil("the login", login::isFinishing);
	}

	/** The main screen, once its module list has come. */
	public static MainActivity main() {
		return mainScreen().get();
	}

	/** The main screen's controller (to pause and resume it), once its module list has come. */
	public static ActivityController<MainActivity> mainScreen() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// More than six modules means the list from the server has arrived, not just what the grid
		// holds before it.
		AppHost.waitUntil("the module list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 6);
		return screen;
	}

	/** Taps a button of the main screen's side menu (a UIButtonRedDot or a plain row). */
	public static void tapMenu(MainActivity main, int id) {
		View item = main.getSlidingMenu().getMenu().findViewById(id);
		// A menu entry may be a layout wrapping a Button; the click is then sent to that inner
		// button rather than to the wrapper.
		if (item instanceof ViewGroup && ((ViewGroup) item).getChildAt(0) instanceof Button) {
			item = ((ViewGroup) item).getChildAt(0);
		}
		item.performClick();
	}

	/** The settings screen, opened from the main screen's side menu. */
	public static SetActivity settings(MainActivity main) {
		tapMenu(main, R.id.setting_btn);
		return AppHost.follow(main);
	}

	/** A pull down on a pull-to-refresh list, released past its threshold. */
	public static void pull(View list) {
		// All three events share one timestamp; the drag runs from y=0 to y=1000, well past the
		// threshold, and the release at that same point lets the list refresh.
		long t = android.os.SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
	}

	public static String toast() {
		// String.valueOf turns a missing toast (null) into "null", so callers can compare the text
		// and poll it without a NullPointerException.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}
}
