/*
 * Maps one row of the ORMLite table "province": a province ID and its name, keyed by the ID.
 */
package com.brinetor.mobile.mydb;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 省份表的一行
 */
@DatabaseTable(tableName = "province")
public class ProvinceUnit {
	/**
	 * id = true makes provinceid the primary key that ORMLite uses for lookups by ID.
	 */
	@DatabaseField(id = true)
	public int provinceid;
	@DatabaseField
	public String provincename;

	/**
	 * ORMLite needs this no-argument constructor to build objects from rows it reads.
	 */
	public ProvinceUnit() {
	}

	public ProvinceUnit(int provinceid, String provincename) {
		this.provinceid = provinceid;
		this.provincename = provincename;
	}

	public int getProvinceid() {
		return provinceid;
	}

	public String getProvincename() {
		return provincename;
	}
}
