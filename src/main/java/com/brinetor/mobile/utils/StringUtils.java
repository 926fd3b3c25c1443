/*
 * Static helpers for checking and converting strings, numbers and dates. The parsing helpers
 * return a fallback, 0 or the input itself, instead of throwing, and all date formatting uses the
 * Chinese locale.
 */
package com.brinetor.mobile.utils;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串、数字与日期的转换工具。
 */
public class StringUtils {
	private static final String TAG = "StringUtils";
	/** 大陆手机号：1 开头的 11 位数字 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** null、空白串或 "null" 都算空 */
	public static boolean isEmpty(String str) {
		// The text null is matched case-insensitively after trimming, so " NULL " also counts as
		// empty.
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	public static boolean isPhoneNum(String num) {
		return num != null && PHONE.matcher(num.trim()).matches();
	}

	/** 转 int，非数字时为 0 */
	public static int String2Int(String str) {
		try {
			// A null str throws on trim and is caught, so null gives 0, as do values outside the
			// int range.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 转 long，非数字时为 0 */
	public static long String2Long(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0L;
		}
	}

	/** 时间戳按格式转字符串 */
	public static String convertDate(long time, String format) {
		// A new SimpleDateFormat per call avoids sharing its non-thread-safe state. An invalid
		// pattern throws IllegalArgumentException, which is not caught here.
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
	}

	/**
	 * 日期字符串换格式，如 convertDate("202401", "yyyyMM", "yyyy年MM月") 得 "2024年01月"；无法解析时原样返回。
	 */
	public static String convertDate(String date, String fromFormat, String toFormat) {
		try {
			Date d = new SimpleDateFormat(fromFormat, Locale.CHINA).parse(date);
			return new SimpleDateFormat(toFormat, Locale.CHINA).format(d);
		} catch (Exception e) {
			MLog.e(TAG, "convertDate: " + date);
			// The input is returned unchanged when it does not match fromFormat, and a null date
			// also ends here as null.
			return date;
		}
	}

	/**
	 * @param millis 时间戳，0 表示当前时间
	 */
	public static String timeMillisToString(long millis, String format) {
		// Only exactly 0 means now; a negative millis is formatted as a date before 1970.
		return convertDate(millis == 0 ? System.currentTimeMillis() : millis, format);
	}

	/** 按格式输出给定的时间戳 */
	public static String now4Timestamp(String format, long millis) {
		return convertDate(millis, format);
	}

	/** 金额保留两位小数，如 12.5 得 "12.50" */
	public static String formatNumber(double number) {
		// DecimalFormat rounds half-even by default, so 0.125 gives "0.12".
		return new DecimalFormat("0.00").format(number);
	}

	/**
	 * 超过 length 个字符时截断并接上 suffix（suffix 为 null 时接 "..."）
	 */
	public static String interceptString(String str, String suffix, int length) {
		if (str == null || str.length() <= length) {
			return str;
		}
		// length counts UTF-16 chars, e.g. ("abcdef", null, 4) gives "abcd...". A negative length
		// throws from substring.
		return str.substring(0, length) + (suffix == null ? "..." : suffix);
	}

	/** 通讯录中该号码的联系人名，没有（或无权限）时为 "" */
	public static String getNameByNum(Context context, String phoneNum) {
		try {
			// Failures such as a missing contacts permission are caught, so the caller always gets
			// a string.
			String name = ContactsUtils.getContactNameByPhoneNumber(context, phoneNum);
			return name == null ? "" : name;
		} catch (Exception e) {
			MLog.e(TAG, "getNameByNum: " + e);
			return "";
		}
	}
}
