/*
 * A serializable holder for one gift the user owns, with extra fields describing scratch-card
 * results. MyGiftsActivity passes it whole to ScratchCardActivity and copies its IDs, type and fn
 * into detail requests.
 */
package com.brinetor.mobile.points.bean;

import java.io.Serializable;

/**
 * 我的礼品(兑换到的礼品或刮刮卡)
 */
public class GiftData implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 礼品ID */
	public String id;
	/** 兑换ID */
	public String excid;
	/** 礼品类型，3 为刮刮卡 */
	public int type;
	/** 流水号 */
	public String fn;
	/** 礼品名称 */
	public String name;
	/** 图片地址 */
	public String imgUrl;
	/** 状态：1 未使用；刮刮卡 2 为已刮开 */
	public int state;
	/** 兑换时间 yyyy-MM-dd HH:mm:ss */
	public String time;
	/** 再来一张所需点券 */
	public String exi;
	/** 刮刮卡奖品名称 */
	public String awardName;
	/** 刮刮卡中奖类型，0 谢谢惠顾，3 点券 */
	public int winType;
	/** 谢谢惠顾时 2 为可再来一张 */
	public int obt;
	/** 中奖礼品ID */
	public String winId;
	/** 中奖点券 */
	public String winPoints;
}
