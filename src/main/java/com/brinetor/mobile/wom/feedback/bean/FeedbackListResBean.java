/*
 * Parses a feedback history response into InteractionMsg objects, kept in the same order as the
 * "ops" array.
 */
package com.brinetor.mobile.wom.feedback.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

/**
 * 意见反馈记录响应，记录按时间由新到旧
 */
public class FeedbackListResBean extends BaseResponseBean {

	private LinkedList<InteractionMsg> feedbackBeans = new LinkedList<InteractionMsg>();

	public FeedbackListResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		// A missing JSON body or a missing "ops" array leaves the list empty, never null.
		JSONArray array = json == null ? null : json.optJSONArray("ops");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject j = array.optJSONObject(i);
				if (j == null) {
					// The loop stops at the first entry that is not a JSON object, so every entry
					// after it is dropped.
					break;
				}
				InteractionMsg msg = new InteractionMsg();
				msg.msg = j.optString("con");
				msg.dateStr = j.optString("ct");
				msg.type = j.optInt("tp");
				feedbackBeans.add(msg);
			}
		}
	}

	public LinkedList<InteractionMsg> getFeedbackBeans() {
		return feedbackBeans;
	}
}
