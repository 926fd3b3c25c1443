/*
 * Parses a point-record reply into the total count and a list of PointData, each built from the
 * tp, ct, tm and cnt keys of one list entry; the getters hand back what was parsed.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.points.bean.PointData;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的点券收支记录响应
 */
public class MyPointsListResBean extends BaseResponseBean {
	/** 点券总数 */
	private String allCount;
	private List<PointData> dataList = new ArrayList<PointData>();

	public MyPointsListResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		// The total falls back to the text "0" when ac is absent.
		allCount = json.optString("ac", "0");
		JSONArray arr = json.optJSONArray("list");
		// Without a list array the total is still kept and dataList stays empty.
		if (arr == null) {
			return;
		}
		for (int i = 0; i < arr.length(); i++) {
			JSONObject jo = arr.optJSONObject(i);
			if (jo == null) {
				continue;
			}
			PointData data = new PointData();
			data.type = jo.optInt("tp");
			data.content = jo.optString("ct");
			data.time = jo.optString("tm");
			data.count = jo.optString("cnt");
			dataList.add(data);
		}
	}

	public String getAllCount() {
		return allCount;
	}

	public List<PointData> getDataList() {
		return dataList;
	}
}
