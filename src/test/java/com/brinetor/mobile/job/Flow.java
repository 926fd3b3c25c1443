/*
 * Collects the user's steps shared by the broadband and job tests, driving the real screens
 * against the stub server. mainScreen() waits for the full module list, jobList() goes on through
 * the job module and its login, and broadbandServices() goes on again into one job's broadband
 * step. Screens started for a result get their results back through back(), matched by intent.
 * open() and waitOpen() build the next started screen, and settle() lets answers in flight and
 * serial background tasks end so that later clicks are not raced by work left over.
 */
package com.brinetor.mobile.job;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.broadband.BbServicesActivity;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The user's steps that the broadband and job tests share: the main screen, its login, lists. */
public class Flow {
	/** The main screen once its module list has come. */
	public static ActivityController<MainActivity> mainScreen() {
		// Waits until the grid has at least as many items as the server's store holds modules, so
		// name lookups see the full list.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		GridView grid = (GridView) c.get().findViewById(R.id.gridView);
		int modules = AppHost.server().store.list("modules").size();
		AppHost.waitUntil("the module list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() >= modules);
		return c;
	}

	/** The main screen's module of that name, as listed. */
	public static ModuleData module(Activity main, String name) {
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// Every item is taken as ModuleData, and the first with exactly that name is returned.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			ModuleData d = (ModuleData) grid.getAdapter().getItem(i);
			if (name.equals(d.name)) {
				return d;
			}
		}
		throw new AssertionError("no module " + name);
	}

