/*
 * Stand-in for the Sina Weibo Android SDK (not on Maven Central; the service cannot be reached
 * here). Only the members the app calls. Sign-in and posting answer "not authorised" through the
 * caller's listener, so the app's code runs.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/** Sign-in to Sina Weibo for an app key. */
public class WeiboAuth {

	public interface AuthListener {
		/** Signed in: the answer holds "access_token" and "expires_in". */
		void onComplete(Bundle values);

		void onWeiboException(WeiboException e);

		void onCancel();
	}

	private final String appKey;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}

	/** Starts the sign-in; the service cannot be reached, so the listener gets an error. */
	public void authorize(AuthListener listener) {
		// Answers before returning, whereas the SDK opens a sign-in page and answers only after
		// the user acts.
		listener.onWeiboException(new WeiboException("not authorised (app key " + appKey + ")"));
	}
}
