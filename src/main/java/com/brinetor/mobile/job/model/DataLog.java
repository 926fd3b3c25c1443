/*
 * ORMLite entity for the datalog table, holding for a job, a step prefix and a phone number the
 * latest click time already counted, with a generated id.
 */
package com.brinetor.mobile.job.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 活动步骤已计入的最后一次点击（本地表 datalog）：下次统计从这个时刻之后算起。
 */
@DatabaseTable(tableName = "datalog")
public class DataLog {
	@DatabaseField(generatedId = true)
	public int id;

	/** 活动 id（tid） */
	@DatabaseField
	public String jobId;

	/** 步骤 id 的前 9 位 */
	@DatabaseField
	public String stepId;

	@DatabaseField
	public String phoneNumber;

	/** 最后计入的点击时刻（毫秒） */
	@DatabaseField
	public long ctime;
}
