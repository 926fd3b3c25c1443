/*
 * Request for the 3G entry list. It sends only the shared public parameters from the base class,
 * with the fixed path as its request tag.
 */
package com.brinetor.mobile.utility.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 精彩3G入口列表
 */
public class Wonderful3GReqBean extends BaseRequestBean {

	private final String funcation = "/womthr/tool_getWonderful3G.cst";

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		return getPubParams();
	}
}