	public static void tapModule(Activity main, String name) {
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((ModuleData) grid.getAdapter().getItem(i)).name)) {
				// Clicks by position with a null view, as the grid's listener receives it.
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no module " + name);
	}

	/** Logs in on the login screen that `from` opened and hands its result back. */
	public static void login(Activity from, String num, String pas) {
		// follow picks up the login screen that the module tap started.
		LoginActivity login = AppHost.follow(from);
		((EditText) login.findViewById(R.id.phone_number_et)).setText(num);
		((EditText) login.findViewById(R.id.passwd_et)).setText(pas);
		login.findViewById(R.id.login_btn).performClick();
		// The login screen finishing is the sign that it set its result.
		AppHost.waitUntil("the login", login::isFinishing);
		back(from, login);
	}

	/**
	 * Hands the result of a finished screen back to the screen that started it for a result, found
	 * by the finished screen's own intent (the shadows' list of started screens is shared by all).
	 */
	public static void back(Activity from, Activity finished) {
		// receiveResult matches the start-for-result by the finished screen's intent, then
		// delivers its result code and data to `from`.
		shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** The screen that `from` started last, built as the system would; null if none. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> open(Activity from) {
		// getNextStartedActivity takes the intent off the list, so a second call opens the one
		// after it or returns null.
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) {
			return null;
		}
		try {
			// Loads the class named by the component, builds it with the same intent so its extras
			// arrive, and runs setup through resume.
			return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until `from` has started a screen of that class, and opens it. */
	public static <T extends Activity> ActivityController<T> waitOpen(Activity from, Class<T> cls) {
		AppHost.waitUntil(cls.getSimpleName(), () -> {
			// peek leaves the intent in place for open() to take, and only a screen of exactly
			// that class ends the wait.
			Intent i = shadowOf(from).peekNextStartedActivity();
			return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
		});
		return open(from);
	}

	/** A tap on a list row (position counted as the list's listener counts it). */
	public static void tapRow(AdapterView<?> list, int position) {
		list.performItemClick(null, position, position);
	}

	/** The texts of a list's row as its adapter shows it. */
	public static String rowText(AdapterView<?> list, int i) {
		// Builds a fresh row view for position i in a throwaway parent and collects its texts.
		return texts(list.getAdapter().getView(i, null, new FrameLayout(list.getContext())));
	}

	private static String texts(View v) {
		// Depth first, each TextView's text is followed by a bar, so a row with texts A and B
		// gives "A|B|"; views that are neither text nor groups add nothing.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The user's pull down on a pull-to-refresh list. */
	public static void pull(View v) {
		// Sent straight to onTouchEvent: a press at y 0, a move to y 2000 after 10 ms and a
		// release after 20 ms, a drag far down the list.
		v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		v.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 2000, 0));
		v.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 2000, 0));
	}

	/** Whether a pull-to-refresh list still waits for its refresh. */
	public static boolean refreshing(View v) {
		try {
			// mRefreshing is a private field of the library's PullToRefreshBase, read by
			// reflection; any failure fails the test.
			java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mRefreshing");
			f.setAccessible(true);
			return f.getBoolean(v);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Main screen, 任务奖励, login, and the job list that opens. */
	public static JobListActivity jobList(ActivityController<MainActivity> main) {
		tapModule(main.get(), "任务奖励");
		login(main.get(), "18600000001", "852147");
		JobListActivity a = waitOpen(main.get(), JobListActivity.class).get();
		// the main screen, told of the login, asks which jobs can be rewarded and then clears the
		// phone's click logs: let that end before the user's next clicks
		String tk = new UserInfoSharedPreferences(a).getToken();
		// Needs a check that carries this login's token and is already answered, so an earlier
		// check cannot end the wait.
		AppHost.waitUntil("the main screen's job check", () -> AppHost.server().requests.stream()
				.anyMatch(r -> r.tag.endsWith("task_getCanRewardTask.cst") && tk.equals(r.params.get("tk")) && r.answered));
		settle();
		return a;
	}

	/** Lets answers under way arrive and the app's background tasks (run one after another) end. */
	public static void settle() {
		// Twenty rounds: each waits for answers, then queues a marker on AsyncTask.SERIAL_EXECUTOR
		// that runs only after the tasks queued before it, waits up to 5 s for it and 50 ms more;
		// later rounds catch tasks that earlier answers queued.
		for (int i = 0; i < 20; i++) {
			AppHost.waitUntil("the answers under way", AppHost::answered);
			java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
			android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			try {
				// A round whose marker is not reached within 5 s goes on to the next.
				done.await(5, java.util.concurrent.TimeUnit.SECONDS);
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Runs what the ended work posted to the main looper.
		AppHost.idle(0);
	}

	public static ListView list(Activity a, int id) {
		// The ListView inside the pull-to-refresh wrapper; its positions count the header rows.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The job's row on the list (positions as the list counts them, its header row first). */
	public static void openJob(JobListActivity a, String title) {
		ListView l = list(a, R.id.listview_starting_jobs);
		// Walks adapter positions, headers included, so the position given to tapRow is the one
		// the listener gets.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			if (rowText(l, i).contains(title)) {
				tapRow(l, i);
				return;
			}
		}
		throw new AssertionError("no job " + title);
	}

	/**
	 * The broadband services as the user reaches them: main screen, 任务奖励, the job 宽带体验 and its
	 * step 打开宽带提速; the services screen opens on the broadband login screen.
	 */
	public static BbServicesActivity broadbandServices() {
		JobListActivity a = jobList(mainScreen());
		openJob(a, "宽带体验");
		JobDetailsActivity d = waitOpen(a, JobDetailsActivity.class).get();
		// Row 1, as the listener counts rows, is the step that opens the broadband services.
		tapRow(d.mListView, 1);
		return AppHost.follow(d);
	}

	/** The right-hand action of a screen's action bar. */
	public static void rightAction(Activity a) {
		ViewGroup right = a.findViewById(R.id.ui_actionbar_right_layout);
		// The last child of the bar's right-hand layout.
		right.getChildAt(right.getChildCount() - 1).performClick();
	}

	public static String toast() {
		// An empty string when no toast was shown, so comparisons need no null check.
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? "" : t.toString();
	}
}
