/*
 * Parses an activity's name and its gift list into ActiGiftData objects, mapping short JSON keys
 * to fields. Missing strings become "" and missing numbers become 0.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.points.bean.ActiGiftData;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动礼品列表响应
 */
public class ActiGiftListResBean extends BaseResponseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 活动名称 */
	public String actiName;
	public List<ActiGiftData> dataList = new ArrayList<ActiGiftData>();

	public ActiGiftListResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		actiName = json.optString("anm");
		// Without a "list" array, the bean keeps actiName and an empty list.
		JSONArray arr = json.optJSONArray("list");
		if (arr == null) {
			return;
		}
		for (int i = 0; i < arr.length(); i++) {
			JSONObject jo = arr.optJSONObject(i);
			if (jo == null) {
				// Entries that are not objects are skipped, and the entries after them are still
				// read.
				continue;
			}
			ActiGiftData data = new ActiGiftData();
			data.id = jo.optString("pid");
			data.excid = jo.optString("excid");
			data.type = jo.optInt("tp");
			data.img = jo.optString("img", null); // 无图时为 null，显示默认图
			data.name = jo.optString("nm");
			data.points = jo.optInt("pts");
			data.stime = jo.optString("stm");
			data.countdown = jo.optLong("cd");
			dataList.add(data);
		}
	}
}
