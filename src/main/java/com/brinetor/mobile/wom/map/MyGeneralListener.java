/*
 * Listener for the Baidu map SDK's general callbacks. It logs a nonzero error code and shows the
 * user a short toast, using the context stored at construction.
 */
package com.brinetor.mobile.wom.map;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.MKGeneralListener;
import com.brinetor.mobile.utils.MLog;

/**
 * 百度地图引擎的通用事件监听：网络出错或授权失败时提示用户
 */
public class MyGeneralListener implements MKGeneralListener {

	private static final String TAG = MyGeneralListener.class.getSimpleName();

	private final Context context;

	public MyGeneralListener(Context context) {
		this.context = context;
	}

	@Override
	public void onGetNetworkState(int iError) {
		// Zero is treated as no error and produces neither a log nor a toast.
		if (iError != 0) {
			MLog.d(TAG, "onGetNetworkState error:" + iError);
			Toast.makeText(context, "网络出错，地图无法加载", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetPermissionState(int iError) {
		if (iError != 0) {
			MLog.d(TAG, "onGetPermissionState error:" + iError);
			Toast.makeText(context, "地图授权验证失败", Toast.LENGTH_SHORT).show();
		}
	}
}
