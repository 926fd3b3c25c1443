/*
 * Serializable holder for one plan allowance, pairing its name with remaining and total amounts;
 * the fixed serialVersionUID keeps serialized copies compatible.
 */
package com.brinetor.mobile.meal.bean.comm;

import java.io.Serializable;

/**
 * 套餐中的一项(通话、流量、短信或彩信)
 */
public class MealItemBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 名称 */
	private String na;
	/** 剩余量 */
	private int now;
	/** 总量 */
	private int tol;

	public String getNa() {
		return na;
	}

	public void setNa(String na) {
		this.na = na;
	}

	public int getNow() {
		return now;
	}

	public void setNow(int now) {
		this.now = now;
	}

	public int getTol() {
		return tol;
	}

	public void setTol(int tol) {
		this.tol = tol;
	}
}
