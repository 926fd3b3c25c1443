/*
 * ORMLite row for the city table; cityid is the primary key and provinceid an indexed column named
 * by PROVINCE_ID, which the per-province query filters on.
 */
package com.brinetor.mobile.mydb;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 城市表的一行，provinceid 指向所属省份
 */
@DatabaseTable(tableName = "city")
public class CityUnit {
	public static final String PROVINCE_ID = "provinceid";
	@DatabaseField(id = true)
	public int cityid;
	@DatabaseField
	public String cityname;
	@DatabaseField(columnName = PROVINCE_ID, index = true)
	public int provinceid;

	/**
	 * ORMLite needs this no-argument constructor to build rows read from the database.
	 */
	public CityUnit() {
	}

	public CityUnit(int cityid, String cityname, int provinceid) {
		this.cityid = cityid;
		this.cityname = cityname;
		this.provinceid = provinceid;
	}

	public int getCityid() {
		return cityid;
	}

	public String getCityname() {
		return cityname;
	}
}
