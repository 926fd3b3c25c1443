/*
 * ORMLite entity for the cache table: a generated id, an indexed code for looking rows up, a
 * creation time and the stored text.
 */
package com.brinetor.mobile.wom.cache;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一条缓存数据：key、创建时间和内容
 */
@DatabaseTable(tableName = "cache")
public class CacheBean {

	/**
	 * Assigned by the database on insert; it has no getter or setter here.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/** 缓存key，如 手机号_top */
	@DatabaseField(columnName = "code", index = true)
	private String code;

	/** 创建时间 */
	@DatabaseField(columnName = "ctime")
	private long ctime;

	@DatabaseField(columnName = "data")
	private String data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
