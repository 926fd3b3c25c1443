/*
 * A serializable holder for one exchange activity: its ID, state code, image, name, start time and
 * notes, filled from server data.
 */
package com.brinetor.mobile.points.bean;

import java.io.Serializable;

/**
 * 抢兑活动
 */
public class ActiData implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 活动ID */
	public String actiid;
	/** 状态：10 未开始，11 进行中，12 已结束 */
	public int state;
	/** 图片地址 */
	public String addr;
	/** 活动名称 */
	public String name;
	/** 开始时间 */
	public String startTime;
	/** 活动说明 */
	public String note;
}
