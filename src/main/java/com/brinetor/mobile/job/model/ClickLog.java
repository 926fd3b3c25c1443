/*
 * ORMLite maps each instance to one row, and btnId is indexed so queries by button id can use that
 * index.
 */
package com.brinetor.mobile.job.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一次按钮点击（本地表 clicklog），活动统计据此计算各步骤完成的次数。
 */
@DatabaseTable(tableName = "clicklog")
public class ClickLog {
	/**
	 * The database generates the key, and ORMLite writes it back into id when the row is created.
	 */
	@DatabaseField(generatedId = true)
	public int id;

	/** 按钮编号，如 "1.5.3" */
	@DatabaseField(index = true)
	public String btnId;

	/** 点击时刻（毫秒） */
	@DatabaseField
	public long ctime;

	/** 点击时登录的号码 */
	@DatabaseField
	public String phoneNumber;
}
