/*
 * Plain holder for one past recharge, filled by RechargeRecordResBean from each element of the
 * "his" array. The accessor names follow the JSON keys rm, dc, tel, ct and st, not the field
 * names.
 */
package com.brinetor.mobile.wom.module.recharge.bean;

/**
 * 
 * 交易记录
 * 
 */
public class RechargeRecord {
	/** 充值金额 */
	private double amount;

	/** 充值的手机号 */
	private String telephone;

	/** 扣款金额(好胜币) */
	private double deduction;

	/** 交易时间 */
	private String createTime;

	/** 1:充值成功 -1:充值中 */
	private int status;

	public double getRm() {
		return amount;
	}

	public void setRm(double amount) {
		this.amount = amount;
	}

	public double getDc() {
		return deduction;
	}

	public void setDc(double deduction) {
		this.deduction = deduction;
	}

	public String getTel() {
		return telephone;
	}

	public void setTel(String telephone) {
		this.telephone = telephone;
	}

	public String getCt() {
		return createTime;
	}

	public void setCt(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * By the field's comment, 1 means the recharge succeeded and -1 means it is in progress, while
	 * a missing st key is read as 0.
	 */
	public int getSt() {
		return status;
	}

	public void setSt(int status) {
		this.status = status;
	}

}
