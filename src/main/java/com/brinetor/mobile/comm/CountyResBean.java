/*
 * Turns the col array into CountyUnit records, each linked to its city by cid.
 */
package com.brinetor.mobile.comm;

import com.brinetor.mobile.mydb.CountyUnit;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地区数据响应中的区县部分：col 数组，每项 conid、con、所属城市 cid 和邮编 mail
 */
public class CountyResBean extends BaseResponseBean {
	public List<CountyUnit> conlist = new ArrayList<CountyUnit>();

	public CountyResBean(String jsonStr) {
		super(jsonStr);
		JSONArray array = getJson().optJSONArray("col");
		// A missing col gives an empty list. Entries that are not objects are skipped, missing ids
		// become 0 and missing strings become empty.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject j = array.optJSONObject(i);
			if (j != null) {
				conlist.add(new CountyUnit(j.optInt("conid"), j.optString("con"), j.optInt("cid"),
						j.optString("mail")));
			}
		}
	}
}
