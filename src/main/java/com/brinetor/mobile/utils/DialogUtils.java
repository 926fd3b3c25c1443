/*
 * Creates or reuses a titleless dialog in the myDialog style and sets the given view as its
 * content.
 */
package com.brinetor.mobile.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brinetor.mobile.wom.gz.R;

/**
 * 弹窗工具。
 */
public class DialogUtils {

	/**
	 * 以 view 为内容的无标题弹窗（样式 myDialog）。
	 * 
	 * @param dialog 已有的弹窗，为 null 时新建；不为 null 时换上 view 后复用
	 */
	public static Dialog getDialog(Context context, View view, Dialog dialog) {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.myDialog);
			// Outside-touch cancelling is set only on a new dialog; a dialog passed in keeps its
			// own setting.
			dialog.setCanceledOnTouchOutside(true);
		}
		dialog.setContentView(view);
		return dialog;
	}
}
