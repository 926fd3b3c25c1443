/*
 * Static helpers that report whether location or network is available and give the current time as
 * text.
 */
package com.brinetor.mobile.ep.util;

import android.content.Context;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 测速与反馈用到的手机状态
 */
public class MobileInfoUtils {

	/**
	 * GPS 或网络定位是否已打开
	 */
	public static boolean isOPenGps(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// True if either provider is on; a missing location service gives false.
		return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	/**
	 * 是否联网
	 */
	public static boolean isConnectedNet(Context context) {
		return MobileUtil.checkNetworkIsConnect(context);
	}

	/**
	 * 手机当前时间，按 format 格式化，如 "yyyyMMddHHmmss"
	 */
	public static String getMobileTime(String format) {
		// A new formatter per call means no SimpleDateFormat is shared between threads; an invalid
		// pattern throws IllegalArgumentException.
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
	}
}
