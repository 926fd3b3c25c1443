/*
 * Test base class and static helpers that let Robolectric tests drive the app against a
 * StubServer. Tests call server before the app reads its settings and bindServices before screens
 * need the services, then move the app with idle, waitUntil and follow, and check the outcome with
 * sent, answered and screenText. The @After hook drops the app's shared request queue so no answer
 * crosses into the next test.
 */
package com.brinetor.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinetor.mobile.wlan.WlanUtilService;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.WomApplication;
import com.brinetor.mobilewlan.service.WlanService;
import com.rensalia.power.mobileservice.service.impl.TestService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * The host's part, as a device does it: the server replacement on a free port with wom.server and
 * wom.speed.host pointing at this machine, the app's bound services registered with Robolectric,
 * the main looper run, and the activities that a screen starts followed. Each test class extends it,
 * so the requests of a test are dropped when it ends.
 */
public class AppHost {
	/**
	 * Shared by every test class in the JVM; created once by server.
	 */
	private static StubServer server;

	/** The server replacement; started once, before the app reads its settings. */
	public static synchronized StubServer server() {
		if (server == null) {
			try {
				// Port 0 asks the system for a free port.
				server = new StubServer(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			// Set only when the server is created, so the properties never change during the run.
			System.setProperty("wom.server", server.url());
			System.setProperty("wom.speed.host", "127.0.0.1");
		}
		return server;
	}

	/** Registers the app's own bound services, as the device would, and binds them again. */
	public static void bindServices() {
		Application app = RuntimeEnvironment.getApplication();
		register(app, new Intent("com.rensalia.power.mobileservice.service.impl.TestService").setPackage(app.getPackageName()), TestService.class);
		register(app, new Intent(app, WlanUtilService.class), WlanUtilService.class);
		register(app, new Intent(app, WlanService.class), WlanService.class);
		((WomApplication) app).reBindService();
		// Idling the main looper delivers the pending service connections before the method
		// returns.
		idle(0);
	}

	private static void register(Application app, Intent intent, Class<? extends Service> cls) {
		// Each service is created through Robolectric so onCreate runs, and its binder is what
		// bindService with this intent will return.
		Service service = Robolectric.buildService(cls, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), service.onBind(intent));
	}

	/**
	 * Drops the app's one request queue, which outlives a test: requests still under way are
	 * cancelled (so no answer reaches the next test's screens) and the next request makes a new queue.
	 */
	public static void dropRequests() {
		// The filter accepts every request, so all queued and running ones are cancelled.
		HttpTools.getInstance(RuntimeEnvironment.getApplication()).cancelAll(request -> true);
		HttpTools.stop();
	}

	/** After each test: no answer that it asked for reaches a later test's screens or its set-up. */
	@After
	public void dropRequestsAfterTest() {
		dropRequests();
	}

	/** True when a request whose path contains the given text reached the server after the first {@code from}. */
	public static boolean sent(int from, String path) {
		return server().requests.stream().skip(from).anyMatch(r -> r.tag.contains(path));
	}

	/** True when no request of the app is under way: each answer has reached its listener. */
	public static boolean answered() {
		boolean[] open = {false};
		// The filter only records that some request exists and returns false, so nothing is
		// cancelled; cancelAll is used just to visit the queue.
		HttpTools.getInstance(RuntimeEnvironment.getApplication()).cancelAll(request -> {
			open[0] = true;
			return false;
		});
		return !open[0];
	}

	/** Runs the main looper for the given time of the app's clock. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Runs the main looper until the condition holds (answers come on other threads), at most 15 s.
	 * The condition is read while no server handler runs, so the store is seen whole.
	 */
	public static void waitUntil(String what, BooleanSupplier condition) {
		waitUntil(what, condition, 15000);
	}

	/** {@link #waitUntil(String, BooleanSupplier)} for at most the given milliseconds. */
	public static void waitUntil(String what, BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (server().store) {
				if (condition.getAsBoolean()) {
					return;
				}
			}
			// The deadline is checked after the condition, so a condition that holds at the last
			// moment still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				// Short sleeps give answer threads time to post their callbacks before the next
				// idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity that the given one started last, as the system would, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		// getNextStartedActivity consumes the intent, so calling follow twice for the same start
		// returns null the second time.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup takes the activity through create to resume and makes it visible, as for a
			// shown screen.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the result of a finished screen back to the screen that started it for a result. */
	public static void returnResult(Activity from, Activity finished) {
		ShadowActivity child = shadowOf(finished);
		Intent started = finished.getIntent();
		// Drains every pending start-for-result and keeps the last one aimed at the finished
		// screen's component; if none matches, the finished screen's own intent is used.
		for (ShadowActivity.IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null;) {
			if (finished.getComponentName().equals(r.intent.getComponent())) {
				started = r.intent;
			}
		}
		shadowOf(from).receiveResult(started, child.getResultCode(), child.getResultIntent());
	}

	/** The texts that a screen shows: every visible TextView (buttons and fields included). */
	public static String screenText(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		// Each text is followed by " | " and trim drops only the final space, so texts A and B
		// give "A | B |".
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		// An invisible view hides its whole subtree, so its children are not visited.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
