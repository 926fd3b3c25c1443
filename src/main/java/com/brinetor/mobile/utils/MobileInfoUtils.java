/*
 * Collects device and network facts from Android system services and Build fields. Every method
 * queries afresh and keeps no state. Telephony and network lookups catch exceptions such as
 * missing permissions and fall back to an empty string or 0, so callers get a default instead of
 * an error.
 */
package com.brinetor.mobile.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 手机信息：设备号、运营商、系统版本、型号、已装应用、IP、屏幕与网络状态。
 */
public class MobileInfoUtils {
	private static final String TAG = "MobileInfoUtils";

	/** 设备号（IMEI）；无权限或取不到时用 ANDROID_ID，仍没有时为 "" */
	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can throw without the phone-state permission and returns null on devices
			// without telephony. Both cases fall through to ANDROID_ID.
			id = tm.getDeviceId();
		} catch (Exception e) {
			MLog.d(TAG, "getImei: " + e);
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Null is turned into an empty string so callers can concatenate or send the id without a
		// null check.
		return id == null ? "" : id;
	}

	/**
	 * SIM 卡运营商
	 * 
	 * @return 1 中国移动，2 中国联通，3 中国电信，0 未知或无卡
	 */
	public static int getOperatorCode(Context context) {
		String op = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getSimOperator returns the SIM's MCC followed by its MNC, or an empty string when no
			// SIM is ready. An empty string matches none of the lists below and gives 0.
			op = tm.getSimOperator();
		} catch (Exception e) {
			MLog.d(TAG, "getOperatorCode: " + e);
		}
		// op can only be null here when the service call threw.
		if (op == null) {
			return 0;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return 1;
		}
		if (op.equals("46001") || op.equals("46006")) {
			return 2;
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return 3;
		}
		return 0;
	}

	/** 系统版本，如 "4.4.2" */
	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 手机型号 */
	public static String getModel() {
		return Build.MODEL;
	}

	/** 用户安装的（非系统）应用名，以 "," 分隔 */
	public static String getInstallAppsList(Context context) {
		StringBuilder sb = new StringBuilder();
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> apps = pm.getInstalledApplications(0);
		for (ApplicationInfo app : apps) {
			// FLAG_SYSTEM marks preinstalled apps. Updated system apps still carry it, so they are
			// skipped too.
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			// The comma goes before every entry but the first, so there is no stray separator, and
			// the result is empty when there are no user apps.
			if (sb.length() > 0) {
				sb.append(",");
			}
			// loadLabel gives the display name, which can itself contain commas.
			sb.append(app.loadLabel(pm));
		}
		return sb.toString();
	}

	/** 本机第一个非回环 IPv4 地址，没有时为 "" */
	public static String getIpAddress() {
		try {
			// Interfaces and addresses are scanned in enumeration order and the first non-loopback
			// IPv4 address wins, so with both Wi-Fi and mobile up the result depends on that
			// order. IPv6 addresses are always skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// A SocketException, or a null enumeration when no interfaces exist, ends here with an
			// empty result.
			MLog.e(TAG, "getIpAddress: " + e);
		}
		return "";
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/** SD 卡是否已挂载可用 */
	public static boolean isSdcardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 是否有已连接的网络 */
	@SuppressWarnings("deprecation")
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// As in GetSystemInfo.getNetWorkType, a missing service counts as not connected.
		return info != null && info.isConnected();
	}
}
