/*
 * Response bean that reads the integer "flag" from the response JSON; it is 0 when the key is
 * absent.
 */
package com.brinetor.mobile.wom.module.recharge.bean;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

/**
 * 
 * 检查号码是否是银联的响应
 * 
 */
public class UnionNumResBean extends BaseResponseBean {

	/** 1 为可充值的号码，其它为不支持 */
	private int flag;

	public UnionNumResBean(String jsonStr) {
		super(jsonStr);
		flag = getJson().optInt("flag");
	}

	public int getFlag() {
		return flag;
	}

}
