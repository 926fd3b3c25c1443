/*
 * Request bean for exchanging a gift; it sends num, pid, excid and the integer type alongside the
 * common parameters.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 兑换礼品请求
 */
public class ExchangeGiftReqBean extends BaseRequestBean {

	private final String tag = "/womthr/gift_exchange.cst";

	/** 手机号码 */
	public String num;
	/** 礼品ID */
	public String pid;
	/** 兑换ID */
	public String excid;
	/** 礼品类型，3 为刮刮卡 */
	public int type;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("pid", pid);
		params.add("excid", excid);
		// type goes through the int overload of add, so 3 is sent as "3".
		params.add("type", type);
		return params;
	}

}
