/*
 * Runs one shared location client and keeps the latest fix in a static field. start creates the
 * client on its first call, applies the options and starts it. The listener overwrites mBDLocation
 * on each non-null fix, and getLocation returns that value. stop halts updates but keeps both the
 * client and the last fix.
 */
package com.brinetor.mobile.ep.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtil {
	static LocationClient mLocClient;
	
	/**
	 * Until the first fix arrives, getLocation returns this empty BDLocation rather than null.
	 */
	static BDLocation mBDLocation = new BDLocation();
	
	public static void start(Context ct) {
		
		// Only the first call's Context is used; later calls reuse the existing client but still
		// re-apply the options below.
		boolean isNew = mLocClient == null;
		if (isNew)
			mLocClient = new LocationClient(ct);
		
		LocationClientOption option = new LocationClientOption();
		option.setPriority(2);
		option.setOpenGps(true); // 打开gps
		option.setCoorType("gcj02");// 设置定位结果类型
		option.setAddrType("all");
		
		option.setScanSpan(1000);
		
		mLocClient.setLocOption(option);

		// 注册位置监听器 (once: later calls reuse the client and its listener)
		if (isNew)
		mLocClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation location) {

			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (null != location) {
					try {
						mBDLocation = location;

					} catch (Exception ex) {
					}
				}
			}
		});
		mLocClient.start();
	}
	
	/**停止定位*/
	public static void stop() {
        if (mLocClient != null) {
        	mLocClient.stop();
        }
	}
	/**获取当前位置*/
	public static BDLocation getLocation() {
		return mBDLocation;
	}
	
}
