/*
 * Reads the province list from the pl array of the reply into adlist, as ProvinceUnit entries
 * built from each pid and pn.
 */
package com.brinetor.mobile.comm;

import com.brinetor.mobile.mydb.ProvinceUnit;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地区数据响应中的省份部分：pl 数组，每项 pid、pn
 */
public class ProvinceResBean extends BaseResponseBean {
	public List<ProvinceUnit> adlist = new ArrayList<ProvinceUnit>();

	public ProvinceResBean(String jsonStr) {
		super(jsonStr);
		JSONArray array = getJson().optJSONArray("pl");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject j = array.optJSONObject(i);
			// Entries that are not JSON objects are dropped, and a missing pl array leaves adlist
			// empty rather than null.
			if (j != null) {
				adlist.add(new ProvinceUnit(j.optInt("pid"), j.optString("pn")));
			}
		}
	}
}
