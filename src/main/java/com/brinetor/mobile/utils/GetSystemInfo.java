/*
 * Reports the current connection as one of five int constants and reads the Wi-Fi MAC address.
 * Both methods query system services on every call and keep no state.
 */
package com.brinetor.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 系统信息：网络类型、MAC 地址。
 */
public class GetSystemInfo {
	public static final int NET_NONE = 0;
	public static final int NET_UNKNOWN = 1;
	public static final int NET_2G = 2;
	public static final int NET_3G = 3;
	public static final int NET_WIFI = 4;

	/**
	 * 当前网络类型
	 * 
	 * @return 0 无网络，1 未知，2 为 2G，3 为 3G 及以上，4 为 WIFI
	 */
	@SuppressWarnings("deprecation")
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		// The transport type is checked before any mobile subtype, so an active Wi-Fi network
		// reports 4 no matter what cellular link exists.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NET_WIFI;
		}
		// Any other transport, such as Ethernet or Bluetooth, reports unknown.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NET_UNKNOWN;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NET_2G;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return NET_UNKNOWN;
		// Every mobile subtype not listed, including LTE and newer types, falls into 3, so NET_3G
		// means 3G or newer.
		default:
			return NET_3G;
		}
	}

	/** WIFI 网卡的 MAC 地址，取不到时为 "" */
	public static String getLocalMacAddress(Context context) {
		// Any exception from the system service, such as a missing permission, gives an empty
		// string, the same as a null address.
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}
}
