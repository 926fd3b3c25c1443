/*
 * Reads state and sp from getJson() without parsing the "data" array; a missing sp becomes "0" and
 * a missing state an empty string.
 */
package com.brinetor.mobile.meal.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import org.json.JSONObject;

/**
 * 联络达人排行榜响应，排行数据在 "data" 数组中
 */
public class TopResBean extends BaseResponseBean {
	/** 状态：0 成功，1 失败，5 排行计算中 */
	public String state;
	/** 计算中时，重新请求前等待的秒数 */
	public String sp;

	public TopResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		state = json.optString("state");
		sp = json.optString("sp", "0");
	}
}
