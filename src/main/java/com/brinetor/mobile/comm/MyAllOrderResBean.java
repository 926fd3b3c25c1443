/*
 * Turns one page of the order-list reply into MyAllOrder objects, and keeps hasp so the caller can
 * tell whether more pages follow.
 */
package com.brinetor.mobile.comm;

import com.brinetor.mobile.bean.MyAllOrder;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单列表的响应：hasp 为 1 表示这是最后一页，ol 为本页订单
 */
public class MyAllOrderResBean extends BaseResponseBean {
	public int hasp;
	public List<MyAllOrder> list = new ArrayList<MyAllOrder>();

	public MyAllOrderResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		hasp = json.optInt("hasp");
		JSONArray array = json.optJSONArray("ol");
		// A missing ol array leaves list empty, and entries that are not objects are skipped, so
		// list may hold fewer orders than the array has.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject j = array.optJSONObject(i);
			if (j == null) {
				continue;
			}
			MyAllOrder o = new MyAllOrder();
			o.oid = j.optString("oid");
			o.gn = j.optString("gn");
			o.goia = j.optString("goia");
			// pr and tm default to 0 when they are absent or not numeric; missing strings become
			// empty and missing ints become 0.
			o.pr = j.optDouble("pr", 0);
			o.bn = j.optInt("bn");
			o.tm = j.optDouble("tm", 0);
			o.gs = j.optString("gs");
			o.st = j.optInt("st");
			list.add(o);
		}
	}
}
