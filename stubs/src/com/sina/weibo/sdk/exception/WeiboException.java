/*
 * Stand-in for the Sina Weibo Android SDK (not on Maven Central; the service cannot be reached
 * here). Only the members the app calls. Sign-in and posting answer "not authorised" through the
 * caller's listener, so the app's code runs.
 */
package com.sina.weibo.sdk.exception;

/** An error answered by the service. */
public class WeiboException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
