/*
 * Payment order holding a transaction number, an environment type and a return address. It is
 * filled either through setters or from a JSON string passed from a web page.
 */
package com.brinetor.mobile.wom.bean.payment;

import java.io.Serializable;

import org.json.JSONObject;

import android.util.Log;

/**
 * 银联支付订单：交易流水号、环境类型及支付后返回页面
 */
public class UpPay implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 交易流水号 */
	private String tn;
	/** "00": 正式环境, "01": 测试环境 */
	private String type = "00";
	/** 支付完成后网页跳回的地址 */
	private String sysBackUrl;

	/**
	 * Leaves tn and sysBackUrl null and type at "00".
	 */
	public UpPay() {
	}

	/**
	 * 由网页传来的 JSON 构造，如 {"tn":"...","type":"00","sysBackUrl":"..."}
	 */
	public UpPay(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			tn = jo.optString("tn");
			// type falls back to "00" when the key is absent.
			type = jo.optString("type", "00");
			sysBackUrl = jo.optString("sysBackUrl");
		} catch (Exception e) {
			// Bad JSON is only logged: tn and sysBackUrl stay null and type keeps its initial
			// "00".
			Log.e("UpPay", String.valueOf(e.getMessage()));
		}
	}

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSysBackUrl() {
		return sysBackUrl;
	}

	public void setSysBackUrl(String sysBackUrl) {
		this.sysBackUrl = sysBackUrl;
	}
}
