/*
 * Stores the logged-in user's state in its own private preferences file, separate from wom_config.
 * Each instance holds one preferences handle. The static isLogin and getPhoneNumber helpers build
 * a throwaway instance so callers holding only a Context can read those two values. Every setter
 * commits its own edit at once, so changing several fields means several synchronous writes.
 */
package com.brinetor.mobile.wom.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录用户信息（SharedPreferences 文件 "user_info"）：号码、密码、令牌、用户名与类型、登录状态。
 */
public class UserInfoSharedPreferences {
	private static final String NAME = "user_info";
	private static final String PHONE_NUMBER = "phone_number";
	private static final String PASSWD = "passwd";
	private static final String TOKEN = "token";
	private static final String USER_NAME = "user_name";
	private static final String USER_TYPE = "user_type";
	private static final String PE = "pe";
	private static final String IS_LOGIN = "is_login";
	private static final String IS_LOGIN_OUT = "is_login_out";
	private static final String IS_AUTO_LOGIN = "is_auto_login";
	private static final String LOGIN_TIME = "login_time";

	/**
	 * Fetched once in the constructor and shared by every getter and setter of this instance.
	 */
	private final SharedPreferences sp;

	public UserInfoSharedPreferences(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 是否已登录 */
	public static boolean isLogin(Context context) {
		return new UserInfoSharedPreferences(context).isLogin();
	}

	/** 登录的手机号码 */
	public static String getPhoneNumber(Context context) {
		return new UserInfoSharedPreferences(context).getPhoneNumber();
	}

	public String getPhoneNumber() {
		// Strings default to an empty string when never saved, so callers test for empty rather
		// than null.
		return sp.getString(PHONE_NUMBER, "");
	}

	public void setPhoneNumber(String phoneNumber) {
		sp.edit().putString(PHONE_NUMBER, phoneNumber).commit();
	}

	public String getPasswd() {
		return sp.getString(PASSWD, "");
	}

	public void setPasswd(String passwd) {
		sp.edit().putString(PASSWD, passwd).commit();
	}

	/** 登录令牌（请求的公共参数 tk） */
	public String getToken() {
		return sp.getString(TOKEN, "");
	}

	public void setToken(String token) {
		sp.edit().putString(TOKEN, token).commit();
	}

	public String getUserName() {
		return sp.getString(USER_NAME, "");
	}

	public void setUserName(String userName) {
		sp.edit().putString(USER_NAME, userName).commit();
	}

	/** 用户类型（业务查询的 tp） */
	public int getUserType() {
		// Numbers default to 0 and flags to false when absent.
		return sp.getInt(USER_TYPE, 0);
	}

	public void setUserType(int userType) {
		sp.edit().putInt(USER_TYPE, userType).commit();
	}

	/** 登录返回的 pe（业务查询的 pe） */
	public int getPe() {
		return sp.getInt(PE, 0);
	}

	public void setPe(int pe) {
		sp.edit().putInt(PE, pe).commit();
	}

	public boolean isLogin() {
		// Only the stored flag counts; a saved token or phone number does not by itself mean
		// logged in.
		return sp.getBoolean(IS_LOGIN, false);
	}

	public void setIsLogin(boolean isLogin) {
		sp.edit().putBoolean(IS_LOGIN, isLogin).commit();
	}

	/** 是否是用户主动退出（或掉线）后的状态 */
	public boolean isLoginOut() {
		return sp.getBoolean(IS_LOGIN_OUT, false);
	}

	public void setIsLoginOut(boolean isLoginOut) {
		sp.edit().putBoolean(IS_LOGIN_OUT, isLoginOut).commit();
	}

	public boolean isAutoLogin() {
		return sp.getBoolean(IS_AUTO_LOGIN, false);
	}

	public void setIsAutoLogin(boolean isAutoLogin) {
		sp.edit().putBoolean(IS_AUTO_LOGIN, isAutoLogin).commit();
	}

	/** 登录时刻（毫秒） */
	public void setLoginTime(long loginTime) {
		// Stored under login_time; nothing in this class reads it back.
		sp.edit().putLong(LOGIN_TIME, loginTime).commit();
	}
}
