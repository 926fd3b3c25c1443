package com.brinetor.mobile.job.model;

/**
 * 一次领奖结果（aws 中的一项）。
 */
public class Reward {
	/** 是否领取成功（asuc） */
	public boolean isSuccess;
	/** 结果说明（acon） */
	public String msg;
}
