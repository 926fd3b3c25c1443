/*
 * A serializable holder for one gift within an activity. It carries the IDs and type copied into a
 * GiftInfoReqBean when the gift is tapped.
 */
package com.brinetor.mobile.points.bean;

import java.io.Serializable;

/**
 * 活动中的礼品
 */
public class ActiGiftData implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 礼品ID */
	public String id;
	/** 兑换ID */
	public String excid;
	/** 礼品类型，3 为刮刮卡 */
	public int type;
	/** 图片地址 */
	public String img;
	/** 礼品名称 */
	public String name;
	/** 兑换所需点券 */
	public int points;
	/** 开始兑换时间 */
	public String stime;
	/** 距开始兑换的毫秒数，0 为可兑换 */
	public long countdown;
}
