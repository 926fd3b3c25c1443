/*
 * Stand-in for the Tencent Weibo Android SDK (not on Maven Central; the service cannot be reached
 * here). Only the members the app calls. Sign-in answers "not authorised" and a post answers an
 * expired/not-authorised result, through the caller's callback, so the app's code runs.
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

/** Posting to Tencent Weibo. */
public class WeiboAPI {
	private final AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	/**
	 * Posts a text with a picture. The service cannot be reached, so the callback gets an
	 * expired (not authorised) result.
	 */
	public void addPic(Context context, String content, String format, double longitude,
			double latitude, Bitmap pic, int syncflag, int compatibleflag, HttpCallback callback,
			Class<?> resultClass, int requestType) {
		if (callback != null) {
			// Answers at once and ignores the text, picture and location, whereas the SDK uploads
			// them over HTTP before calling back.
			callback.onResult(new ModelResult(false, true, "not authorised: " + account.getAccessToken()));
		}
	}
}
