/*
 * A serializable public-field holder. ManageAddressActivity keeps the chosen one in the static
 * GoodsDetailActivity.address.
 */
package com.brinetor.mobile.bean;

import java.io.Serializable;

/**
 * 收货地址：地址编号、收货人、电话和完整地址。aid 为 0 表示用户还没有地址。
 */
public class ManageAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 地址编号 */
	public int aid;
	/** 收货人 */
	public String name;
	/** 联系电话 */
	public String phone;
	/** 省市区加详细地址 */
	public String address;
}
