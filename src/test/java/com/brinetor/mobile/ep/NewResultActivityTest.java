/*
 * Checks the kept results list and one result's report against rows written straight into the
 * local database, with no measurement run. keep() creates a Result, then per-sample KPI rows tied
 * to its id, and then updates the row with the samples' highest and lowest download. openResults()
 * and AppHost.follow take the user from the speed screen to the list and from a row to its report.
 * The tests cover order and figures, the chart's limit of five samples, the share text and an
 * empty list; the chart's sample arrays are read by reflection.
 */
package com.brinetor.mobile.ep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.ep.model.KpiResult;
import com.brinetor.mobile.ep.model.Result;
import com.brinetor.mobile.ep.net.PhoneStateMonitor;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.wom.gz.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The kept results (诊断记录), opened from the speed test screen's action, and one result's report
 * (诊断详情) with its chart. The results are those that earlier tests on this phone kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SpeedHost.RealSleep.class, SpeedHost.LinkCounters.class })
public class NewResultActivityTest extends AppHost {

	@BeforeClass
	public static void host() {
		AppHost.server();
	}

	@Before
	public void setUp() {
		SpeedHost.device();
		SpeedHost.login("18600000001", "852147");
		// Deletes every kept Result so each test sees only the rows it writes.
		DBUtil.getResultDao().delete(DBUtil.getResultDao().queryForAll());
	}

	/** Two kept results, newest first, with their figures; the first opens its report and chart. */
	@Test
	public void keptResultsAndTheirReport() {
		MobileEpActivity ep = SpeedHost.openFromMain();
		// The two sti values are ten minutes apart (1700000000000 and 1700000600000 ms) and the
		// later one must be listed first; secr 1 and 0 show that rows marked sent and unsent are
		// both listed.
		Result older = keep(ep, 1700000000000L, 1, 2560, 1280, 35, new long[] { 2400, 2500, 2600, 2700, 2600 });
		Result newer = keep(ep, 1700000600000L, 0, 4096, 2048, 12, new long[] { 4000, 4100, 4096, 4200, 4084 });

		NewResultActivity list = openResults(ep);
		LinearLayout rows = list.findViewById(R.id.listlinearLayout);
		AppHost.waitUntil("the kept results", () -> rows.getChildCount() == 2);
		View first = rows.getChildAt(0);
		// Row figures are kbit/s over 1024 with two decimals, 4096 showing 4.00 and 2048 showing
		// 2.00; ping is shown as stored.
		assertEquals("4.00", SpeedHost.text(first, R.id.down_view));
		assertEquals("2.00", SpeedHost.text(first, R.id.up_view));
		assertEquals("12", SpeedHost.text(first, R.id.ping_view));
		// The older row: 2560 / 1024 gives 2.50.
		assertEquals("2.50", SpeedHost.text(rows.getChildAt(1), R.id.down_view));
		assertEquals("35", SpeedHost.text(rows.getChildAt(1), R.id.ping_view));

		first.performClick();
		// follow opens the report that the row's click started.
		NewReportActivity report = AppHost.follow(list);
		LinearLayout chartLayout = report.findViewById(R.id.diagnostic_chartLinearlayout);
		AppHost.waitUntil("the report", () -> chartLayout.getChildCount() > 0);
		// The report shows kbit/s with two decimals: hdav 4096, with hdmx 4200 and hdmi 4000 as
		// keep() took them from the samples.
		assertEquals("4096.00", SpeedHost.text(report, R.id.avgDown));
		assertEquals("4200.00", SpeedHost.text(report, R.id.maxDown));
		assertEquals("4000.00", SpeedHost.text(report, R.id.minDown));
		assertEquals("2048.00", SpeedHost.text(report, R.id.avgUp));
		assertEquals("12", SpeedHost.text(report, R.id.avgPing));
		// Only the comma between the two coordinates is checked, not their digits.
		assertTrue(SpeedHost.text(report, R.id.jwd).contains(","));
		// The chart is the layout's last child.
		View chart = chartLayout.getChildAt(chartLayout.getChildCount() - 1);
		// down holds the download samples in the order kept; up holds the upload samples, each
		// half of its download sample (4000 gives 2000).
		assertArrayEquals(new double[] { 4000, 4100, 4096, 4200, 4084 }, field(chart, "down"), 0);
		assertArrayEquals(new double[] { 2000, 2050, 2048, 2100, 2042 }, field(chart, "up"), 0);
		assertNotNull(older);
		assertNotNull(newer);
	}

