/*
 * Builds the upgrade-plan query request: the base class's shared public parameters plus the phone
 * number, sent to the fixed path returned as the request tag.
 */
package com.brinetor.mobile.utility.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 老用户网龄升级计划查询
 */
public class UpgradePlanReqBean extends BaseRequestBean {

	private final String funcation = "/womthr/tool_queryUpgradePlan.cst";
	private String phoneNum;// 手机号码

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		// phoneNum is read only when getParams runs, so setPhoneNum must be called before this.
		params.add("num", phoneNum);
		return params;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
