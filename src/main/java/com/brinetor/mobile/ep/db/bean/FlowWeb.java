/*
 * Parses a server JSON reply and keeps the object, its success flag and its msg text. Text that
 * fails to parse is logged and leaves json and message null and success false.
 */
package com.brinetor.mobile.ep.db.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器对象
 * @ClassName: FlowWeb
 */
public class FlowWeb {
	private JSONObject json;
	private boolean success = false;
	private String message;
	private String TAG = FlowWeb.class.getName();

	public FlowWeb(String jsonstr) {
		try {
			json = new JSONObject(jsonstr);
			success = json.optBoolean("success", false);
			message = json.optString("msg");
		} catch (JSONException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public JSONObject getJson() {
		return json;
	}

}
