/*
 * Builds the meal_getBalance request; set the number with setNum before getParams, which sends it
 * as "num" with the parameters from getPubParams().
 */
package com.brinetor.mobile.meal.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 本月话费余额请求
 */
public class BillBalanceReqBean extends BaseRequestBean {

	private final String tag = "/womthr/meal_getBalance.cst";

	/** 手机号码 */
	private String num;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		return params;
	}

	public void setNum(String num) {
		this.num = num;
	}

}
