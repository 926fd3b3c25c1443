/*
 * Starts Tencent Weibo authorisation through AuthHelper. On success the access token and open id
 * are saved with Util.saveSharePersistent under fixed keys. On failure the code and description
 * are only logged and a toast is shown.
 */
package com.brinetor.mobile.utils;

import android.app.Activity;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;

/**
 * 腾讯微博授权：授权成功后保存 ACCESS_TOKEN（Util.getSharePersistent 读取），失败时提示
 */
public class ShareTXweiboUtils {
	private static final String TAG = ShareTXweiboUtils.class.getSimpleName();

	private static final long APP_KEY = 0L;
	private static final String APP_SECRET = "YOUR_TENCENT_APP_SECRET";

	/**
	 * 发起腾讯微博授权
	 */
	public static void auth(final Activity activity) {
		AuthHelper.auth(activity, APP_KEY, APP_SECRET, new AuthHelper.OnAuthListener() {

			@Override
			public void onAuthPassed(String accessToken, String openId) {
				// The application context is used for storage so the saved values do not depend on
				// the activity. Readers must pass these same key strings to
				// Util.getSharePersistent.
				Util.saveSharePersistent(activity.getApplicationContext(), "ACCESS_TOKEN", accessToken);
				Util.saveSharePersistent(activity.getApplicationContext(), "OPEN_ID", openId);
				MyToast.show(activity, "腾讯微博授权成功");
			}

			@Override
			public void onAuthFail(int code, String desc) {
				MLog.e(TAG, "腾讯微博授权失败：" + code + "," + desc);
				MyToast.show(activity, "腾讯微博授权失败，暂时无法分享");
			}
		});
	}
}
