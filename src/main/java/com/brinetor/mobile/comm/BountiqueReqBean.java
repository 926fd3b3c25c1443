/*
 * Requests one page of the goods list, with the public page field as the only extra parameter.
 */
package com.brinetor.mobile.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 精品商城商品列表，按页取
 */
public class BountiqueReqBean extends BaseRequestBean {
	private static final String tag = "/womthr/store_getGoodsList.cst";
	/** 页码，从 1 开始 */
	public int page;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		// page is 0 unless it is assigned, so set it before sending.
		params.add("page", page);
		return params;
	}
}
