/*
 * Builds one heartbeat request from the logged-in user, the click counts, the module usage log,
 * and device, carrier and Wi-Fi details, then sends it with HttpTools. Only a response that
 * BaseResponseBean reports as successful clears the stored counts and usage log and records the
 * send time. A failed send therefore keeps the data for the next heartbeat. getLastTime reads back
 * that recorded time.
 */
package com.brinetor.mobile.wom.hb;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.android.volley.VolleyError;
import com.brinetor.mobile.ep.hb.ModelCounterStorage;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.bean.comm.HbRequestBean;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

/**
 * 心跳：登录后（及用户回到手机前时）收集手机与网络信息、功能点击计数和模块使用记录，
 * 上报服务器；上报成功后清空已上报的计数与记录。
 */
public class HeartBeatUtil {

	private static final String TAG = HeartBeatUtil.class.getSimpleName();
	private static final String LAST_TIME = "hb_last_time";

	/** 上次心跳成功的时间，没有时为0 */
	public static long getLastTime(Context context) {
		return SharedPreferencesUtil.getLong(context, LAST_TIME, 0L);
	}

	/**
	 * 收集数据并上报一次心跳；未登录时不上报
	 */
	public static void startCollectData(Context context) {
		final Context ctx = context.getApplicationContext();
		UserInfoSharedPreferences user = new UserInfoSharedPreferences(ctx);
		if (!user.isLogin()) {
			return;
		}
		// Both logs are read before the request goes out; idc is null when no clicks were counted.
		final String idc = HbDataBaseHelper.getLog(ctx);
		final String ua = ModelCounterStorage.getLog(ctx);

		HbRequestBean bean = new HbRequestBean();
		bean.num = user.getPhoneNumber();
		// A missing token is sent as an empty string instead of null.
		bean.token = user.getToken() == null ? "" : user.getToken();
		bean.time = StringUtils.convertDate(System.currentTimeMillis(), "yyyyMMddHHmmss");
		bean.idc = idc;
		bean.cot = countClicks(idc);
		bean.ua = ua;
		bean.mod = MobileInfoUtils.getModel();
		bean.ma = AppInfo.getPhoneVendor();
		bean.osv = MobileInfoUtils.getSysVersion();
		bean.op = String.valueOf(MobileInfoUtils.getOperatorCode(ctx));
		DisplayMetrics dm = MobileInfoUtils.getDisplayMetrics(ctx);
		bean.ss = dm.widthPixels + "x" + dm.heightPixels;
		// The carrier and network lookups sit in separate try blocks. A failure in one leaves only
		// the fields it had not reached unset, and the request is still sent.
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			bean.opm = tm.getNetworkOperatorName();
			bean.ir = tm.isNetworkRoaming() ? 1 : 0;
		} catch (Exception e) {
			MLog.e(TAG, e.toString());
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean wlanOn = wifi != null && wifi.isConnected();
			bean.wlan = wlanOn ? "1" : "0";
			// ssid is looked up only while Wi-Fi is connected; otherwise it stays unset.
			if (wlanOn) {
				WifiInfo info = ((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
				bean.ssid = info == null ? null : info.getSSID();
			}
		} catch (Exception e) {
			MLog.e(TAG, e.toString());
		}

		HttpTools.addRequest(ctx, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int flag) {
				MLog.d(TAG, response);
				if (new BaseResponseBean(response).isSuccess()) {
					// This deletion clears every counted row, including rows added after idc was
					// read above.
					HbDataBaseHelper.delete(ctx);
					ModelCounterStorage.delete(ctx);
					SharedPreferencesUtil.putLong(ctx, LAST_TIME, System.currentTimeMillis());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int flag) {
				MLog.e(TAG, "heartbeat failed: " + erro);
			}
		});
	}

	/** "id,次数;id,次数" 中的次数之和 */
	private static long countClicks(String idc) {
		long sum = 0;
		if (idc != null) {
			for (String item : idc.split(";")) {
				int i = item.lastIndexOf(',');
				if (i > 0) {
					sum += StringUtils.String2Long(item.substring(i + 1));
				}
			}
		}
		return sum;
	}
}
