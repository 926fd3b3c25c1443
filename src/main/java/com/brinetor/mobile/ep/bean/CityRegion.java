/*
 * Immutable holder for one region entry's name and flag; both are fixed at construction and have
 * no setters.
 */
package com.brinetor.mobile.ep.bean;

/**
 * 地区选择列表中的一项；flag 为 1 表示选中
 */
public class CityRegion {
	private String regionName;
	private int flag;

	public CityRegion(String regionName, int flag) {
		this.regionName = regionName;
		this.flag = flag;
	}

	public String getRegionName() {
		return regionName;
	}

	public int getFlag() {
		return flag;
	}
}
