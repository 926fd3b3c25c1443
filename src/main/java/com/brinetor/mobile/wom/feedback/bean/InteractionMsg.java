package com.brinetor.mobile.wom.feedback.bean;

/**
 * 意见反馈中的一条互动消息
 */
public class InteractionMsg {
	/** 消息内容 */
	public String msg;
	/** 时间 */
	public String dateStr;
	/** 0: 用户的意见, 1: 客服的回复 */
	public int type;
}
