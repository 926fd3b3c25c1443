/*
 * A serializable holder for one points transaction: direction, description, time and amount, with
 * the amount kept as text.
 */
package com.brinetor.mobile.points.bean;

import java.io.Serializable;

/**
 * 点券收支记录
 */
public class PointData implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 2 为收入，其它为支出 */
	public int type;
	/** 说明 */
	public String content;
	/** 时间 */
	public String time;
	/** 点券数 */
	public String count;
}
