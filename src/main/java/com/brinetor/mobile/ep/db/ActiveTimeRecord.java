/*
 * Immutable wrapper for the times column of one active_time row; times may be null.
 */
package com.brinetor.mobile.ep.db;

/**
 * 一个业务编码的点击时间记录，times 为以 ";" 结尾的毫秒时间戳串，如 "1503390748000;1503390749000;"
 */
public class ActiveTimeRecord {
	private String times;

	public ActiveTimeRecord(String times) {
		this.times = times;
	}

	public String getTimes() {
		return times;
	}
}
