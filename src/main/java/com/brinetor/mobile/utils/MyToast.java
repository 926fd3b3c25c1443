/*
 * Shows toasts through one static Toast reference so that a new message cancels the one still
 * showing. The overloads all end in the three-argument show, which ignores a null context or text.
 */
package com.brinetor.mobile.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具：同一时刻只显示一个 Toast，新的提示替换旧的。
 */
public class MyToast {
	private static Toast toast;

	public static void show(Context context, CharSequence text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int resId, int duration) {
		if (context != null) {
			show(context, context.getResources().getText(resId), duration);
		}
	}

	/**
	 * @param duration Toast.LENGTH_SHORT（0）或 Toast.LENGTH_LONG（1）
	 */
	public static void show(Context context, CharSequence text, int duration) {
		if (context == null || text == null) {
			return;
		}
		if (toast != null) {
			// Cancelling first stops rapid calls from queuing toasts that would show one after
			// another.
			toast.cancel();
		}
		// The application context keeps the static field from holding on to an activity.
		toast = Toast.makeText(context.getApplicationContext(), text, duration);
		toast.show();
	}
}
