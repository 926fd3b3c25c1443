/*
 * Builds the request for one page of the user's orders filtered by type; getParams appends num,
 * type and page, in that order, to the common parameters from getPubParams, passing the values
 * unchanged.
 */
package com.brinetor.mobile.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 我的订单列表：type 1 全部，2 待支付（st 1），3 待收货（st 2、3）；按页取
 */
public class MyAllOrderReqBean extends BaseRequestBean {
	private static final String tag = "/womthr/store_getMyOrder.cst";
	/** 手机号码 */
	public String num;
	/** 订单类别 */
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
