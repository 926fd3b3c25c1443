/*
 * Static helpers that read connectivity, Wi-Fi and telephony state through the system services of
 * the Context passed in, plus date-formatting helpers. No method keeps state between calls, so
 * each can be called alone in any order. getNetworkType returns a raw TelephonyManager constant
 * that getNetworkTypeName turns into a label.
 */
package com.brinetor.mobile.ep.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 手机信息
 */
public class MobileUtil {
	/**
	 * 是否联网
	 */
	public static boolean checkNetworkIsConnect(Context context) {
		// The result is true only when an active network exists, reports isConnected and is in
		// state CONNECTED. Any other case returns false, and so does an exception, after its stack
		// trace is printed.
		boolean isConnect = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivity != null) {

				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isConnect;
	}


	/**获取WIFI名称*/
	public static String getWifiName(Context ct) {
		String name = "";
		try {
			WifiManager wifiManager = (WifiManager) ct
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// With no connection info this returns "". An exception also yields "", because name
			// is assigned only on the last step.
			if (wifiInfo == null)
				return "";
			name = wifiInfo.getSSID();
		} catch (Exception e) {
		}
		return name;
	}

	/**获取设备识别码*/
	public static String getDeviceId(Context mContext) {
		// 实例化一个TelephonyManager对象
		TelephonyManager mTelephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		// 返回手机的设备识别码
		return mTelephonyManager.getDeviceId();
	}

	/**获取上网类型*/
	public static int getNetworkType(Context ct) {
		// 实例化一个TelephonyManager对象
		TelephonyManager mTelephonyManager = (TelephonyManager) ct
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The result is one of the TelephonyManager NETWORK_TYPE_* codes; pass it to
		// getNetworkTypeName to get a readable label.
		return mTelephonyManager.getNetworkType();
	}
	
	/**判断是否连接wifi */
    public static boolean isWifi(Context context) {  
        // The result is true only when the active network is Wi-Fi and the Wi-Fi NetworkInfo
        // reports isAvailable. With no active network, or a mobile one, it stays false.
        boolean isnetActive = false;  
        ConnectivityManager connMgr = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();  
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) { 
            NetworkInfo wifiNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
            isnetActive = wifiNetInfo.isAvailable();  
        }  
        return isnetActive;  
    }
    
    /**获取当前时间*/
	public static String now(String pattern, Date date) {
		String curTime = "";
		// An empty pattern falls back to year-month-day, so now("", null) formats the current time
		// as yyyy-MM-dd. A null pattern is not replaced and reaches the SimpleDateFormat
		// constructor, which throws NullPointerException.
		if ("".equals(pattern)) {
			pattern = "yyyy-MM-dd";
		}
		// A new formatter is built on each call, so no formatter instance is shared between
		// threads.
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

		// A null date means the current time, taken from thisTime().
		curTime = dateFormat.format(date == null ? thisTime() : date);
		return curTime;
	}

	/**获取当前时间*/
	public static Date thisTime() {
		return new Date(System.currentTimeMillis());
	}
	
	/**时间戳转成日期*/
	public static String timeMillisToString(long time, String datefromat) {

		String result = "";
		// An empty format falls back to a full date-and-time pattern down to seconds.
		if ("".equals(datefromat)) {
			datefromat = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(datefromat);

		// A time of 0 is read as "now", so the epoch instant itself can never be formatted. The
		// long is boxed, and DateFormat.format(Object) treats a Number as milliseconds.
		result = dateFormat.format(time == 0 ? System.currentTimeMillis() : time);
		return result;
	}
	
	
	
	//1（GPRS）、2（EDGE）、3（UMTS）、4（CDMA）、5（EVDO_0）、6（EVDO_A）、7（1xRTT）、8（HSDPA）、9（HSUPA）、10（HSPA）、11（iDen）、12（EVDO_B）、13（LTE）、14（EHRPD）、15（HSPAP） 
	public static String getNetworkTypeName(int type) {
	        String strNetworkType = "";
	 
	        // Maps the codes listed above to labels; for example 13 (NETWORK_TYPE_LTE) gives
	        // "LTE". NETWORK_TYPE_HSPAP is shown as "HSPA+". Any code not listed, including 0,
	        // gives "UNKNOWN".
	        switch (type) {
	          case TelephonyManager.NETWORK_TYPE_GPRS:
	                strNetworkType = "GPRS";
	                break;
	          case TelephonyManager.NETWORK_TYPE_EDGE:
	                strNetworkType = "EDGE";
	                break;
	          case TelephonyManager.NETWORK_TYPE_UMTS:
	                strNetworkType = "UMTS";
	                break;
	          case TelephonyManager.NETWORK_TYPE_CDMA:
	                strNetworkType = "CDMA";
	                break;
	          case TelephonyManager.NETWORK_TYPE_EVDO_0:
	                strNetworkType = "EVDO_0";
	                break;
	          case TelephonyManager.NETWORK_TYPE_EVDO_A:
	                strNetworkType = "EVDO_A";
	                break;
	          case TelephonyManager.NETWORK_TYPE_1xRTT:
	                strNetworkType = "1xRTT";
	                break;
	          case TelephonyManager.NETWORK_TYPE_HSDPA:
	                strNetworkType = "HSDPA";
	                break;
	          case TelephonyManager.NETWORK_TYPE_HSUPA:
	                strNetworkType = "HSUPA";
	                break;
	          case TelephonyManager.NETWORK_TYPE_HSPA:
	                strNetworkType = "HSPA";
	                break;
	          case TelephonyManager.NETWORK_TYPE_IDEN:
	                strNetworkType = "IDEN";
	                break;
	          case TelephonyManager.NETWORK_TYPE_EVDO_B:
	                strNetworkType = "EVDO_B";
	                break;
	          case TelephonyManager.NETWORK_TYPE_LTE:
	                strNetworkType = "LTE";
	                break;
	          case TelephonyManager.NETWORK_TYPE_EHRPD:
	                strNetworkType = "EHRPD";
	                break;
	          case TelephonyManager.NETWORK_TYPE_HSPAP:
	                strNetworkType = "HSPA+";
	                break;
	          default:
	                strNetworkType = "UNKNOWN";
	          }
	 
	          return strNetworkType;
	 }
	
	
}
