/*
 * Request that starts a phone-bill recharge. getParams adds the account number, the phone to top
 * up, the recharge channel id and the payment method to the common parameters from getPubParams,
 * and getRequestTag gives the endpoint path.
 */
package com.brinetor.mobile.wom.module.recharge.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 
 * 接口一 ：话费充值
 * 
 */
public class TransNumReqNum extends BaseRequestBean {

	private final String tag = "/womthr/recharge_transNum.cst";

	@Override
	public String getRequestTag() {
		return tag;
	}

	/**
	 * 手机号码
	 */
	private String number;

	/**
	 * 充值手机号码
	 */
	private String telephone;

	/**
	 * 充值渠道id
	 */
	private int rechargeId;

	/**
	 * 支付方式
	 */
	private int payWay;

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", number);
		params.add("tel", telephone);
		// rid and way are ints, so values that were never set are sent as 0. By the field
		// comments, rid is the same channel id that Money carries in its rid field.
		params.add("rid", rechargeId);
		params.add("way", payWay);
		return params;
	}

	public String getNum() {
		return number;
	}

	public void setNum(String number) {
		this.number = number;
	}

	public String getTel() {
		return telephone;
	}

	public void setTel(String telephone) {
		this.telephone = telephone;
	}

	public int getRid() {
		return rechargeId;
	}

	public void setRid(int rechargeId) {
		this.rechargeId = rechargeId;
	}

	public int getWay() {
		return payWay;
	}

	public void setWay(int payWay) {
		this.payWay = payWay;
	}

}
