/*
 * Stand-in for the Sina Weibo Android SDK (not on Maven Central; the service cannot be reached
 * here). Only the members the app calls. Sign-in and posting answer "not authorised" through the
 * caller's listener, so the app's code runs.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Receives the answer of a call. */
public interface RequestListener {
	void onComplete(String response);

	void onComplete4binary(ByteArrayOutputStream responseOS);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
