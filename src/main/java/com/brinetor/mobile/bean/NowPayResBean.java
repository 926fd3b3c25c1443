/*
 * The base class parses the JSON and the status. This keeps only no, read with optString, so a
 * missing key gives an empty string instead of an exception.
 */
package com.brinetor.mobile.bean;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import org.json.JSONObject;

/**
 * 立即支付的响应：银联交易流水号 no
 */
public class NowPayResBean extends BaseResponseBean {
	private String no;

	public NowPayResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		no = json.optString("no");
	}

	public String getNo() {
		return no;
	}
}
