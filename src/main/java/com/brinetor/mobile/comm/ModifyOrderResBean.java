package com.brinetor.mobile.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

/**
 * 修改订单（确认收货、取消订单）的响应，只有结果和消息
 */
public class ModifyOrderResBean extends BaseResponseBean {
	/**
	 * Adds no fields; everything comes from the BaseResponseBean parsing of jsonStr.
	 */
	public ModifyOrderResBean(String jsonStr) {
		super(jsonStr);
	}
}
