/*
 * Reads the id of the saved address from the response; it is 0 when aid is missing.
 */
package com.brinetor.mobile.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

/**
 * 保存收货地址的响应：保存后的地址编号 aid
 */
public class KeepAddressResBean extends BaseResponseBean {
	private int aid;

	public KeepAddressResBean(String jsonStr) {
		super(jsonStr);
		aid = getJson().optInt("aid");
	}

	public int getAid() {
		return aid;
	}
}
