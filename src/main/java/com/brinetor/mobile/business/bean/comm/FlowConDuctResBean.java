/*
 * Parses the result of a package order. The base class parses the raw string, and the constructor
 * copies seven values from that JSON into fields read through getters named after the keys.
 * TabApprItemView shows them as before-and-after pairs.
 */
package com.brinetor.mobile.business.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import org.json.JSONObject;

public class FlowConDuctResBean extends BaseResponseBean {

	private int remainMbBefore;
	private int remainMbAfter;
	private int usedMbBefore;
	private int usedMbAfter;
	private double feeBefore;
	private double feeAfter;
	private int orderFee;

	public FlowConDuctResBean(String jsonstr) {
		super(jsonstr);

		JSONObject json = getJson();
		// optInt yields 0 for a missing or non-numeric key; the two optDouble calls below yield
		// NaN instead, which then shows as text.
		remainMbBefore = json.optInt("syo");
		remainMbAfter = json.optInt("syt");
		usedMbBefore = json.optInt("rjo");
		usedMbAfter = json.optInt("rjt");
		feeBefore = json.optDouble("hfo");
		feeAfter = json.optDouble("hft");
		orderFee = json.optInt("xfe");

	}

	public String getTAG() {
		return "BaseResponseBean";
	}

	public int getSyo() {
		return remainMbBefore;
	}

	public int getSyt() {
		return remainMbAfter;
	}

	public int getRjo() {
		return usedMbBefore;
	}

	public int getRjt() {
		return usedMbAfter;
	}

	public double getHfo() {
		return feeBefore;
	}

	public double getHft() {
		return feeAfter;
	}

	public int getXfe() {
		return orderFee;
	}

}
