package com.brinetor.mobile.meal.bean;

/**
 * 联络达人排行榜的一项
 */
public class CallTopBean {
	/** 手机号码 */
	public String mnum;
	/** 通话时长(分钟) */
	public int time;
	/** 排名 1~5 */
	public String top;
}
