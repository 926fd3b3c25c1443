/*
 * ORMLite row for a position recorded in one stage of a test command; only longitude and latitude
 * are exposed, and commId is indexed for lookup by command.
 */
package com.rensalia.power.mobileservice.db.pojos;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 测试命令某一阶段(testType)记下的信号与位置
 */
@DatabaseTable
public class SignalData {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(index = true)
	private int commId;
	@DatabaseField
	private int testType;
	@DatabaseField
	private double longitude;
	@DatabaseField
	private double latitude;

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
