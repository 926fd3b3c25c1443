/*
 * Page-tracking hooks for onResume and onPause that only log the context's simple class name
 * through MLog.d. They print in debug builds and do nothing in release.
 */
package com.brinetor.mobile.utils;

import android.content.Context;

/**
 * 页面统计。本地实现：不向任何统计服务上报，只把页面的进入和离开写进日志。
 */
public class UmengUtils {
	private static final String TAG = "UmengUtils";

	public static void onResume(Context context) {
		MLog.d(TAG, "page start: " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		MLog.d(TAG, "page end: " + context.getClass().getSimpleName());
	}
}
