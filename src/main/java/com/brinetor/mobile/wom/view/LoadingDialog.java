/*
 * Keeps at most one loading dialog in static state, together with the Context that opened it.
 * Showing from that same Context reuses the dialog, showing from another closes the old one first,
 * and dismissDialog closes it only for its owner.
 */
package com.brinetor.mobile.wom.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.brinetor.mobile.wom.gz.R;

/**
 * 请求进行中的“正在加载”转圈弹窗。同一时刻只有一个，属于打开它的界面。
 */
public class LoadingDialog {
	private static Dialog sDialog;
	private static Context sOwner;

	/** 显示可按返回键取消的加载框 */
	public static void showDialog(Context context) {
		showDialog(context, true);
	}

	/**
	 * 显示加载框；该界面已在显示时不重复显示，其他界面的加载框先关闭。
	 * 
	 * @param cancelable 能否按返回键取消
	 */
	public static synchronized void showDialog(Context context, boolean cancelable) {
		// Showing a dialog on a finishing Activity can fail, so the request is dropped.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// Owners are compared by identity, so only the very same Context reuses the dialog.
		if (sDialog != null && sOwner == context) {
			sDialog.setCancelable(cancelable);
			if (!sDialog.isShowing()) {
				sDialog.show();
			}
			return;
		}
		dismiss();
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.view_loading_dialog);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		sDialog = dialog;
		sOwner = context;
		dialog.show();
	}

	/** 关闭 context 打开的加载框（别的界面的不动） */
	public static synchronized void dismissDialog(Context context) {
		if (sOwner == context) {
			dismiss();
		}
	}

	private static void dismiss() {
		if (sDialog != null) {
			try {
				if (sDialog.isShowing()) {
					sDialog.dismiss();
				}
			} catch (Exception ignored) {
				// 所属界面已销毁
			}
		}
		// Cleared even when dismissing threw, so the next show builds a new dialog.
		sDialog = null;
		sOwner = null;
	}
}
