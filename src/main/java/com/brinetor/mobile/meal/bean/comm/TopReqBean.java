/*
 * Builds the call ranking request for meal_getCallTop; setNum and setDate give the number and
 * yyyyMM month that getParams sends as "num" and "date".
 */
package com.brinetor.mobile.meal.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 联络达人排行榜请求
 */
public class TopReqBean extends BaseRequestBean {

	private final String tag = "/womthr/meal_getCallTop.cst";

	/** 手机号码 */
	private String num;
	/** 排行月份 yyyyMM */
	private String date;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		// The month goes under "date", not "time" as in the bill request.
		params.add("date", date);
		return params;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
