/*
 * Reads a task reply on top of the base reply parse: a shared time window, a status, flow and ad
 * strings, and one TaskInfoBean per element of the tasks array. Missing keys fall back to optX
 * defaults, such as 0 or an empty string.
 */
package com.brinetor.mobile.ep.db.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskInfoWeb extends FlowWeb {
	private String TAG = TaskInfoWeb.class.getName();
	private String flowData;
	private String imgaddress;
	private long endTime;
	private long startTime;
	private int status;
	/**
	 * Starts empty rather than null, so callers can iterate it even when parsing stops early.
	 */
	List<TaskInfoBean> taskBean = new ArrayList<>();

	public TaskInfoWeb(String jsonstr) {
		super(jsonstr);
		try {
			JSONObject json = getJson();
			// A reply that is not JSON leaves json null and no task, as FlowWeb leaves it.
			if (json == null) {
				return;
			}
			flowData = json.optString("flow");
			imgaddress = json.optString("ad");
			// A missing st or et reads as 0.
			startTime = json.optLong("st");
			endTime = json.optLong("et");
			status = json.optInt("status");
			JSONArray arrays = json.optJSONArray("tasks");
			if (arrays != null) {
				for (int i = 0; i < arrays.length(); i++) {
					// A tasks element that is not an object throws here; the catch below logs it,
					// and only the tasks parsed before it are kept.
					JSONObject obj = arrays.getJSONObject(i);
					TaskInfoBean tb = new TaskInfoBean();
					tb.setTaskId(obj.optString("tid"));
					tb.setTname(obj.optString("tname"));
					tb.setfNum(obj.optInt("fnum"));
					tb.setmNum(obj.optInt("mnum"));
					tb.setBtname(obj.optString("btname"));
					tb.setMenus(obj.optString("menus"));
					tb.setRate(obj.optInt("rate"));
					tb.setSort(obj.optString("sort"));
					tb.setCon(obj.optString("con"));
					tb.setType(obj.optInt("type"));
					taskBean.add(tb);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
	}

	public String getFlowData() {
		return flowData;
	}

	public String getImgaddress() {
		return imgaddress;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getStatus() {
		return status;
	}

	public List<TaskInfoBean> getTaskBean() {
		return taskBean;
	}

}
