/*
 * Builds the order-change request for order oid of the phone number num; getParams adds num, oid
 * and type after the common parameters, passing type through without checking it against the two
 * values listed above.
 */
package com.brinetor.mobile.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 修改订单：type 1 确认收货，2 取消订单
 */
public class ModifyOrderReqBean extends BaseRequestBean {
	private static final String tag = "/womthr/store_modifyOrder.cst";
	/** 手机号码 */
	public String num;
	/** 订单号 */
	public String oid;
	/** 修改类型 */
	public int type;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("oid", oid);
		params.add("type", type);
		return params;
	}
}
