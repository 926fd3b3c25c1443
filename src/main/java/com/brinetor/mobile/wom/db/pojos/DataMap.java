/*
 * ORMLite entity for the dataMap table: one row per key, holding a string value and the time it
 * was last stored.
 */
package com.brinetor.mobile.wom.db.pojos;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 键值表：按 key 保存最近一次的服务器数据（如主页广告、功能模块）
 */
@DatabaseTable(tableName = "dataMap")
public class DataMap {

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Because key is unique, the table keeps a single row per key; a second insert with the same
	 * key fails instead of adding a duplicate.
	 */
	@DatabaseField(columnName = "key", unique = true, index = true)
	private String key;

	@DatabaseField(columnName = "value")
	private String value;

	/** 更新时间 */
	@DatabaseField(columnName = "time")
	private long time;

	public int getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
