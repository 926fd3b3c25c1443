/*
 * Request for gift count and points that adds the phone number as num to the common parameters.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 礼品数量与积分请求
 */
public class MainGiftInfoReqBean extends BaseRequestBean {

	public static final String tag = "/womthr/gift_getGiftInfo.cst";

	private String phoneNum;// 手机号码

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		// phoneNum must be set before getParams; otherwise null is added.
		params.add("num", phoneNum);
		return params;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
