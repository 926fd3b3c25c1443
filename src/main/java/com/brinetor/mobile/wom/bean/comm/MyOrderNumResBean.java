/*
 * Reads the order count cnt, which is 0 when missing or unparsable.
 */
package com.brinetor.mobile.wom.bean.comm;

import org.json.JSONObject;

/**
 * 订单数量响应
 */
public class MyOrderNumResBean extends BaseResponseBean {

	private int cnt;// 订单数量

	public MyOrderNumResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		if (json != null) {
			cnt = json.optInt("cnt");
		}
	}

	public int getCnt() {
		return cnt;
	}
}
