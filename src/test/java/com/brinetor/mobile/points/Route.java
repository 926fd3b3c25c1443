/*
 * Builds the main screen after binding the app's services and waits until its module grid holds at
 * least as many entries as the stub server's store lists under "modules". It also offers helpers
 * that tap a module by name, fill in and submit the login screen, and follow whichever screen was
 * started next. Every wait goes through await, which retries AppHost.waitUntil. Call main first;
 * tapModule, login and next act on the screen it returned.
 */
package com.brinetor.mobile.points;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.main.MainActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** The user's way in for the points and business tests: the main screen, its modules, the login. */
public class Route {
	/** The main screen once its module grid has come from the server. */
	public static MainActivity main() {
		AppHost.bindServices();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.gridView);
		// A null adapter means the grid has not loaded yet. The count only has to reach the
		// server's module count, not equal it.
		await("the module grid", () -> grid.getAdapter() != null
				&& grid.getAdapter().getCount() >= AppHost.server().store.list("modules").size());
		return main;
	}

	/** Taps the module of the main screen's grid that has the given name. */
	public static void tapModule(MainActivity main, String name) {
		GridView grid = main.findViewById(R.id.gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each grid item is cast to ModuleData, so an adapter holding any other item type
			// throws here.
			if (name.equals(((ModuleData) grid.getAdapter().getItem(i)).name)) {
				// getView builds a fresh item view to pass as the clicked view, and the position
				// doubles as the item id.
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		// Reached only when no item's name matches, so a misspelt module fails the test instead of
		// tapping nothing.
		throw new AssertionError("no module " + name);
	}

	/** Logs in on the login screen that the main screen opened, and hands the result back. */
	public static void login(MainActivity main, String num, String pwd) {
		LoginActivity login = AppHost.follow(main);
		assertNotNull("the login screen", login);
		((TextView) login.findViewById(R.id.phone_number_et)).setText(num);
		((TextView) login.findViewById(R.id.passwd_et)).setText(pwd);
		login.findViewById(R.id.login_btn).performClick();
		// The login screen finishing is the sign that its request was answered; only then is its
		// result handed back to the main screen.
		await("the login", login::isFinishing);
		AppHost.returnResult(main, login);
	}

	/**
	 * AppHost.waitUntil with room for a loaded machine: up to four of its 15 s rounds. Answers
	 * come from the server replacement's one thread, behind the main screen's own requests.
	 */
	public static void await(String what, BooleanSupplier condition) {
		// The loop ends in one of two ways: by returning on the first successful round, or by
		// rethrowing on round 4. For example, failures in rounds 1 to 3 are swallowed, and a
		// failure in round 4 reaches the test.
		for (int round = 1;; round++) {
			try {
				AppHost.waitUntil(what, condition);
				return;
			} catch (AssertionError e) {
				if (round == 4) {
					throw e;
				}
			}
		}
	}

	/** Runs the looper until the screen has started the next one, and starts it. */
	public static <T extends Activity> T next(Activity from) {
		// Peeking leaves the intent in place for AppHost.follow, which then starts the screen it
		// names.
		await("the next screen", () -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
		return AppHost.follow(from);
	}
}
