/*
 * Parses a gift detail response, which may describe a gift not yet exchanged or one already
 * exchanged. Both sets of fields are read from the same JSON, and any the server leaves out become
 * "" or 0. excid and giftType are not read here; they stay unset until the caller fills them in.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼品详情响应(兑换前的礼品，或已兑换到的礼品)
 */
public class GiftInfoResBean extends BaseResponseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 礼品ID */
	public String giftId;
	/** 兑换ID，由请求带入 */
	public String excid;
	/** 礼品类型，由请求带入 */
	public int giftType;
	/** 礼品名称 */
	public String name;
	/** 剩余数量，-1 为不显示 */
	public int remainderCount;
	/** 兑换所需点券 */
	public int exchangePoints;
	/** 领取方式 */
	public String delivery;
	/** 礼品说明 */
	public String giftDescr;
	/** 距开始兑换的毫秒数 */
	public long countdown;
	/** 礼品图片 */
	public List<String> imgList = new ArrayList<String>();
	/** 流水号(已兑换) */
	public String fn;
	/** 兑换时间(已兑换) */
	public String exchangeTime;
	/** 二维码图片(已兑换) */
	public String rqCodeImgUrl;
	/** 状态(已兑换)：2 未使用 */
	public int state;
	/** 使用时间(已兑换) */
	public String useTime;

	public GiftInfoResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		giftId = json.optString("pid");
		name = json.optString("nm");
		// A missing "rc" defaults to -1, the value meaning the count is hidden, instead of 0.
		remainderCount = json.optInt("rc", -1);
		exchangePoints = json.optInt("pts");
		delivery = json.optString("dl");
		giftDescr = json.optString("ds");
		countdown = json.optLong("cd");
		JSONArray arr = json.optJSONArray("imgs");
		// Without an "imgs" array, imgList stays empty, never null.
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				imgList.add(arr.optString(i));
			}
		}
		fn = json.optString("fn");
		exchangeTime = json.optString("et");
		rqCodeImgUrl = json.optString("qr");
		state = json.optInt("st");
		useTime = json.optString("ut");
	}
}
