/*
 * Stand-in for the JPush SDK (push is an outside service that can't be had): only the calls the app
 * makes. No push is received and onResume/onPause do nothing; setAliasAndTags keeps the alias and
 * answers its callback on the main thread with code 0 once init has run, or 6001 before.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

	private static boolean initialized;
	private static String alias;

	/**
	 * Empty here; the real SDK turns its debug log output on or off.
	 */
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		initialized = true;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * Sets the alias of this device (tags are not kept). A null alias leaves it unchanged.
	 */
	public static void setAliasAndTags(Context context, final String newAlias,
			final Set<String> newTags, final TagAliasCallback callback) {
		final int code = initialized ? 0 : 6001;
		if (code == 0 && newAlias != null) {
			alias = newAlias;
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(code, newAlias, newTags);
				}
			});
		}
	}

	/** The alias last set, or null. */
	public static String getAlias() {
		return alias;
	}
}
