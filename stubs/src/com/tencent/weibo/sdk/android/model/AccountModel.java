/*
 * Stand-in for the Tencent Weibo Android SDK (not on Maven Central; the service cannot be reached
 * here). Only the members the app calls. Sign-in answers "not authorised" and a post answers an
 * expired/not-authorised result, through the caller's callback, so the app's code runs.
 */
package com.tencent.weibo.sdk.android.model;

/** The signed-in account: its access token. */
public class AccountModel {
	private final String accessToken;

	public AccountModel(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
