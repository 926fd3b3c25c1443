/*
 * Builds the request that looks up where a phone number is registered. The tag names the server
 * endpoint, and the parameters add the number to the shared public ones. setPhoneNum must be
 * called before getParams.
 */
package com.brinetor.mobile.utility.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 手机号归属地查询
 */
public class AttributionReqBean extends BaseRequestBean {

	private final String funcation = "/womthr/tool_queryAttribution.cst";
	private String phoneNum;// 要查询的手机号码

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", phoneNum);
		return params;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
