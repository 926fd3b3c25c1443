/*
 * Serializable holder for one recharge option; MoneyListResBean fills one from each element of the
 * response's "rc" array through the setters, and the getters return the values unchanged.
 */
package com.brinetor.mobile.wom.module.recharge.bean;

import java.io.Serializable;

/**
 * 
 * 充值类型
 * 
 */
public class Money implements Serializable {
	private static final long serialVersionUID = 4176336805982725438L;

	/** 话费金额 */
	private String rm;

	/** 优惠说明 */
	private String dc;

	/** 顺序 */
	private int seq;

	/** 开通时间 (0为不赠送 ,单位:月) */
	private int sl;

	/**
	 * 充值渠道ID
	 */
	private int rid;

	public String getRm() {
		return rm;
	}

	/**
	 * MoneyListResBean stores the amount here as the decimal text of an int, so a JSON rm of 50
	 * arrives as "50" and a missing rm arrives as "0".
	 */
	public void setRm(String rm) {
		this.rm = rm;
	}

	public String getDc() {
		return dc;
	}

	public void setDc(String dc) {
		this.dc = dc;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getSl() {
		return sl;
	}

	public void setSl(int sl) {
		this.sl = sl;
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

}
