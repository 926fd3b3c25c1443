/*
 * Request that asks whether a phone number is a UnionPay number; getParams adds only "num" to the
 * common parameters, which go to the path from getRequestTag.
 */
package com.brinetor.mobile.wom.module.recharge.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 
 * 检查号码是否是银联
 * 
 */
public class UnionNumReqBean extends BaseRequestBean {

	private final String tag = "/womthr/union_isUnionNum.cst";

	@Override
	public String getRequestTag() {
		return tag;
	}

	/**
	 * 手机号码
	 */
	private String number;

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		// Call setNum first, or "num" is added with a null value.
		params.add("num", number);
		return params;
	}

	public String getNum() {
		return number;
	}

	public void setNum(String number) {
		this.number = number;
	}

}
