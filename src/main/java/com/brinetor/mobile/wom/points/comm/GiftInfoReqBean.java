/*
 * Request bean for a gift's details. giftId and giftType are sent under the server keys "pid" and
 * "type".
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 礼品详情请求
 */
public class GiftInfoReqBean extends BaseRequestBean {

	private final String tag = "/womthr/gift_getGiftInfo.cst";

	/** 手机号码 */
	public String num;
	/** 礼品ID */
	public String giftId;
	/** 兑换ID */
	public String exchangeId = "";
	/** 礼品类型 */
	public int giftType;
	/** 已兑换礼品的流水号，未兑换时为空 */
	public String fn = "";

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("pid", giftId);
		// exchangeId and fn start as empty strings, so they are sent as "" rather than null when
		// never set.
		params.add("excid", exchangeId);
		params.add("type", giftType);
		params.add("fn", fn);
		return params;
	}

}
