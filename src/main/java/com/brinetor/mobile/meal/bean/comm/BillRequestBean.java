/*
 * Builds the monthly bill request for meal_getBill; setNum and setTime fill the number and yyyyMM
 * month, which getParams sends as "num" and "time".
 */
package com.brinetor.mobile.meal.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 月账单请求
 */
public class BillRequestBean extends BaseRequestBean {

	private final String tag = "/womthr/meal_getBill.cst";

	/** 手机号码 */
	private String num;
	/** 账单月份 yyyyMM */
	private String time;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		// Nothing here checks that time is a yyyyMM month.
		params.add("time", time);
		return params;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
