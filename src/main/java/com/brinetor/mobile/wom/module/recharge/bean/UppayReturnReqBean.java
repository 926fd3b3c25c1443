/*
 * Request that submits a UnionPay phone recharge. On top of the common parameters, getParams sends
 * seven values: the account number, the phone to top up, the channel id, the UnionPay order
 * number, the trade serial, the amount and the order description. The keys bp, tn and onm match
 * those TransNumResBean reads from its response, so a caller can copy those three values across
 * with the matching setters.
 */
package com.brinetor.mobile.wom.module.recharge.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 
 * 银联充值
 * 
 */
public class UppayReturnReqBean extends BaseRequestBean {

	private final String tag = "/womthr/recharge_phoneRecharge.cst";

	@Override
	public String getRequestTag() {
		return tag;
	}

	/**
	 * 手机号码
	 */
	private String number;

	/**
	 * 充值手机号
	 */
	private String telephone;

	/**
	 * 充值渠道id
	 */
	private int rechargeId;

	/**
	 * 银联支付的单号
	 */
	private String bankPay;

	/**
	 * 交易流水号(实际的流产号)
	 */
	private String tradeNumber;

	/**
	 * 充值的金额
	 */
	private int amount;

	/**
	 * 话费说明
	 */
	private String orderName;

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", number);
		params.add("tel", telephone);
		params.add("rid", rechargeId);
		params.add("bp", bankPay);
		params.add("tn", tradeNumber);
		// amount is an int, so a fractional amount cannot be sent. rid and an go out as 0 if they
		// were never set.
		params.add("an", amount);
		params.add("onm", orderName);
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

	public String getBp() {
		return bankPay;
	}

	public void setBp(String bankPay) {
		this.bankPay = bankPay;
	}

	public String getTn() {
		return tradeNumber;
	}

	public void setTn(String tradeNumber) {
		this.tradeNumber = tradeNumber;
	}

	public int getAn() {
		return amount;
	}

	public void setAn(int amount) {
		this.amount = amount;
	}

	/**
	 * Returns the same path as getRequestTag.
	 */
	public String getTag() {
		return tag;
	}

	public String getOnm() {
		return orderName;
	}

	public void setOnm(String orderName) {
		this.orderName = orderName;
	}

}
