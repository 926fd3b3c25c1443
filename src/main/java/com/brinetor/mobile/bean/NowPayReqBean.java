/*
 * A request bean: getRequestTag gives the endpoint path, and getParams appends num and oid to the
 * shared parameters from getPubParams. Call both setters before the request is queued, because
 * getParams reads the fields as they are at that moment.
 */
package com.brinetor.mobile.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 立即支付：为订单取银联交易流水号
 */
public class NowPayReqBean extends BaseRequestBean {
	private static final String tag = "/womthr/store_payOrder.cst";
	private String num;// 手机号码
	private String oid;// 订单号

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("oid", oid);
		return params;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}
}
