/*
 * Turns a gift-list reply into GiftData items, one per object in the list array, copying the
 * server's short keys into named fields.
 */
package com.brinetor.mobile.wom.points.comm;

import com.brinetor.mobile.points.bean.GiftData;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的礼品列表响应
 */
public class MyGiftsListResBean extends BaseResponseBean {

	public List<GiftData> dataList = new ArrayList<GiftData>();

	public MyGiftsListResBean(String jsonStr) {
		super(jsonStr);
		JSONArray arr = getJson().optJSONArray("list");
		// A missing list leaves dataList empty, not null.
		if (arr == null) {
			return;
		}
		for (int i = 0; i < arr.length(); i++) {
			JSONObject jo = arr.optJSONObject(i);
			// Entries that are not JSON objects are skipped, so dataList can be shorter than the
			// array.
			if (jo == null) {
				continue;
			}
			GiftData data = new GiftData();
			// A missing key becomes an empty string through optString or 0 through optInt.
			data.id = jo.optString("pid");
			data.excid = jo.optString("excid");
			data.type = jo.optInt("tp");
			data.fn = jo.optString("fn");
			data.name = jo.optString("nm");
			data.imgUrl = jo.optString("img");
			data.state = jo.optInt("st");
			data.time = jo.optString("tm");
			data.exi = jo.optString("exi");
			data.awardName = jo.optString("wnm");
			data.winType = jo.optInt("wt");
			data.obt = jo.optInt("obt");
			data.winId = jo.optString("wid");
			data.winPoints = jo.optString("wp");
			dataList.add(data);
		}
	}
}
