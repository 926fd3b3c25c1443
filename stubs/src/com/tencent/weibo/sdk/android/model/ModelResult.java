/*
 * Stand-in for the Tencent Weibo Android SDK (not on Maven Central; the service cannot be reached
 * here). Only the members the app calls. Sign-in answers "not authorised" and a post answers an
 * expired/not-authorised result, through the caller's callback, so the app's code runs.
 */
package com.tencent.weibo.sdk.android.model;

/** The answer of a call: success, or the sign-in has expired (not authorised). */
public class ModelResult {
	private final boolean success;
	private final boolean expires;
	private final String error;

	public ModelResult(boolean success, boolean expires, String error) {
		this.success = success;
		this.expires = expires;
		this.error = error;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isExpires() {
		return expires;
	}

	public String getError() {
		return error;
	}

	@Override
	public String toString() {
		return "ModelResult[success=" + success + ", expires=" + expires + ", error=" + error + "]";
	}
}
