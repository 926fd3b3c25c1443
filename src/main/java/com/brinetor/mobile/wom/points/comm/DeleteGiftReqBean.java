/*
 * Request bean asking the server to delete one of the user's gifts, identified by the phone number
 * num and the serial number fn, sent with the common parameters.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 删除我的礼品请求
 */
public class DeleteGiftReqBean extends BaseRequestBean {

	private final String tag = "/womthr/gift_deleteGift.cst";

	/** 手机号码 */
	public String num;
	/** 礼品流水号 */
	public String fn;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("fn", fn);
		return params;
	}

}
