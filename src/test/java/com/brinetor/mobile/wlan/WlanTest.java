/*
 * Drives the WLAN feature through its screens: it logs in through SettingsFlow, opens the WLAN
 * page by tapping its module on the main screen, flips the page's switch, and checks the state
 * text, the stored wlanConnStartTime and the notices the app posts. The services must be bound
 * with AppHost.bindServices before the page can go online; the one test that skips this sees the
 * unready state. Each test starts from the server store's seed and an empty request queue.
 */
package com.brinetor.mobile.wlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brinetor.mobile.AppHost;
import com.brinetor.mobile.utils.NotificationExtend;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.SetActivity;
import com.brinetor.mobile.wom.SettingsFlow;
import com.brinetor.mobile.wom.WomApplication;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobilewlan.service.WlanService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The WLAN page from the main screen, the WLAN services behind it, and the WLAN notification. */
@RunWith(RobolectricTestRunner.class)
public class WlanTest extends AppHost {
	static final String NUM = "18600000001", PAS = "852147";

	@BeforeClass
	public static void host() {
		AppHost.server();
	}

	@Before
	public void reset() {
		AppHost.server().store.reset();
		AppHost.dropRequests(); // no answer of an earlier test stays in flight in the shared queue
	}

	private static WomApplication app() {
		return (WomApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Reads the notice posted under this id from Robolectric's shadow of the notification manager,
	 * or null when none is up, so the tests use it both to find a notice and to prove one gone;
	 * here id 0 is the connected notice and id 1 the login reminder.
	 */
	private static Notification notification(int id) {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}

	/**
	 * The intent a tap on the notice would send, as Robolectric saved it in the content
	 * PendingIntent.
	 */
	private static Intent opens(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/** Taps the WLAN module of the main screen; the screen that it opens. */
	private static <T extends Activity> T tapWlan(MainActivity main) {
		// The module is found by its name, not its position; the caller's type decides what follow
		// returns, which is the WLAN page when logged in and the login screen when not.
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("WLAN".equals(((ModuleData) grid.getAdapter().getItem(i)).name)) {
				grid.performItemClick(null, i, i);
				return AppHost.follow(main);
			}
		}
		throw new AssertionError("no WLAN module");
	}

	private static String state(WifiMainPageActivity page) {
		return ((TextView) page.findViewById(R.id.wlan_state_text)).getText().toString();
	}

	/**
	 * The idle runs what the click posted to the main looper, so the state is read only after the
	 * switch has acted.
	 */
	private static void tapSwitch(WifiMainPageActivity page) {
		page.findViewById(R.id.wlan_switch_btn).performClick();
		AppHost.idle(0);
	}

	@Test
	public void wlanPageTurnsOnAndOffAndLeavingTheAppLogsOff() {
		AppHost.bindServices();
		SettingsFlow.login(NUM, PAS);
		MainActivity main = SettingsFlow.main();
		AppHost.idle(0);
		assertNull(notification(1));
		WifiMainPageActivity page = tapWlan(main);
		assertEquals(page.getString(R.string.wlan_state_off), state(page));

		tapSwitch(page);
		assertEquals(page.getString(R.string.wlan_state_on), state(page));
		assertEquals(page.getString(R.string.wlan_turn_off), ((TextView) page.findViewById(R.id.wlan_switch_btn)).getText().toString());
		assertTrue(SharedPreferencesUtil.getLong(page, "wlanConnStartTime", 0) > 0);
		// While online, notice 0 is up, and a tap on it reopens this WLAN page.
		assertEquals(WifiMainPageActivity.class.getName(), opens(notification(0)).getComponent().getClassName());

		tapSwitch(page);
		assertEquals(page.getString(R.string.wlan_state_off), state(page));
		// The read uses a default of -1, so only a stored 0 passes, not a missing key.
		assertEquals(0, SharedPreferencesUtil.getLong(page, "wlanConnStartTime", -1));
		assertNull(notification(0));

		tapSwitch(page);
		assertEquals(page.getString(R.string.wlan_state_on), state(page));
		// The first back press only shows the press-again toast; the second leaves the app, which
		// must end the session and clear the start time.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键则退出沃助手", SettingsFlow.toast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(readOnline());
		assertEquals(0, SharedPreferencesUtil.getLong(page, "wlanConnStartTime", -1));
	}

	@Test
	public void leavingTheAppAfterTheWlanServiceWentAwayStillEndsTheSessionAndUnbinds() {
		AppHost.bindServices();
		SettingsFlow.login(NUM, PAS);
		MainActivity main = SettingsFlow.main();
		AppHost.idle(0);
		WifiMainPageActivity page = tapWlan(main);
		tapSwitch(page);
		assertTrue(SharedPreferencesUtil.getLong(page, "wlanConnStartTime", 0) > 0);
		// the WLAN service's process ends: the system tells the app's connection to it
		ServiceConnection wlan = shadowOf(app()).getBoundServiceConnections().stream()
				.filter(c -> c.getClass().getName().endsWith("$MyServiceConnection")).reduce((x, y) -> y).get();
		// Picks the last bound connection whose class name ends in $MyServiceConnection, and get()
		// fails the test if none was bound; telling it of the disconnect leaves the app with no
		// live WLAN service when the user leaves.
		wlan.onServiceDisconnected(new ComponentName(app(), WlanService.class));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, SharedPreferencesUtil.getLong(page, "wlanConnStartTime", -1));
		assertTrue(shadowOf(app()).getUnboundServiceConnections().contains(wlan));
	}

	/**
	 * A RemoteException from the service call becomes an AssertionError, so the tests need no
	 * throws clause.
	 */
	private static boolean readOnline() {
		try {
			return app().iWlanservice.isOnline();
		} catch (android.os.RemoteException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void loggedOutUserLogsInFirstAndPageWaitsForTheService() {
		MainActivity main = SettingsFlow.main();
		LoginActivity login = tapWlan(main);
		// Logged out, the WLAN module sends the user to log in first, with startType 2 on the
		// login intent.
		assertEquals(2, login.getIntent().getIntExtra("startType", 0));
		((EditText) login.findViewById(R.id.phone_number_et)).setText(NUM);
		((EditText) login.findViewById(R.id.passwd_et)).setText(PAS);
		login.findViewById(R.id.login_btn).performClick();
		AppHost.waitUntil("the login", login::isFinishing);
		WifiMainPageActivity page = AppHost.follow(login);
		// This test never bound the services, so wlanUtilService stays null and the switch can
		// only report the unready state.
		assertNull(app().wlanUtilService);
		tapSwitch(page);
		assertEquals(page.getString(R.string.wlan_service_unready), state(page));
	}

	@Test
	public void reminderSettingPostsNotificationThatOpensLoginOrTheWlanPage() {
		SetActivity set = SettingsFlow.settings(SettingsFlow.main());
		set.findViewById(R.id.wlan_setting_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.remainder_wlan_btn).performClick();
		assertEquals("通知栏提醒登录WLAN", ((TextView) set.findViewById(R.id.auto_wlan_login)).getText().toString());
		assertNull(notification(1));

		AppHost.bindServices();
		SettingsFlow.main();
		AppHost.idle(0);
		// Still logged out, notice 1 opens the login screen; building that screen from the
		// notice's intent keeps its extras, and after login it moves on to the WLAN page, still
		// off.
		Intent tap = opens(notification(1));
		assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tap).setup().get();
		((EditText) login.findViewById(R.id.phone_number_et)).setText(NUM);
		((EditText) login.findViewById(R.id.passwd_et)).setText(PAS);
		login.findViewById(R.id.login_btn).performClick();
		AppHost.waitUntil("the login", login::isFinishing);
		WifiMainPageActivity page = AppHost.follow(login);
		assertEquals(page.getString(R.string.wlan_state_off), state(page));

		// Now that the user is logged in, the notice under id 1 points at the WLAN page, and
		// opening the page from it goes online without a tap on the switch.
		new NotificationExtend(app()).showConnectWlanNotification();
		tap = opens(notification(1));
		assertEquals(WifiMainPageActivity.class.getName(), tap.getComponent().getClassName());
		WifiMainPageActivity fromNotice = Robolectric.buildActivity(WifiMainPageActivity.class, tap).setup().get();
		AppHost.idle(0);
		assertEquals(fromNotice.getString(R.string.wlan_state_on), state(fromNotice));
		assertTrue(readOnline());
	}
}
