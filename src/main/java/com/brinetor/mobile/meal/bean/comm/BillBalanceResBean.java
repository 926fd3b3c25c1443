/*
 * Holds a bill-balance response, copying five fields from the JSON kept by the base class once, in
 * the constructor. A missing key gives "" for the strings, 0 for rato and NaN for fze, since
 * optDouble has no fallback here.
 */
package com.brinetor.mobile.meal.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import org.json.JSONObject;

/**
 * 话费余额返回Bean
 */
public class BillBalanceResBean extends BaseResponseBean{
	/**
	 * 返回码
	 */
	private String rt;	
	/**
	 * 余额
	 */
	private String over;
	/**
	 * 费用总额
	 */
	private double fze;
	/**
	 * 积欠
	 */
	private String owe;
	/**
	 * 信用度
	 */
	private int rato;
	
	public BillBalanceResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		rt = json.optString("rt");
		over = json.optString("over");
		fze = json.optDouble("fze");
		owe = json.optString("owe");
		rato = json.optInt("rato");
	}

	public String getRt() {
		return rt;
	}

	public String getOver() {
		return over;
	}

	public double getFze() {
		return fze;
	}

	public String getOwe() {
		return owe;
	}

	public int getRato() {
		return rato;
	}

}
