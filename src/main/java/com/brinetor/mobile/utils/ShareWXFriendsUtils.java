/*
 * Shares text to WeChat with an ACTION_SEND intent aimed at its package. regToWx records in a
 * static flag whether WeChat is installed, and handShareContent relies on that flag. regToWx must
 * therefore run first, or the flag stays false and every share reports WeChat as missing.
 */
package com.brinetor.mobile.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brinetor.mobile.wom.bean.comm.ShareContent;

/**
 * 微信分享：不带微信 SDK，通过系统分享把文字交给已安装的微信；未安装微信时提示
 */
public class ShareWXFriendsUtils {
	private static final String TAG = ShareWXFriendsUtils.class.getSimpleName();

	/** 微信的包名 */
	private static final String WX_PACKAGE = "com.tencent.mm";

	private static boolean sWxInstalled;

	/**
	 * 分享前调用：检查微信是否已安装
	 */
	public static void regToWx(Context context) {
		try {
			context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
			sWxInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			sWxInstalled = false;
		}
	}

	/**
	 * 分享内容到微信
	 * 
	 * @param shareContent 分享内容（文字及链接）
	 * @param shareIndex 分享来源（见 ShareDialogUtil 的 *_SHARE_INDEX），记入日志
	 */
	public static void handShareContent(Context context, ShareContent shareContent, int shareIndex) {
		MLog.d(TAG, "微信分享，来源：" + shareIndex);
		if (!sWxInstalled) {
			MyToast.show(context, "您还没有安装微信，无法分享");
			return;
		}
		// The message is the content with the URL appended after a space, e.g. content "Hi" and
		// url "u" give "Hi u". Title and image are not sent.
		String text = shareContent.getContent() == null ? "" : shareContent.getContent();
		if (!TextUtils.isEmpty(shareContent.getUrl())) {
			text = text + " " + shareContent.getUrl();
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// setPackage restricts the intent to WeChat, so no chooser appears. If WeChat was removed
		// after regToWx, startActivity throws and the catch below shows a toast.
		intent.setPackage(WX_PACKAGE);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
		// context.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			MLog.e(TAG, "打开微信失败", e);
			MyToast.show(context, "打开微信失败，请稍后重试");
		}
	}
}
