/*
 * Stand-in for the Sina Weibo Android SDK (not on Maven Central; the service cannot be reached
 * here). Only the members the app calls. Sign-in and posting answer "not authorised" through the
 * caller's listener, so the app's code runs.
 */
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/** Posting to Sina Weibo with a sign-in token. */
public class StatusesAPI {
	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	/**
	 * Posts a text with the picture at imageUrl. The service cannot be reached, so the listener
	 * gets a not-authorised error.
	 */
	public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon,
			RequestListener listener) {
		// Ignores the post and answers at once, where the SDK first sends it over HTTP.
		listener.onError(new WeiboException("not authorised: token " + token.getToken()));
	}
}
