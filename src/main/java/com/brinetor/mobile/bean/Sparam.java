/*
 * Both values are set once in the constructor, and the getters return them as stored, including
 * the array itself.
 */
package com.brinetor.mobile.bean;

import java.io.Serializable;

/**
 * 商品的一项规格：规格名和可选值（最多四个）
 */
public class Sparam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sn;
	private String[] pn;

	public Sparam(String sn, String[] pn) {
		this.sn = sn;
		this.pn = pn;
	}

	public String getSn() {
		return sn;
	}

	public String[] getPn() {
		return pn;
	}
}
