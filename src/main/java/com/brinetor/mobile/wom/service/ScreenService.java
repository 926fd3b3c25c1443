/*
 * Keeps a receiver registered for the life of the service. On unlock or the app's own ACTION_USER
 * broadcast it sends a heartbeat through HeartBeatUtil, but only when the user is logged in and
 * the last heartbeat is older than Configs.HEARTBEAT_UNIT.
 */
package com.brinetor.mobile.wom.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.hb.HeartBeatUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

/**
 * 屏幕检测服务：监听亮屏解锁和用户行为广播（ACTION_USER），用户回到手机前时，
 * 若已登录且距上次心跳已超过 Configs.HEARTBEAT_UNIT，则上报一次心跳。
 */
public class ScreenService extends Service {

	private static final String TAG = ScreenService.class.getSimpleName();
	/** 用户行为广播 */
	public static final String ACTION_USER = "com.brinetor.mobile.wom.service.ScreenService";
	private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			MLog.d(TAG, "onReceive:" + action);
			if (Intent.ACTION_USER_PRESENT.equals(action) || ACTION_USER.equals(action)) {
				userActive();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(ACTION_USER);
		// From API 33 a receiver for a custom action must declare whether it is exported; not
		// exported accepts only the app's own ACTION_USER, while the system's USER_PRESENT still
		// arrives.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(screenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(screenReceiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system recreates the service after killing it, and onCreate then registers the
		// receiver again.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void userActive() {
		if (UserInfoSharedPreferences.isLogin(this)
				&& System.currentTimeMillis() - HeartBeatUtil.getLastTime(this) > Configs.HEARTBEAT_UNIT) {
			HeartBeatUtil.startCollectData(this);
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate, which runs once per instance.
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}
}
