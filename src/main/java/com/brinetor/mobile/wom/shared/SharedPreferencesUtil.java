/*
 * Wraps one private preferences file with typed get and put helpers keyed by plain strings, and
 * reads a saved Sina Weibo token back into an Oauth2AccessToken.
 */
package com.brinetor.mobile.wom.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 应用的通用配置（SharedPreferences 文件 "wom_config"）。
 */
public class SharedPreferencesUtil {
	private static final String NAME = "wom_config";
	/** 新浪微博授权的保存键 */
	private static final String WEIBO_TOKEN = "weibo_access_token";
	private static final String WEIBO_EXPIRES = "weibo_expires_time";

	private static SharedPreferences sp(Context context) {
		// Looked up on every call; Android caches the object per file name, so this does not
		// reread the file.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously on the calling thread; a null value removes the key, which
		// is how saveStartAd clears the ad entry.
		sp(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return sp(context).getLong(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 读取保存的新浪微博授权；没有保存时得到一个无效的授权（isSessionValid 为 false）。
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(sp(context).getString(WEIBO_TOKEN, ""));
		// Both keys are only read here; with nothing saved the token is empty and the expiry is 0.
		token.setExpiresTime(sp(context).getLong(WEIBO_EXPIRES, 0));
		return token;
	}
}
