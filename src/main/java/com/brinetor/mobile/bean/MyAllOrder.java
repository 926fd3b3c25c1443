/*
 * A public-field order row. MyOrderActivity sends oid in pay and cancel requests and allows
 * cancelling only when st is 1.
 */
package com.brinetor.mobile.bean;

import java.io.Serializable;

/**
 * 我的订单中的一条订单
 */
public class MyAllOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 订单号 */
	public String oid;
	/** 商品名 */
	public String gn;
	/** 商品图片地址 */
	public String goia;
	/** 单价 */
	public Double pr;
	/** 购买数量 */
	public int bn;
	/** 订单总额 */
	public Double tm;
	/** 规格，多个以逗号分隔 */
	public String gs;
	/** 状态：1待支付 2待发货 3已发货 4已签收 5、6、7已取消 */
	public int st;
}
