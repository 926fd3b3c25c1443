/*
 * Plain serializable task model whose public fields mirror the JSON keys named in their comments;
 * serialVersionUID is pinned at 1 so serialized copies stay compatible as fields change.
 */
package com.brinetor.mobile.job.model;

import java.io.Serializable;

/**
 * 活动（任务），由活动列表的 JSON 解析而来，经 Intent 的 "job" 传给详情页。
 */
public class Job implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 活动 id（tid） */
	public String id;
	/** 名称（na） */
	public String title;
	/** 说明（rma） */
	public String subTitle;
	/** 详情标题（suy） */
	public String detailTitle;
	/** 图标地址（iu） */
	public String imgUrl;
	/** 状态（sta），大于 0 时列表显示状态标记 */
	public int state;
	/** 开始、结束时刻（st、et，毫秒） */
	public long startTime;
	public long endTime;
	/** 各步骤统计的按钮（btns），形如 "stepId-btn1,btn2;次数,间隔小时|..." */
	public String btns;
	/** 能否重复领奖（rp） */
	public int isrepeat;
	/** md */
	public String md;
}
