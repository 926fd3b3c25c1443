/*
 * Builds the scratch-card reveal request: after the shared public parameters it sends all six
 * public fields, read at call time, to the gift_scratchCard path.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 刮开刮刮卡请求
 */
public class ScratchCardReqBean extends BaseRequestBean {

	private final String tag = "/womthr/gift_scratchCard.cst";

	/** 手机号码 */
	public String num;
	/** 刮刮卡流水号 */
	public String fn;
	/** 中奖类型 */
	public int type;
	/** 中奖礼品ID */
	public String id;
	/** 中奖点券 */
	public String pts;
	/** 兑换ID */
	public String excid;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("fn", fn);
		// type is an int, so it is sent as 0 when left unset.
		params.add("type", type);
		params.add("id", id);
		params.add("pts", pts);
		params.add("excid", excid);
		return params;
	}

}
