/*
 * Drives the speed test screen end to end against the stub server, with the shadows in @Config
 * making sleeps real and feeding the traffic counters from the stub peers, so measured speeds
 * follow the peers' pacing. Each test first resets the server and device through SpeedHost, logs
 * in, and then opens the screen from the main screen's module. The first test runs a whole
 * measurement and checks the rows the server stored, the figures on screen and the local Result
 * row. The second walks the checks before a test one at a time, and the third moves the server's
 * activity past its end.
 */
package com.brinetor.mobile.ep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.ep.config.Singleton;
import com.brinetor.mobile.ep.model.Result;
import com.brinetor.mobile.ep.ui.MyVerticalScrollor;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.wom.gz.R;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The speed test screen, reached from the main screen's module of type 5. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SpeedHost.RealSleep.class, SpeedHost.LinkCounters.class })
public class MobileEpActivityTest extends AppHost {
	// The store is the server's single shared one; SpeedHost.device resets it in setUp, so reads
	// here only see what the current test caused.
	private final Store store = AppHost.server().store;

	@BeforeClass
	public static void host() {
		// Reaches the shared server once for the class, before any instance field reads its store.
		AppHost.server();
	}

	@Before
	public void setUp() {
		// Order matters: device() resets the store and clears the local registration before the
		// login, so every test starts logged in but unregistered.
		SpeedHost.device();
		SpeedHost.login("18600000001", "852147");
	}

	/** Check use, registration, the whole test on the peers, its report, score and judgement. */
	@Test
	public void speedTestMeasuresReportsAndScores() {
		MobileEpActivity ep = SpeedHost.openFromMain();
		// The activity button turns visible only once the activity check is answered, and the rule
		// text compared next comes from that same answer.
		AppHost.waitUntil("the activity check", () -> ep.findViewById(R.id.active_button).getVisibility() == View.VISIBLE);
		assertEquals(SpeedHost.activity(store).get("rule").getAsString(), SpeedHost.text(ep, R.id.rule_info));
		// The screen only starts the heart service; running it here registers the phone, which the
		// next assertion checks on the server's side.
		SpeedHost.runHeartService(ep);
		assertEquals("18600000001", store.find("speedDevices", "num", "18600000001").get("num").getAsString());

		// Registered, with storage mounted and location on, no check refuses, so the whole
		// measurement runs.
		SpeedHost.tapSpeedButton(ep);
		// Uses the 120 s wait because the test samples once a second against the peers; one run
		// leaves exactly one row in each of the three lists.
		SpeedHost.await("report, score and judgement", () -> store.list("speedResults").size() == 1
				&& store.list("speedScores").size() == 1 && store.list("speedJudges").size() == 1);
		SpeedHost.await("the stars", () -> !ep.isTesting() && Singleton.getInstance().getStarLevel() == 5.0);

		JsonObject r = store.list("speedResults").get(0).getAsJsonObject();
		assertEquals("18600000001", r.get("phone").getAsString());
		double down = r.get("hdav").getAsDouble(), up = r.get("huav").getAsDouble();
		// paced at 2 x 256 KB/s down and 2 x 1.5 MB/s up: about 4096 and 24576 kbit/s
		assertTrue("download " + down, down > 2048 && down < 6144);
		// The bounds leave room for timing jitter: half to one and a half times the download
		// figure (2048 to 6144 around 4096), a third to five thirds of the upload figure (8192 to
		// 40960 around 24576).
		assertTrue("upload " + up, up > 8192 && up < 40960);
		assertTrue("ftp down " + r.get("fdavp"), r.get("fdavp").getAsDouble() > 2048);
		assertTrue("ftp up " + r.get("fuavp"), r.get("fuavp").getAsDouble() > 1024);
		// The ping average must be 0 to 99 ms, the peers being on this machine.
		assertTrue(r.get("pavd").getAsInt() >= 0 && r.get("pavd").getAsInt() < 100);
		assertTrue("kpis " + r.get("kpis"), r.get("kpis").getAsInt() >= 20);
		DecimalFormat df = new DecimalFormat("#0.00");
		// The screen shows kbit/s divided by 1024 with two decimals, so a download of 4096 shows
		// as 4.00 with the unit Mbps.
		assertEquals(df.format(down / 1024), SpeedHost.text(ep, R.id.download_text));
		assertEquals(df.format(up / 1024), SpeedHost.text(ep, R.id.upload_text));
		assertEquals("Mbps", SpeedHost.text(ep, R.id.diagnostic_down_text));

		JsonObject judged = store.list("speedJudges").get(0).getAsJsonObject();
		assertFalse(judged.get("poor").getAsBoolean());
		// The judgement's down figure is the result's ftp download, within 0.01.
		assertEquals(r.get("fdavp").getAsDouble(), judged.get("down").getAsDouble(), 0.01);
		assertEquals(0, ((MyVerticalScrollor) ep.findViewById(R.id.myVerticalScrollor)).getCurScreen());
		assertEquals(5.0, store.list("speedScores").get(0).getAsJsonObject().get("score").getAsDouble(), 0);

		// sti identifies the local row; the wait keeps querying because the mark only changes once
		// the server's answer arrives.
		long sti = r.get("sti").getAsLong();
		// the server's answer clears the row's unsent mark
		SpeedHost.await("the row marked sent", () -> DBUtil.getResultDao().queryForEq("sti", sti).get(0).secr == 0);
		Result kept = DBUtil.getResultDao().queryForEq("sti", sti).get(0);
		assertEquals(down, kept.hdav, 0.01);
	}

