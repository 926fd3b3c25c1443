/*
 * ORMLite row for one ping result, read-only here; the indexed commId groups the pings of one test
 * command.
 */
package com.rensalia.power.mobileservice.db.pojos;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 测试命令中的一次 Ping；delay 为时延(毫秒)，-1 表示超时
 */
@DatabaseTable
public class PingTestData {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(index = true)
	private int commId;
	@DatabaseField
	private int delay;

	public int getDelay() {
		return delay;
	}
}
