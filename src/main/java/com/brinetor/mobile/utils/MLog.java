/*
 * Wraps android.util.Log. d and v print only in debug builds, and e always prints. The Context
 * overloads of e also add the app version and append the text through writeFileToSD, which writes
 * only in debug builds and only when external storage is mounted.
 */
package com.brinetor.mobile.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.brinetor.mobile.wom.gz.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具：debug 版输出到 logcat，并可把文本追加到 SD 卡上的日志文件。
 */
public class MLog {
	/**
	 * BuildConfig.DEBUG is a compile-time constant, so the debug-only branches never run in
	 * release builds.
	 */
	private static final boolean DEBUG = BuildConfig.DEBUG;
	/** SD 卡上的日志文件名 */
	private static final String LOG_FILE = "wom_log.txt";

	public static void d(String tag, String msg) {
		// String.valueOf turns a null msg into the text null, so Log never receives a null
		// message.
		if (DEBUG) Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (DEBUG) Log.d(tag, String.valueOf(msg), tr);
	}

	public static void v(String tag, String msg) {
		if (DEBUG) Log.v(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	/**
	 * 记录错误并把错误信息（含应用版本号）写入 SD 卡日志文件
	 */
	public static void e(String tag, String msg, Context context) {
		e(tag, msg);
		// AppInfo.getVersion runs even in release builds, although writeFileToSD then returns
		// without writing.
		writeFileToSD(tag + " v" + AppInfo.getVersion(context) + ": " + msg);
	}

	/**
	 * 记录错误并把错误与堆栈（含应用版本号）写入 SD 卡日志文件
	 */
	public static void e(String tag, String msg, Throwable tr, Context context) {
		e(tag, msg, tr);
		// getStackTraceString appends the full stack of tr on a new line after the message.
		writeFileToSD(tag + " v" + AppInfo.getVersion(context) + ": " + msg + "\n" + Log.getStackTraceString(tr));
	}

	/**
	 * debug 版把一行文本（带时间）追加到 SD 卡根目录的日志文件；SD 卡不可用时不写。
	 */
	public static synchronized void writeFileToSD(String text) {
		// Checking the mount state first avoids opening a file on unavailable storage. The method
		// is synchronized so concurrent callers cannot interleave lines.
		if (!DEBUG || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		FileOutputStream out = null;
		try {
			File file = new File(Environment.getExternalStorageDirectory(), LOG_FILE);
			// The true flag opens the file for appending, so the file grows across runs and is
			// never truncated here.
			out = new FileOutputStream(file, true);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
			out.write((time + " " + text + "\n").getBytes("UTF-8"));
		} catch (Exception ex) {
			// Any failure, such as a missing storage permission, is only logged directly through
			// Log, and the caller continues.
			Log.e("MLog", "writeFileToSD: " + ex);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
