/*
 * Bound service with one loginControl call. It logs in or off through the application's
 * authentication service and stores the online start time in preferences. It then posts the result
 * to the application's listener on the main thread. If the authentication service is missing, it
 * starts a bind and reports offline.
 */
package com.brinetor.mobile.wlan;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wlan.utils.WlanListener;
import com.brinetor.mobile.wom.WomApplication;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobilewlan.service.IWlanService;

/**
 * WLAN认证二次开发辅助服务：通过 WomApplication 绑定的WLAN认证服务（IWlanService）开、关W流量服务，
 * 记录上线时间（"wlanConnStartTime"，下线时为 0），并把结果告诉 WomApplication.wlanListener
 */
public class WlanUtilService extends Service {
	private static final String TAG = WlanUtilService.class.getSimpleName();

	/** 开 */
	public static final int TYPE_ON = 1;
	/** 关 */
	public static final int TYPE_OFF = 0;

	/**
	 * Binder calls may arrive off the main thread, so results are posted through this handler
	 * before reaching the UI listener.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final IWlanUtilService.Stub mBinder = new IWlanUtilService.Stub() {
		@Override
		public void loginControl(int type) {
			control(type);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private void control(int type) {
		WomApplication app = (WomApplication) getApplication();
		IWlanService wlan = app.iWlanservice;
		// Stays false unless a call proves online, so an unbound service or a RemoteException is
		// reported as offline.
		boolean online = false;
		if (wlan == null) {
			// 认证服务尚未连接：先绑定，本次操作视为失败
			MLog.e(TAG, "WLAN认证服务未连接");
			app.bindWlanService();
		} else {
			try {
				if (type == TYPE_ON) {
					online = wlan.doLogin();
					if (online) {
						SharedPreferencesUtil.putLong(app, "wlanConnStartTime", System.currentTimeMillis());
					}
				} else {
					wlan.doLogOff();
					// After logoff the state is read back rather than assumed, so a failed logoff
					// is reported as still online and the start time is kept.
					online = wlan.isOnline();
					if (!online) {
						SharedPreferencesUtil.putLong(app, "wlanConnStartTime", 0);
					}
				}
			} catch (RemoteException e) {
				MLog.e(TAG, e.getLocalizedMessage(), e);
			}
		}
		// The result is reported on every path, including failures, so the screen's disabled
		// button is re-enabled.
		notifyListener(app, online);
	}

	private void notifyListener(final WomApplication app, final boolean online) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the post runs, so a screen that cleared it meanwhile
				// is not called.
				WlanListener listener = app.wlanListener;
				if (listener != null) {
					listener.onWlanStateChanged(online);
				}
			}
		});
	}
}
