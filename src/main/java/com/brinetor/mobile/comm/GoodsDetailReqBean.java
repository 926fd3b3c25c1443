/*
 * Builds the goods detail request from the public parameters plus the phone number and the goods
 * id. Assign both public fields before getParams, as gid is otherwise 0.
 */
package com.brinetor.mobile.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 商品详情
 */
public class GoodsDetailReqBean extends BaseRequestBean {
	private static final String tag = "/womthr/store_getGoodsDetail.cst";
	/** 手机号码 */
	public String num;
	/** 商品编号 */
	public int gid;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("gid", gid);
		return params;
	}
}
