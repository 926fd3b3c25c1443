/*
 * Reads gn and pn into gift and point counts; both are 0 when missing or when the JSON cannot be
 * parsed.
 */
package com.brinetor.mobile.wom.bean.comm;

import org.json.JSONObject;

/**
 * 礼品数量与积分响应
 */
public class MainGiftInfoResBean extends BaseResponseBean {

	private int giftsNum;// 未使用礼品数
	private int pointsNum;// 积分

	public MainGiftInfoResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		if (json != null) {
			giftsNum = json.optInt("gn");
			pointsNum = json.optInt("pn");
		}
	}

	public int getGiftsNum() {
		return giftsNum;
	}

	public int getPointsNum() {
		return pointsNum;
	}
}
