/*
 * Reports whether an su binary exists in any of five system binary directories; on API 9 and later
 * the file must also be executable.
 */
package com.brinetor.mobile.utils;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.File;

public class CheckRoot {

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static boolean isRootSystem() {
		boolean result = false;
		String kSuSearchPaths[] = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
		try {
			// The loop does not stop at the first hit; any matching path sets the result.
			for (int i = 0; i < kSuSearchPaths.length; i++) {
				String kSuPath = kSuSearchPaths[i] + "su";
				File f = new File(kSuPath);
				if (f != null) {
					if (f.exists()) {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
							if (f.canExecute()) {
								result = true;
							}
						} else {
							result = true;
						}
					}
				}
			}
		} catch (NoSuchMethodError e) {
		} catch (Exception e) {
		}
		// Errors thrown while probing are swallowed, so the result covers only the paths checked
		// before them.
		return result;
	}
}
