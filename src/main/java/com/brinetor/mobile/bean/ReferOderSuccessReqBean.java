/*
 * Places a new order. The setters fill phone number, payment method, goods id, quantity, address
 * id and specs, and getParams appends them under short keys to the shared parameters from
 * getPubParams. Int fields left unset are sent as 0. For aid, 0 is the value ManageAddress and
 * ConfirOrderActivity treat as having no address.
 */
package com.brinetor.mobile.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 提交订单
 */
public class ReferOderSuccessReqBean extends BaseRequestBean {
	private static final String tag = "/womthr/store_submitOrder.cst";
	private String num;// 手机号码
	private int pm;// 支付方式，2 为银联
	private int gid;// 商品编号
	private int bn;// 购买数量
	private int aid;// 收货地址编号
	private String gs;// 规格，多个以逗号分隔

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("pm", pm);
		params.add("gid", gid);
		params.add("bn", bn);
		params.add("aid", aid);
		params.add("gs", gs);
		return params;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setPm(int pm) {
		this.pm = pm;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public void setBn(int bn) {
		this.bn = bn;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public void setGs(String gs) {
		this.gs = gs;
	}
}
