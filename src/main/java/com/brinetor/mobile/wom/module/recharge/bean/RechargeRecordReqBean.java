/*
 * Request for one page of recharge history for a phone number: getRequestTag returns the history
 * endpoint path, and getParams adds "num" and "pn" to the common parameters from getPubParams.
 */
package com.brinetor.mobile.wom.module.recharge.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 
 * 获取历史充值记录
 * 
 */
public class RechargeRecordReqBean extends BaseRequestBean {

	private final String tag = "/womthr/recharge_history.cst";

	@Override
	public String getRequestTag() {
		return tag;
	}

	/** 手机号码 */
	private String number;

	/**
	 * 分页的页数
	 */
	private int pageNumber;

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", number);
		// pageNumber is an int, so a page that was never set is sent as 0. num is sent as null if
		// setNum was not called.
		params.add("pn", pageNumber);
		return params;
	}

	public String getNum() {
		return number;
	}

	public void setNum(String number) {
		this.number = number;
	}

	public int getPn() {
		return pageNumber;
	}

	public void setPn(int pageNumber) {
		this.pageNumber = pageNumber;
	}

}
