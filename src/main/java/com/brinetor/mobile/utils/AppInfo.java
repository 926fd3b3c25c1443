/*
 * Static helpers that read facts about the installed app and device through PackageManager,
 * ActivityManager and Build: channel meta-data, version name and code, label, package name,
 * manufacturer, and how long a notification service has been running. isFirstRunNewVersion builds
 * on getVersion and shared preferences to detect the first launch after an install or upgrade. For
 * upgrades from two old versions it also copies the saved login data into
 * UserInfoSharedPreferences.
 */
package com.brinetor.mobile.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

import java.util.Iterator;
import java.util.List;

public class AppInfo {
	private static final String TAG = AppInfo.class.getSimpleName();

	public static String getUmengChannel(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(getPackage(ctx),
					PackageManager.GET_META_DATA);
			// Returns the channel string stored in the app's own meta-data, or an empty string
			// when the package lookup fails.
			return appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 取得当前版本号
	 * 
	 * @param context
	 * @return 返回结果如：2.1.1
	 */
	public static String getVersion(Context context) {
		PackageManager manager = context.getPackageManager();
		PackageInfo info;
		// Stays null if the package lookup fails; an empty versionName becomes "".
		String version = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
			if (version == null || version.length() <= 0) {
				version = "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
		}
		return version;
	}

	/**
	 * 取得当前版本号
	 * 
	 * @param context
	 * @return 返回结果如：2
	 */
	public static int getVersionCode(Context context) {
		PackageManager manager = context.getPackageManager();
		PackageInfo info;
		// -1 marks a failed lookup.
		int VersionCode = -1;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
			VersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
		}
		return VersionCode;
	}

	/**
	 * 判断是否是新版本安装
	 * 
	 * @param context
	 * @return 若果是新版本（即用户第一次使用此版本应用）返回true,反之返回false
	 */
	public static boolean isFirstRunNewVersion(Context context) {
		boolean status = false;
		String oldVersion;
		String version = getVersion(context);
		// Holds the version saved on the last run that saw a change; "" means no version has been
		// saved yet.
		oldVersion = SharedPreferencesUtil.getString(context,
				"version", "");
		// Three outcomes: nothing stored saves the version and returns true without copying login
		// data; stored "2.6.1" with current "3.0" saves "3.0", copies the login data and returns
		// true; a matching version, or a null current version with something stored, returns
		// false.
		if (oldVersion.equals("")
				|| (version != null && !version.equals(oldVersion))) {
			SharedPreferencesUtil.putString(context,
					"version", version);
			// Only upgrades from 2.6.0 or 2.6.1 copy the auto-login flag, user name and password
			// from the old preference keys.
			if (!TextUtils.isEmpty(oldVersion)
					&& (oldVersion.equals("") || oldVersion.equals("2.6.0") || oldVersion
							.equals("2.6.1"))) {
				boolean isAutoLogin = SharedPreferencesUtil.getBoolean(context,
						"womIsAutoLogin", false);
				String username = SharedPreferencesUtil.getString(context,
						"username", "");
				String passwd = SharedPreferencesUtil.getString(context,
						"pwd", "");
				UserInfoSharedPreferences userInfoSharedPreferences = new UserInfoSharedPreferences(
						context);
				userInfoSharedPreferences.setPhoneNumber(username);
				userInfoSharedPreferences.setPasswd(passwd);
				userInfoSharedPreferences.setIsAutoLogin(isAutoLogin);
			}
			status = true;
		}
		return status;
	}

	/**
	 * 得到应用包名
	 * 
	 * @param context
	 * @return
	 */
	public static String getPackage(Context context) {
		return context.getPackageName();
	}

	/**
	 * 获取当前应用名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getApplicationName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(getPackage(context), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		// The label is read through the application context's PackageManager, not the one of the
		// context passed in.
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}

	private static final String COMPONENT_NAME = "ComponentInfo{com.brinetor.mobile.wom/org.androidpn.client.NotificationService}";

	/**
	 * 获取通知服务已运行的时长，未运行时返回0
	 * 
	 * @param context
	 * @return
	 */
	public static long getAppElapsedTime(Context context) {
		ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(100);
		Iterator<ActivityManager.RunningServiceInfo> iterator = runningService.iterator();
		while (iterator.hasNext()) {
			ActivityManager.RunningServiceInfo service = iterator.next();

			// Matches on process name first, then on the full component string in COMPONENT_NAME.
			if (service.process.equals("com.brinetor.mobile.wom")) {
				String componentName = service.service.toString();
				MLog.d(TAG, componentName);
				if (componentName.equals(COMPONENT_NAME)) {
					// activeSince and elapsedRealtime count on the same since-boot clock, so the
					// difference is the service's run time in milliseconds.
					long elapsedtime = SystemClock.elapsedRealtime() - service.activeSince;
					MLog.d("TAG", elapsedtime + "");
					return SystemClock.elapsedRealtime() - service.activeSince;
				}
			}

		}
		return 0;
	}

	/**
	 * 获取手机厂商
	 * 
	 * @return
	 */
	public static String getPhoneVendor() {
		return android.os.Build.MANUFACTURER;
	}
}
