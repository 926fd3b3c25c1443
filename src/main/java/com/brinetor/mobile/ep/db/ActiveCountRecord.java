/*
 * Immutable row of the active_count table as read back by
 * ActiveDataBaseHelper.queryAllActiveCountRecord, holding the task id, the business code and the
 * count.
 */
package com.brinetor.mobile.ep.db;

/**
 * 一个任务下某业务编码统计出的次数
 */
public class ActiveCountRecord {
	private String tid;
	private String bcode;
	private int count;

	public ActiveCountRecord(String tid, String bcode, int count) {
		this.tid = tid;
		this.bcode = bcode;
		this.count = count;
	}

	public String getTid() {
		return tid;
	}

	public String getBcode() {
		return bcode;
	}

	public int getCount() {
		return count;
	}
}
