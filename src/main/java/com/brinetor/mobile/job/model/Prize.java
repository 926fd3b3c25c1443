package com.brinetor.mobile.job.model;

/**
 * 活动奖品（pris 中的一项）。
 */
public class Prize {
	/** 是否已领取（pget）：1 已领取，0 未领取 */
	public int isGet;
	/** 奖品名（pname） */
	public String name;
}