	/** Each check before the test, in its order, refuses with its message; registration on demand. */
	@Test
	public void refusedUntilTheDeviceCanTest() {
		// The checks are tried in the screen's own order, one condition changed at a time, so each
		// toast shows which check refused: storage, then location, then registration.
		MobileEpActivity ep = SpeedHost.openFromMain();

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		SpeedHost.tapSpeedButton(ep);
		assertEquals("SDcard未加载!", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LocationManager lm = (LocationManager) ep.getSystemService(Context.LOCATION_SERVICE);
		// Both providers off; enabling GPS alone below is enough to get past the location check.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		SpeedHost.tapSpeedButton(ep);
		assertEquals("请打开GPS再进行测速", ShadowToast.getTextOfLatestToast());

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The phone is still unregistered after device(), so the third check refuses and no test
		// starts.
		SpeedHost.tapSpeedButton(ep);
		assertEquals("连接不到服务器...", ShadowToast.getTextOfLatestToast());
		assertFalse(ep.isTesting());
		// the refusal asked the test service to register
		AppHost.waitUntil("registration", () -> com.rensalia.power.mobileservice.db.util.DBUtil.isRegist(ep));
		// The registration reached the server's store, not only the local flag.
		assertNotNull(store.find("speedDevices", "num", "18600000001"));

		// registered now: the heart service's first beat is a heartbeat
		SpeedHost.runHeartService(ep);
		// A count of one beat means the service's first run, now registered, sent a heartbeat
		// rather than registering again.
		AppHost.waitUntil("a heartbeat", () -> store.find("speedDevices", "num", "18600000001").get("beats").getAsInt() == 1);
	}

	/** An activity past its end: the check says so and the activity button is hidden. */
	@Test
	public void endedActivityHidesItsButton() {
		// The end date is changed before the screen opens, so its first activity check already
		// gets it.
		SpeedHost.activity(store).addProperty("end", "2020-01-31");
		MobileEpActivity ep = SpeedHost.openFromMain();
		// Waits first for the request to go out, then for its answer to set the expired flag.
		AppHost.waitUntil("the activity check", () -> AppHost.server().requests.stream().anyMatch(q -> q.tag.contains("checkUserActivity")));
		AppHost.waitUntil("the answer", () -> Singleton.getInstance().isExpired());
		// Runs what the answer posted to the UI before the button's visibility is read.
		AppHost.idle(0);
		assertEquals(View.INVISIBLE, ep.findViewById(R.id.active_button).getVisibility());
	}
}
