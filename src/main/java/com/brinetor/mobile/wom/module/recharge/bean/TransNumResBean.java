/*
 * Reads the trade serial number (tn), the UnionPay payment serial (bp) and the order description
 * (onm) from the response JSON that the base class supplies.
 */
package com.brinetor.mobile.wom.module.recharge.bean;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import org.json.JSONObject;

public class TransNumResBean extends BaseResponseBean {

	/**
	 * 交易流水号(实际的流产号)
	 */
	private String tradeNumber;

	/**
	 * 银联支付的流产号
	 */
	private String bankPay;

	/**
	 * 话费说明
	 */
	private String orderName;

	public TransNumResBean(String jsonStr) {
		super(jsonStr);

		// No exception is caught here, unlike the list response beans. optString returns an empty
		// string for a missing key, so absent fields become empty strings rather than null.
		JSONObject jsonObj = getJson();

		setTn(jsonObj.optString("tn"));
		setBp(jsonObj.optString("bp"));
		setOnm(jsonObj.optString("onm"));
	}

	public String getTn() {
		return tradeNumber;
	}

	public void setTn(String tradeNumber) {
		this.tradeNumber = tradeNumber;
	}

	public String getBp() {
		return bankPay;
	}

	public void setBp(String bankPay) {
		this.bankPay = bankPay;
	}

	public String getOnm() {
		return orderName;
	}

	public void setOnm(String orderName) {
		this.orderName = orderName;
	}

}
