/*
 * Runs the Sina Weibo OAuth flow for an activity and stores the token and its expiry through
 * SharedPreferencesUtil. Every outcome ends in a toast: success, invalid token, SDK error or
 * cancel. The callbacks capture the activity, so it must still be usable when the SDK reports
 * back.
 */
package com.brinetor.mobile.utils;

import android.app.Activity;
import android.os.Bundle;

import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 新浪微博授权：授权成功后保存授权（SharedPreferencesUtil.readAccessToken 读取），失败时提示
 */
public class ShareSinaWeiboUtils {
	private static final String TAG = ShareSinaWeiboUtils.class.getSimpleName();

	private static final String APP_KEY = "YOUR_SINA_APP_KEY";
	private static final String REDIRECT_URL = "YOUR_SINA_REDIRECT_URL";
	/**
	 * The scope requested at authorisation; the stored token only grants what this scope allows.
	 */
	private static final String SCOPE = "statuses_to_me_read";

	/**
	 * 发起新浪微博授权
	 */
	public static void auth(final Activity activity) {
		new WeiboAuth(activity, APP_KEY, REDIRECT_URL, SCOPE).authorize(new WeiboAuth.AuthListener() {

			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				// A missing or expired token fails isSessionValid, and then nothing is stored.
				if (token.isSessionValid()) {
					// 与 SharedPreferencesUtil.readAccessToken 读取的键一致
					SharedPreferencesUtil.putString(activity, "weibo_access_token", token.getToken());
					// The expiry is stored next to the token so a reader can test validity later.
					// Both keys are overwritten on every successful login.
					SharedPreferencesUtil.putLong(activity, "weibo_expires_time", token.getExpiresTime());
					MyToast.show(activity, "新浪微博授权成功");
				} else {
					MyToast.show(activity, "新浪微博授权失败");
				}
			}

			@Override
			public void onWeiboException(WeiboException e) {
				MLog.e(TAG, "新浪微博授权失败：" + e.getMessage());
				MyToast.show(activity, "新浪微博授权失败，暂时无法分享");
			}

			@Override
			public void onCancel() {
				MyToast.show(activity, "已取消新浪微博授权");
			}
		});
	}
}
