/*
 * Carries a payment outcome back to the server. getParams appends phone number, order id, result
 * code and transaction number to the shared parameters. MyOrderActivity fills it from its saved
 * payOid and payTn and maps "success" to 0, "cancel" to -1 and anything else to 1. rc stays 0 if
 * setRc is never called, which would read as success.
 */
package com.brinetor.mobile.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 上报银联支付结果：rc 为 0 成功，1 失败，-1 取消
 */
public class PayResultReqBean extends BaseRequestBean {
	private static final String tag = "/womthr/store_payResult.cst";
	private String num;// 手机号码
	private String oid;// 订单号
	private int rc;// 支付结果
	private String tn;// 交易流水号

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("oid", oid);
		params.add("rc", rc);
		params.add("tn", tn);
		return params;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}
}
