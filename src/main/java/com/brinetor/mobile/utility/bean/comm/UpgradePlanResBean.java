/*
 * Parses the upgrade-plan response into three values. The base class parses the JSON string, and
 * the constructor reads the net age, the current plan name and a list of two-element
 * name/description arrays.
 */
package com.brinetor.mobile.utility.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 网龄升级计划：na 网龄（月），pn 当前套餐，upl 可升级方案列表（每项 pn 名称，pd 说明）
 */
public class UpgradePlanResBean extends BaseResponseBean {

	private int netAge;
	private String planName;
	private List<String[]> plans = new ArrayList<String[]>();

	public UpgradePlanResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		// optInt gives 0 when na is absent or not numeric.
		netAge = json.optInt("na");
		planName = json.optString("pn");
		JSONArray array = json.optJSONArray("upl");
		// The null check in the loop condition turns a missing upl key into an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			// Entries that are not objects are skipped, so plans can be shorter than the JSON
			// array.
			if (item != null) {
				plans.add(new String[] { item.optString("pn"), item.optString("pd") });
			}
		}
	}

	public int getNetAge() {
		return netAge;
	}

	public String getPlanName() {
		return planName;
	}

	/** 每项为 {名称, 说明} */
	public List<String[]> getPlans() {
		return plans;
	}
}
