/*
 * ORMLite row for the county table; countyid is the primary key, cityid an indexed column named by
 * CITY_ID that the per-city query filters on, and mail a plain stored string.
 */
package com.brinetor.mobile.mydb;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 区县表的一行，cityid 指向所属城市，mail 为邮编
 */
@DatabaseTable(tableName = "county")
public class CountyUnit {
	public static final String CITY_ID = "cityid";
	@DatabaseField(id = true)
	public int countyid;
	@DatabaseField
	public String countyname;
	@DatabaseField(columnName = CITY_ID, index = true)
	public int cityid;
	@DatabaseField
	public String mail;

	/**
	 * ORMLite needs this no-argument constructor to build rows read from the database.
	 */
	public CountyUnit() {
	}

	public CountyUnit(int countyid, String countyname, int cityid, String mail) {
		this.countyid = countyid;
		this.countyname = countyname;
		this.cityid = cityid;
		this.mail = mail;
	}

	public int getCountyid() {
		return countyid;
	}

	public String getCountyname() {
		return countyname;
	}

	public String getMail() {
		return mail;
	}
}
