/*
 * Stand-in for the Tencent Weibo Android SDK (not on Maven Central; the service cannot be reached
 * here). Only the members the app calls. Sign-in answers "not authorised" and a post answers an
 * expired/not-authorised result, through the caller's callback, so the app's code runs.
 */
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the sign-in values (e.g. "ACCESS_TOKEN") in the app's preferences. */
public class Util {
	private static final String PREFS = "tencent_weibo_sdk";

	public static String getSharePersistent(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
