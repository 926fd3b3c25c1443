/*
 * ORMLite row for one FTP speed sample, read-only here; commId is indexed so the samples of one
 * test command can be fetched together by that column.
 */
package com.rensalia.power.mobileservice.db.pojos;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 测试命令中的一个 FTP 速率采样；type 1 为下载，2 为上传，appSpeed 单位 kbit/s
 */
@DatabaseTable
public class FtpTestData {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(index = true)
	private int commId;
	@DatabaseField
	private int type;
	@DatabaseField
	private double appSpeed;

	public int getType() {
		return type;
	}

	public double getAppSpeed() {
		return appSpeed;
	}
}
