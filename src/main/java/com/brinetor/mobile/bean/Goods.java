/*
 * A plain serializable holder for one mall item, with public fields and no logic, so an item can
 * travel in an Intent extra.
 */
package com.brinetor.mobile.bean;

import java.io.Serializable;

/**
 * 精品商城列表中的一件商品
 */
public class Goods implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 商品编号 */
	public int id;
	/** 图片地址 */
	public String img;
	/** 倒计时文字，time 为 1 时显示 */
	public String countdown;
	public int time;
	public String goodsname;
	public String goodsintro;
	/** 已售出件数，num 为 1 时显示 */
	public int nums;
	public int num;
	/** 现价 */
	public double price;
	/** 原价 */
	public double oprice;
}
