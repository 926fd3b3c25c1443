/*
 * Login response that reads token, user name, type, brand and flag from the parsed JSON after the
 * base class has read stt and msg.
 */
package com.brinetor.mobile.wom.bean.comm;

import org.json.JSONObject;

/**
 * 登录响应
 */
public class LoginResBean extends BaseResponseBean {

	private String token;// 授权码
	private String userName;// 用户名
	private int userType;// 用户类型
	private int pe;// 用户品牌
	private int flag = -1;// 0: 密码过于简单

	public LoginResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		if (json != null) {
			token = json.optString("tk");
			userName = json.optString("un");
			userType = json.optInt("ut");
			pe = json.optInt("pe");
			// flag defaults to -1 when absent, while the other ints default to 0, so 0 here means
			// the server sent it.
			flag = json.optInt("flag", -1);
		}
	}

	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}

	public int getUserType() {
		return userType;
	}

	public int getPe() {
		return pe;
	}

	public int getFlag() {
		return flag;
	}
}
