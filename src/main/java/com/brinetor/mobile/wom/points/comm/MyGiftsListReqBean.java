/*
 * Builds the paged request for the user's gift list. The caller fills num, type and page, then
 * getParams appends them to the shared public parameters and getRequestTag supplies the
 * gift_getMyGifts path.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 我的礼品列表请求(分页)
 */
public class MyGiftsListReqBean extends BaseRequestBean {

	private final String tag = "/womthr/gift_getMyGifts.cst";

	/** 手机号码 */
	public String num;
	/** 1 全部礼品，2 未使用礼品 */
	public int type;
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
		params.add("type", type);
		params.add("page", page);
		return params;
	}

}
