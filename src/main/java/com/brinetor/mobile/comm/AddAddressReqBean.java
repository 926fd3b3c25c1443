/*
 * Requests the full area list using only the public parameters; getParams returns getPubParams
 * unchanged and there are no fields to set.
 */
package com.brinetor.mobile.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 取全部省、市、区县（LaunchActivity 存入本地库）
 */
public class AddAddressReqBean extends BaseRequestBean {
	private static final String tag = "/womthr/store_getAreaList.cst";

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		return getPubParams();
	}
}
