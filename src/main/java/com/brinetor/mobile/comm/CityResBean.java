/*
 * Turns the cl array of the response into CityUnit records.
 */
package com.brinetor.mobile.comm;

import com.brinetor.mobile.mydb.CityUnit;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地区数据响应中的城市部分：cl 数组，每项 cid、cn 和所属省份 pid
 */
public class CityResBean extends BaseResponseBean {
	public List<CityUnit> adlist = new ArrayList<CityUnit>();

	public CityResBean(String jsonStr) {
		super(jsonStr);
		JSONArray array = getJson().optJSONArray("cl");
		// A missing cl gives an empty list. Entries that are not objects are skipped, and a
		// missing cid or pid becomes 0 through optInt.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject j = array.optJSONObject(i);
			if (j != null) {
				adlist.add(new CityUnit(j.optInt("cid"), j.optString("cn"), j.optInt("pid")));
			}
		}
	}
}
