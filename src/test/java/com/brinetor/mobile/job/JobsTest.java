/*
 * Tests jobs and their rewards from the main screen's job module, with the stub server's store
 * holding the jobs, their steps' counts, rewards and accounts. Each test resets that store, drops
 * requests still in flight and clears the phone's click and data logs, then goes through Flow to
 * the job list. The helpers read the store (a step's count, the account's points) and count the
 * server's requests by tag, so waits can tell a new request from an earlier one. The tests follow
 * a job from its steps to its reward, the counting of click logs by interval, the order of the
 * list and the paging of the received list.
 */
package com.brinetor.mobile.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.broadband.BbServicesActivity;
import com.brinetor.mobile.broadband.BbSpeedUpActivity;
import com.brinetor.mobile.broadband.WomAccountLoginActivity;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

/** Jobs and rewards, from the main screen's 任务奖励 module. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends AppHost {
	/**
	 * Set once for the class; the same store is reset before each test.
	 */
	static Store store;

	@BeforeClass
	public static void host() {
		store = AppHost.server().store;
	}

	@Before
	public void reset() throws Exception {
		// Store, in-flight answers and both log tables are cleared, so no earlier test's clicks or
		// answers count in this one.
		store.reset();
		AppHost.dropRequests(); // no answer of an earlier test stays in flight in the shared queue
		DBUtil.getClickLogDao().deleteBuilder().delete();
		DBUtil.getDataLogDao().deleteBuilder().delete();
	}

	/** The main screen's answered checks of the jobs that can be rewarded. */
	static long checks() {
		// Answered checks only; callers compare against a count taken earlier to wait for a new
		// check.
		return AppHost.server().requests.stream().filter(r -> r.tag.endsWith("task_getCanRewardTask.cst") && r.answered).count();
	}

	static int fnum(String tid, String sid) {
		// The step's done count in the store for that job and step, or 0 when no such pair exists.
		for (JsonElement e : store.list("jobSteps")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("tid").getAsString().equals(tid) && o.get("sid").getAsString().equals(sid)) {
				return o.get("fnum").getAsInt();
			}
		}
		return 0;
	}

	static int points() {
		return store.find("accounts", "num", "18600000001").get("points").getAsInt();
	}

	static long requests(String tag) {
		// Counts every request with that tag, answered or not, matched on the tag with ".cst"
		// appended.
		return AppHost.server().requests.stream().filter(r -> r.tag.endsWith(tag + ".cst")).count();
	}

	@Test
	public void jobListsShowJobsOnOfferAndTaken() {
		JobListActivity a = Flow.jobList(Flow.mainScreen());
		String text = AppHost.screenText(a);
		// The list on offer shows both jobs by title.
		assertTrue(text, text.contains("宽带体验") && text.contains("每日签到"));

		((RadioButton) a.findViewById(R.id.rad_job_received)).setChecked(true);
		AppHost.waitUntil("the received list", () -> AppHost.screenText(a).contains("您还没有领取过奖励"));
		// The received list has no rows once its header and footer are left out.
		assertEquals(0, items(Flow.list(a, R.id.listview_reveived_jobs)));
	}

	/** The rows of a list without its header and footer rows. */
	static int items(ListView l) {
		// A list with one header, one footer and 15 job rows has a count of 17 and gives 15.
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static void reward(JobDetailsActivity d) {
		// The reward button sits on the adapter's last row; the row is built fresh and its button
		// clicked.
		int last = d.mJobStepAdapter.getCount() - 1;
		Button b = (Button) d.mJobStepAdapter.getView(last, null, d.mListView).findViewById(R.id.btn_job_detail_reward_get);
		b.performClick();
	}

	@Test
	public void jobStepsDoneThenRewardTaken() {
		ActivityController<MainActivity> main = Flow.mainScreen();
		JobListActivity a = Flow.jobList(main);
		Flow.openJob(a, "宽带体验");
		ActivityController<JobDetailsActivity> dc = Flow.waitOpen(a, JobDetailsActivity.class);
		JobDetailsActivity d = dc.get();
		assertTrue(AppHost.screenText(d), AppHost.screenText(d).contains("打开宽带提速"));

		// the reward before the steps are done is refused by the screen
		reward(d);
		// The screen refuses on its own while a step is undone.
		assertEquals("请完成全部活动步骤", Flow.toast());

		// step 2, the web page: opened in the app, counted by the server
		Flow.tapRow(d.mListView, 2);
		WebViewActivity web = AppHost.follow(d);
		assertTrue(web.getIntent().getStringExtra("url"), web.getIntent().getStringExtra("url").endsWith("/html/job/broadband.html?num=18600000001"));
		// The page's load is counted on the server, which raises the step's count to 1.
		AppHost.waitUntil("the web step counted", () -> fnum("T001", "S00000002a") == 1);

		// step 1, the broadband services: its speed-up opened once (a click log)
		Flow.tapRow(d.mListView, 1);
		BbServicesActivity bb = AppHost.follow(d);
		WomAccountLoginActivity bbLogin = AppHost.follow(bb);
		// Answered checks before the broadband login, so the wait below needs one more.
		long checks = checks();
		bbLogin.findViewById(R.id.login_btn).performClick();
		AppHost.waitUntil("the broadband login", bbLogin::isFinishing);
		// its login broadcast has the main screen check the jobs again (and clear the click logs)
		AppHost.waitUntil("the main screen's second job check", () -> checks() > checks);
		Flow.settle();
		Flow.back(bb, bbLogin);
		Flow.tapRow((GridView) bb.findViewById(R.id.bb_services_grid), 0);
		assertTrue(AppHost.follow(bb) instanceof BbSpeedUpActivity);
		// Opening the speed-up logs exactly one click on the phone.
		assertEquals(1, DBUtil.getClickLogDao().queryForEq("btnId", "2.0.1").size());

		// back on the details, the click log reaches the server and both steps are done
		dc.pause().resume();
		// The wait needs both the server's count and the screen's own completion text.
		AppHost.waitUntil("the steps done", () -> fnum("T001", "S00000001a") == 1 && AppHost.screenText(d).contains("完成:1/1"));

		// back on the list and the main screen: the job marked as ready for its reward
		d.finish();
		long lists = requests("task_getStartingTaskList");
		Flow.back(a, d);
		AppHost.waitUntil("the list refreshed", () -> requests("task_getStartingTaskList") > lists);
		AppHost.idle(100);
		// The job flag is set once the refreshed list shows a job ready for its reward.
		AppHost.waitUntil("the job flag", () -> SingletonData.getInstance().jobFlag);
		// Paused and resumed before the module's red flag is read.
		main.pause().resume();
		assertTrue(Flow.module(main.get(), "任务奖励").redFlag);

		// the job opened again, its reward taken
		Flow.openJob(a, "宽带体验");
		JobDetailsActivity d2 = Flow.waitOpen(a, JobDetailsActivity.class).get();
		reward(d2);
		AppHost.waitUntil("the reward", () -> !store.list("jobRewards").isEmpty() && d2.mDialog.isShowing());
		// The account's points after the reward of 100.
		assertEquals(1300, points());
		assertEquals("恭喜您获得100积分", d2.mListReward.get(0).msg);

		// the details refreshed: the prize shown as taken, no more 领取奖励 row
		AppHost.waitUntil("the details refreshed", () -> d2.mJobStepAdapter.getCount() == 2 + 1 + 1);
		assertTrue(Flow.rowText(d2.mListView, d2.mListView.getHeaderViewsCount() + 3).contains("100积分"));

		// the list, told by the result, drops the job taken; the received tab lists it
		Flow.back(a, d2);
		// Only the other job stays on offer.
		AppHost.waitUntil("the list refreshed", () -> items(Flow.list(a, R.id.listview_starting_jobs)) == 1);
		ListView l = Flow.list(a, R.id.listview_starting_jobs);
		assertTrue(Flow.rowText(l, l.getHeaderViewsCount()).contains("每日签到"));
		main.pause().resume();
		// With no reward waiting, the red flag is off again.
		assertFalse(Flow.module(main.get(), "任务奖励").redFlag);
		((RadioButton) a.findViewById(R.id.rad_job_received)).setChecked(true);
		AppHost.waitUntil("the received list", () -> items(Flow.list(a, R.id.listview_reveived_jobs)) == 1);
	}

	/**
	 * Clicks counted by the rules of btns (one click per 20-hour interval), sent once with a pull of
	 * the list: the step started but not done keeps its last counted click on the phone.
	 */
	@Test
	public void clickLogsCountedOncePerIntervalAndSentOnce() {
		JobListActivity a = Flow.jobList(Flow.mainScreen());
		RadioButton starting = a.findViewById(R.id.rad_job_starting), received = a.findViewById(R.id.rad_job_received);
		// Each round checks received and then starting, so starting changes its state twice: two
		// clicks logged on the phone.
		for (int i = 0; i < 2; i++) {
			received.setChecked(true);
			starting.setChecked(true); // 1.6.1
		}
		assertEquals(2, DBUtil.getClickLogDao().queryForEq("btnId", "1.6.1").size());
		Flow.pull(a.findViewById(R.id.listview_starting_jobs));
		// Counted once though logged twice; the click logs are emptied and one data log stays for
		// the step that is not done.
		AppHost.waitUntil("the log counted", () -> fnum("T002", "S00000003a") == 1
				&& DBUtil.getClickLogDao().queryForEq("btnId", "1.6.1").isEmpty() && DBUtil.getDataLogDao().queryForAll().size() == 1);
		assertEquals("S00000003", DBUtil.getDataLogDao().queryForAll().get(0).stepId);

		// Counts before the second pull, to show it sends no log and that the count does not rise.
		long sent = requests("task_submitButtonCount"), lists = requests("task_getStartingTaskList");
		Flow.pull(a.findViewById(R.id.listview_starting_jobs));
		AppHost.waitUntil("the second pull", () -> requests("task_getStartingTaskList") > lists
				&& !Flow.refreshing(a.findViewById(R.id.listview_starting_jobs)));
		assertEquals(sent, requests("task_submitButtonCount"));
		assertEquals(1, fnum("T002", "S00000003a"));
	}

	/** A job whose steps are all done, its reward waiting, is listed first, though it ends later. */
	@Test
	public void jobReadyForItsRewardListedFirst() {
		// T002 is made to end later, so being listed first can only come from its waiting reward.
		store.find("jobs", "tid", "T002").addProperty("et", 1993456000000L);
		JobListActivity a = Flow.jobList(Flow.mainScreen());
		// Raises the step's count in the store after the list's first load, so only the pull below
		// sees it.
		for (JsonElement e : store.list("jobSteps")) { // the steps of 每日签到 done meanwhile
			if (e.getAsJsonObject().get("sid").getAsString().equals("S00000003a")) {
				e.getAsJsonObject().addProperty("fnum", 2);
			}
		}
		long lists = requests("task_getStartingTaskList");
		Flow.pull(a.findViewById(R.id.listview_starting_jobs));
		AppHost.waitUntil("the list refreshed", () -> requests("task_getStartingTaskList") > lists
				&& !Flow.refreshing(a.findViewById(R.id.listview_starting_jobs)));
		ListView l = Flow.list(a, R.id.listview_starting_jobs);
		assertTrue(Flow.rowText(l, l.getHeaderViewsCount()).contains("每日签到"));
		assertTrue(Flow.rowText(l, l.getHeaderViewsCount() + 1).contains("宽带体验"));
	}

	/** A monthly interval (720 hours): a second click the same day is not counted, on the list nor on the job's screen. */
	@Test
	public void clickLogsOfAMonthlyIntervalCountedOnce() {
		// Changed before the list loads, so the phone reads the changed rule.
		store.find("jobs", "tid", "T002").addProperty("btns", "S00000003a-1.6.1;2,720");
		JobListActivity a = Flow.jobList(Flow.mainScreen());
		RadioButton starting = a.findViewById(R.id.rad_job_starting), received = a.findViewById(R.id.rad_job_received);
		for (int i = 0; i < 2; i++) {
			received.setChecked(true);
			starting.setChecked(true); // 1.6.1
		}
		Flow.pull(a.findViewById(R.id.listview_starting_jobs));
		AppHost.waitUntil("the log counted", () -> fnum("T002", "S00000003a") == 1
				&& DBUtil.getClickLogDao().queryForEq("btnId", "1.6.1").isEmpty() && DBUtil.getDataLogDao().queryForAll().size() == 1);
		// Two more clicks the same day; opening the job's details must not count them either.
		for (int i = 0; i < 2; i++) {
			received.setChecked(true);
			starting.setChecked(true);
		}
		Flow.openJob(a, "每日签到");
		Flow.waitOpen(a, JobDetailsActivity.class);
		assertEquals(1, fnum("T002", "S00000003a"));
	}

	/** A page of the received list that failed to come is the one that the next tap on 点击加载更多 asks for. */
	@Test
	public void receivedListPageThatFailedComesOnTheNextTap() {
		JsonArray rewards = store.list("jobRewards");
		// Twenty rewards, more than the first page of 15.
		for (int i = 0; i < 20; i++) {
			JsonObject r = new JsonObject();
			r.addProperty("num", "18600000001");
			r.addProperty("tid", i == 0 ? "T009" : "T001"); // the oldest names a job that the server lacks: its page fails
			r.addProperty("time", "2026-01-01 00:00:00");
			rewards.add(r);
		}
		JobListActivity a = Flow.jobList(Flow.mainScreen());
		((RadioButton) a.findViewById(R.id.rad_job_received)).setChecked(true);
		ListView l = Flow.list(a, R.id.listview_reveived_jobs);
		// The first page shows 15 rows.
		AppHost.waitUntil("the first page", () -> items(l) == 15);
		View more = l.findViewById(R.id.load_more_layout);
		more.performClick();
		// The page naming the missing job fails and the failure toast is shown.
		AppHost.waitUntil("the failed page", () -> "连接服务器失败！".equals(Flow.toast()));
		// Gives the oldest reward a job the server has, so the same page can succeed when asked
		// again.
		rewards.get(0).getAsJsonObject().addProperty("tid", "T002");
		// The failure leaves the button enabled for another tap.
		assertTrue(more.isEnabled());
		more.performClick();
		// 15 + 5 rows only if the next tap asks for the page that failed.
		AppHost.waitUntil("the second page", () -> items(l) == 20);
	}
}
