package com.brinetor.mobile;

import android.app.Activity;

import com.brinetor.mobile.wom.LaunchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the app started from its launcher in Robolectric against the server
 * replacement; prints what each screen shows. The first launch shows the guide, a second launch
 * goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@BeforeClass
	public static void host() {
		System.out.println("server replacement: " + AppHost.server().url());
	}

	@Test
	public void start() {
		AppHost.bindServices();
		for (int launch = 1; launch <= 2; launch++) {
			System.out.println("== launch " + launch);
			Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
			while (screen != null) {
				AppHost.idle(3500);
				AppHost.waitUntil("the screen's requests", () -> true);
				System.out.println("[" + screen.getClass().getSimpleName() + "] " + AppHost.screenText(screen));
				screen = AppHost.follow(screen);
			}
		}
	}
}
