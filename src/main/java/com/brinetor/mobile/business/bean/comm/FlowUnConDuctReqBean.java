/*
 * Builds the unsubscribe request from the public parameters plus the number and package code.
 */
package com.brinetor.mobile.business.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 退订流量包或增值业务
 */
public class FlowUnConDuctReqBean extends BaseRequestBean {

	private final String funcation = "/womthr/flow_flowUnConduct.cst";
	private String num;// 手机号码
	private String code;// 流量包编码

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		// The code field is sent under the key "co", the same key the ordering request uses for
		// the package code.
		params.add("co", code);
		return params;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
