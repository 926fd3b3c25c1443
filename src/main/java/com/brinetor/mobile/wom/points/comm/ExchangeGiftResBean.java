/*
 * Reads the result of a gift exchange from short JSON keys. Absent strings become "" and an absent
 * "wt" becomes 0.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import org.json.JSONObject;

/**
 * 兑换礼品响应；兑换刮刮卡时带回新卡的流水号和奖品
 */
public class ExchangeGiftResBean extends BaseResponseBean {
	/** 兑换后剩余点券 */
	public String nowPoints;
	/** 礼品剩余数量，"-1" 为不显示 */
	public String nowNum;
	/** 流水号 */
	public String fn;
	/** 刮刮卡中奖类型 */
	public int type;
	/** 刮刮卡中奖礼品ID */
	public String id;
	/** 刮刮卡奖品名称 */
	public String name;
	/** 刮刮卡中奖点券 */
	public String winPoints;

	public ExchangeGiftResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		nowPoints = json.optString("np");
		// Unlike the other fields, a missing "nn" defaults to "-1", so an absent count is hidden
		// rather than shown empty.
		nowNum = json.optString("nn", "-1");
		fn = json.optString("fn");
		type = json.optInt("wt");
		id = json.optString("wid");
		name = json.optString("wnm");
		winPoints = json.optString("wp");
	}
}
