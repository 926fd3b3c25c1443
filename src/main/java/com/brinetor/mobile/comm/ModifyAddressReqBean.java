/*
 * Builds the request that fetches one delivery address by its number aid for the phone number num;
 * getParams appends both to the common parameters from getPubParams, and getRequestTag names the
 * endpoint.
 */
package com.brinetor.mobile.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 取一个待修改的收货地址
 */
public class ModifyAddressReqBean extends BaseRequestBean {
	private static final String tag = "/womthr/store_getAddress.cst";
	/** 手机号码 */
	public String num;
	/** 地址编号 */
	public int aid;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("aid", aid);
		return params;
	}
}
