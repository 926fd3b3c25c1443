/*
 * Builds the paged request for the user's point income and spending records. Callers set the phone
 * number and page through the setters before getParams reads them.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 我的点券收支记录请求(分页)
 */
public class MyPointsListReqBean extends BaseRequestBean {

	private final String tag = "/womthr/points_getPointsList.cst";

	/** 手机号码 */
	private String phoneNum;
	/** 页码，从 1 开始 */
	private int page;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		// The phone number is sent under the key num.
		params.add("num", phoneNum);
		// page stays 0 until setPage is called.
		params.add("page", page);
		return params;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setPage(int page) {
		this.page = page;
	}

}
