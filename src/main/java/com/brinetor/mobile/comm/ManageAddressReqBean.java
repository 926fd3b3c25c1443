/*
 * Builds the request for one page of delivery addresses: getRequestTag gives the endpoint path,
 * and getParams appends num and page, unchanged, to the common parameters from getPubParams.
 */
package com.brinetor.mobile.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 收货地址列表，按页取
 */
public class ManageAddressReqBean extends BaseRequestBean {
	private static final String tag = "/womthr/store_getAddressList.cst";
	/** 手机号码 */
	public String num;
	/** 页码，从 1 开始 */
	public int page;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("page", page);
		return params;
	}
}
