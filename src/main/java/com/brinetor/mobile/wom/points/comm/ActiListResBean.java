/*
 * Parses the exchange activity list into ActiData objects. Entries that are not objects are
 * skipped, and the list stays empty when "list" is missing.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.points.bean.ActiData;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抢兑活动列表响应
 */
public class ActiListResBean extends BaseResponseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<ActiData> dataList = new ArrayList<ActiData>();

	public ActiListResBean(String jsonStr) {
		super(jsonStr);
		JSONArray arr = getJson().optJSONArray("list");
		if (arr == null) {
			return;
		}
		for (int i = 0; i < arr.length(); i++) {
			JSONObject jo = arr.optJSONObject(i);
			if (jo == null) {
				continue;
			}
			ActiData data = new ActiData();
			data.actiid = jo.optString("aid");
			data.state = jo.optInt("st");
			// The image URL from "img" is stored in the addr field.
			data.addr = jo.optString("img", null); // 无图时为 null，显示默认图
			data.name = jo.optString("nm");
			data.startTime = jo.optString("stm");
			data.note = jo.optString("nt");
			dataList.add(data);
		}
	}
}
