/*
 * Adds no fields; all parsing is done by the BaseResponseBean constructor.
 */
package com.brinetor.mobile.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

/**
 * 设置默认收货地址的响应，只有结果和消息
 */
public class DefaultAddressResBean extends BaseResponseBean {
	public DefaultAddressResBean(String jsonStr) {
		super(jsonStr);
	}
}
