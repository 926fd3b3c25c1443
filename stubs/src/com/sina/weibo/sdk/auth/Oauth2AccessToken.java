/*
 * Stand-in for the Sina Weibo Android SDK (not on Maven Central; the service cannot be reached
 * here). Only the members the app calls. Sign-in and posting answer "not authorised" through the
 * caller's listener, so the app's code runs.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/** A sign-in token and the time (ms since 1970) when it expires. */
public class Oauth2AccessToken {
	private String token = "";
	private long expiresTime = 0;

	public Oauth2AccessToken() {
	}

	/**
	 * @param expiresIn seconds from now until the token expires
	 */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token == null ? "" : token;
		try {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			expiresTime = 0;
		}
	}

	/** Reads "access_token" and "expires_in" of a sign-in answer. */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		return new Oauth2AccessToken(values.getString("access_token"), values.getString("expires_in"));
	}

	/** True while there is a token that has not expired. */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token == null ? "" : token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
