/*
 * Request bean for one page of the exchange activity list. Only page is added to the common
 * parameters, and an unset page is sent as "0".
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 抢兑活动列表请求(分页)
 */
public class ActiListReqBean extends BaseRequestBean {

	private final String tag = "/womthr/acti_getActiList.cst";

	/** 页码，从 1 开始 */
	public int page;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("page", page);
		return params;
	}

}
