/*
 * Start-page ad request that adds the phone number as num to the common parameters.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 启动页广告请求。响应：u1、u2 两张图片的地址（底部、顶部），dur 显示时长（毫秒），
 * st 服务器当前时间（毫秒）
 */
public class StartAdReqBean extends BaseRequestBean {

	public static final String tag = "/womthr/main_getStartAd.cst";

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

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
