/*
 * Request for the list of recharge amounts: getRequestTag gives the endpoint path, and getParams
 * adds the phone number under "num" to the common parameters from getPubParams.
 */
package com.brinetor.mobile.wom.module.recharge.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 
 * 获取金额类型列表
 * 
 */
public class MoneyListReqBean extends BaseRequestBean {

	private final String tag = "/womthr/recharge_getList.cst";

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
		// Call setNum before this, or "num" is added with a null value.
		RequestParameters params = getPubParams();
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
