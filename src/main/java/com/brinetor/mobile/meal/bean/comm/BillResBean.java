/*
 * Parses the monthly bill response into BillInfoBean items taken from the "data" array of
 * getJson(), kept in list and returned by getList.
 */
package com.brinetor.mobile.meal.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 月账单响应：账单各项费用
 */
public class BillResBean extends BaseResponseBean {

	private List<BillInfoBean> list = new ArrayList<BillInfoBean>();

	public BillResBean(String jsonStr) {
		super(jsonStr);
		// Without a "data" array the list stays empty; non-object entries are skipped, so the list
		// can be shorter than the array.
		JSONArray arr = getJson().optJSONArray("data");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject jo = arr.optJSONObject(i);
				if (jo == null) {
					continue;
				}
				BillInfoBean bean = new BillInfoBean();
				bean.fn = jo.optString("fn");
				bean.ob = jo.optString("ob");
				// optInt gives 0 when "in" is absent or not numeric, so such an item reads as the
				// total line.
				bean.in = jo.optInt("in");
				list.add(bean);
			}
		}
	}

	public List<BillInfoBean> getList() {
		return list;
	}

	/**
	 * 账单的一项
	 */
	public static class BillInfoBean {
		/** 费用名称 */
		private String fn;
		/** 金额 */
		private String ob;
		/** 0 为合计项，其它为费用项 */
		private int in;

		public String getFn() {
			return fn;
		}

		public String getOb() {
			return ob;
		}

		public int getIn() {
			return in;
		}
	}
}
