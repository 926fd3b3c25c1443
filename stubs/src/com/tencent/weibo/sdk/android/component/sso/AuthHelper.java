/*
 * Stand-in for the Tencent Weibo Android SDK (not on Maven Central; the service cannot be reached
 * here). Only the members the app calls. Sign-in answers "not authorised" and a post answers an
 * expired/not-authorised result, through the caller's callback, so the app's code runs.
 */
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

/** Sign-in to Tencent Weibo. */
public class AuthHelper {

	public interface OnAuthListener {
		/** Signed in: the access token and the user's open id. */
		void onAuthPassed(String accessToken, String openId);

		void onAuthFail(int code, String desc);
	}

	/** Starts the sign-in; the service cannot be reached, so the listener gets a failure. */
	public static void auth(Context context, long appKey, String appSecret, OnAuthListener listener) {
		// Fails at once and ignores the key and secret, whereas the SDK signs in through the
		// Tencent Weibo app.
		listener.onAuthFail(-1, "not authorised");
	}
}
