/*
 * Looks up a running service by its exact class name through ActivityManager.
 */
package com.rensalia.power.mobileservice.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 手机状态工具
 */
public class MyPhoneUtil {

	/**
	 * 指定类名的服务是否正在运行
	 */
	public static boolean signalServiceIsStart(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every entry instead of a capped list; a null list is treated
		// as no match.
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		if (list != null) {
			for (ActivityManager.RunningServiceInfo info : list) {
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}
}
