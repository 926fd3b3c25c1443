/*
 * Stand-in for the JPush SDK (push is an outside service that can't be had): the callback of
 * JPushInterface.setAliasAndTags, written from the app's use.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/**
	 * @param code 0 on success, else an error code (6002: timeout)
	 */
	void gotResult(int code, String alias, Set<String> tags);
}