	/** A result with more samples than the chart's five slots: the first five are charted, the figures shown. */
	@Test
	public void reportOfSixSamplesChartsTheFirstFive() {
		MobileEpActivity ep = SpeedHost.openFromMain();
		// The sixth sample 3900 is the lowest; minDown comes from the row's hdmi, so it shows 3900
		// though the chart leaves that sample out.
		keep(ep, 1700000600000L, 0, 4096, 2048, 12, new long[] { 4000, 4100, 4096, 4200, 4084, 3900 });
		NewResultActivity list = openResults(ep);
		LinearLayout rows = list.findViewById(R.id.listlinearLayout);
		AppHost.waitUntil("the kept result", () -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
		NewReportActivity report = AppHost.follow(list);
		LinearLayout chartLayout = report.findViewById(R.id.diagnostic_chartLinearlayout);
		AppHost.waitUntil("the report", () -> chartLayout.getChildCount() > 0);
		assertEquals("3900.00", SpeedHost.text(report, R.id.minDown));
		assertEquals("2048.00", SpeedHost.text(report, R.id.avgUp));
		View chart = chartLayout.getChildAt(chartLayout.getChildCount() - 1);
		// Only the first five samples are charted; 3900 and its upload 1950 are absent.
		assertArrayEquals(new double[] { 4000, 4100, 4096, 4200, 4084 }, field(chart, "down"), 0);
		assertArrayEquals(new double[] { 2000, 2050, 2048, 2100, 2042 }, field(chart, "up"), 0);
	}

	/** The report's share action (Sina) opens the share editor with the kept result's figures. */
	@Test
	public void reportSharesItsFigures() {
		MobileEpActivity ep = SpeedHost.openFromMain();
		keep(ep, 1700000600000L, 0, 4096, 2048, 12, new long[] { 4000, 4100, 4096, 4200, 4084 });
		NewResultActivity list = openResults(ep);
		LinearLayout rows = list.findViewById(R.id.listlinearLayout);
		AppHost.waitUntil("the kept result", () -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
		NewReportActivity report = AppHost.follow(list);
		// Waits on the shown figure so the share action is used only once the report holds the
		// kept result.
		AppHost.waitUntil("the report", () -> "4096.00".equals(SpeedHost.text(report, R.id.avgDown)));
		((ViewGroup) report.findViewById(R.id.ui_actionbar_right_layout)).getChildAt(0).performClick();
		// The share action's dialog is the latest one shown; its share_sina_btn opens the editor.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.share_sina_btn).performClick();
		com.brinetor.mobile.wom.ShareEditActivity edit = AppHost.follow(report);
		// The share text gives the row's figures in Mbps (2048 and 4096 as 2.00 and 4.00) and the
		// ping of 12 ms.
		assertTrue(SpeedHost.text(edit, R.id.share_edit).contains("上传2.00Mbps，下载4.00Mbps，时延12ms"));
	}

	/** With no result kept yet the list says so. */
	@Test
	public void noResultsYet() {
		MobileEpActivity ep = SpeedHost.openFromMain();
		NewResultActivity list = openResults(ep);
		// The empty message turning visible is the sign that loading ended with no rows.
		AppHost.waitUntil("the empty list", () -> list.findViewById(R.id.diagnostic_Text).getVisibility() == View.VISIBLE);
		assertEquals("暂无测速记录", SpeedHost.text(list, R.id.diagnostic_Text));
		assertEquals(0, ((ViewGroup) list.findViewById(R.id.listlinearLayout)).getChildCount());
	}

	/** The action at the right of the speed test screen's bar opens the kept results. */
	private static NewResultActivity openResults(MobileEpActivity ep) {
		// The last child of the bar's right-hand layout is the results action; idle(0) runs the
		// click's work before follow reads the started screen.
		ViewGroup actions = ep.findViewById(R.id.ui_actionbar_right_layout);
		actions.getChildAt(actions.getChildCount() - 1).performClick();
		AppHost.idle(0);
		return AppHost.follow(ep);
	}

	/** A result as a test keeps it: the Result row and its download (3) and upload (6) samples. */
	private static Result keep(MobileEpActivity ep, long sti, int secr, double down, double up, int ping, long[] downs) {
		// Fills the fields the list and report show; eti is 50 s after sti, and the highest and
		// lowest ping are ping + 3 and ping - 2.
		Result r = new Result();
		r.imei = SpeedHost.IMEI;
		r.phone = "18600000001";
		r.sti = sti;
		r.eti = sti + 50000;
		r.secr = secr;
		r.lat = 23.129f;
		r.lng = 113.264f;
		r.hdav = down;
		r.huav = up;
		r.pavd = ping;
		r.pmxd = ping + 3;
		r.pmid = ping - 2;
		// max starts at 0 and min at Long.MAX_VALUE, so the first sample sets both.
		long max = 0, min = Long.MAX_VALUE;
		// The row is created before its samples because each sample is built with r.id, read after
		// the create.
		DBUtil.getResultDao().create(r);
		// The monitor builds each sample row for the result; its first argument picks the kind of
		// sample.
		PhoneStateMonitor phone = new PhoneStateMonitor(ep);
		for (long d : downs) {
			KpiResult k = phone.getKpiResult(3, r.id);
			k.hd = d;
			DBUtil.getKpiDao().create(k);
			KpiResult u = phone.getKpiResult(6, r.id);
			// Each upload sample is half its download sample, in long division: 4084 gives 2042.
			u.hu = d / 2;
			DBUtil.getKpiDao().create(u);
			max = Math.max(max, d);
			min = Math.min(min, d);
		}
		r.hdmx = max;
		r.hdmi = min;
		// The second write stores hdmx and hdmi, known only after the loop.
		DBUtil.getResultDao().update(r);
		return r;
	}

	// Reads a double[] field declared on the chart's own class by reflection; any reflection
	// failure fails the test as an AssertionError.
	private static double[] field(View chart, String name) {
		try {
			java.lang.reflect.Field f = chart.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (double[]) f.get(chart);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
