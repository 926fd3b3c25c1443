/*
 * Request bean for one page of an activity's gift list; it sends actiid and page together with the
 * common parameters.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 活动礼品列表请求(分页)
 */
public class ActiGiftListReqBean extends BaseRequestBean {

	private final String tag = "/womthr/acti_getGiftList.cst";

	/** 活动ID */
	public String actiid;
	/** 页码，从 1 开始 */
	public int page;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("actiid", actiid);
		// If page is never set it stays 0 and is sent as "0".
		params.add("page", page);
		return params;
	}

}
