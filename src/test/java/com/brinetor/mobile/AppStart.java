/*
 * Drives the app from its launcher through two launches in Robolectric against the local server,
 * printing each screen's text and the requests it caused. For each screen the loop idles, runs the
 * services the screen started, waits, idles again and reads the text. AppHost.follow then hands
 * over the next screen, and a null ends the launch. The static counter seen is shared with
 * printRequests, so each server request is printed once across all screens and both launches.
 * AppHost.bindServices is called once, before the first launch.
 */
package com.brinetor.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import com.brinetor.mobile.wom.LaunchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Req;

/**
 * The start command (README): the app started from its launcher in Robolectric against the server
 * replacement; runs the services that the app starts, as a device would, and prints what each
 * screen shows and the requests that the server got meanwhile. The first launch shows the guide, a
 * second launch goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	/**
	 * Index of the first server request not yet printed; it only grows and carries over between
	 * launches.
	 */
	private static int seen = 0;

	@BeforeClass
	public static void host() {
		System.out.println("server replacement: " + AppHost.server().url());
	}

	@Test
	public void start() throws Exception {
		AppHost.bindServices();
		for (int launch = 1; launch <= 2; launch++) {
			System.out.println("== launch " + launch);
			Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
			while (screen != null) {
				// The first idle lets the screen's posted work run before started services are
				// created. The real sleep then lets time pass outside the idled clock, and a short
				// idle takes up what that time produced before the text is read.
				AppHost.idle(3500);
				runStartedServices();
				Thread.sleep(1500);
				AppHost.idle(100);
				System.out.println("[" + screen.getClass().getSimpleName() + "] " + AppHost.screenText(screen));
				printRequests();
				screen = AppHost.follow(screen);
			}
		}
	}

	/** Creates and starts each service of the start that the app started (startService), as the system would. */
	@SuppressWarnings("unchecked")
	static void runStartedServices() throws ClassNotFoundException {
		Intent intent;
		// Drains the queue of started-service intents; each intent is taken once, so a later call
		// only sees services started since.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// Only intents naming a class in a .wom.service. package are created; intents with no
			// component or with another class are skipped.
			if (intent.getComponent() == null || !intent.getComponent().getClassName().contains(".wom.service.")) {
				continue; // bound (bindService), not started
			}
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Every service gets flags 0 and start id 1.
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			System.out.println("  (service started: " + cls.getSimpleName() + ")");
		}
	}

	private static void printRequests() {
		for (; seen < AppHost.server().requests.size(); seen++) {
			Req r = AppHost.server().requests.get(seen);
			// num is appended only when the request carries a non-empty num.
			System.out.println("  request " + r.tag + (r.str("num").isEmpty() ? "" : " num=" + r.str("num")));
		}
	}
}
