/*
 * Shows a short toast in the middle of the screen, first cancelling any toast kept in the static
 * field so only the newest message is visible.
 */
package com.brinetor.mobile.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 填写收货地址时的提示：短时间显示在屏幕中间。新的提示替换仍在显示的旧提示。
 */
public class AddAddressToast {
	private static Toast toast;

	public static void show(Context context, String text) {
		if (toast != null) {
			toast.cancel();
		}
		// The application context is used because the toast outlives this call in a static field.
		toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
