/*
 * Parses the recharge history response into RechargeRecord objects, one for each element of the
 * "his" array, kept in order. Only JSONException is caught and logged. Records added before a
 * failure stay in the list, and getRechargeRecord returns that same list object rather than a
 * copy.
 */
package com.brinetor.mobile.wom.module.recharge.bean;

import android.util.Log;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordResBean extends BaseResponseBean {
	private List<RechargeRecord> rechargeRecord = new ArrayList<RechargeRecord>();

	public RechargeRecordResBean(String jsonStr) {
		super(jsonStr);
		try {
			JSONObject jsonObj = getJson();
			// A missing or non-array "his" throws here and leaves the list empty.
			JSONArray jsonArr = jsonObj.getJSONArray("his");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject obj = jsonArr.getJSONObject(i);
				RechargeRecord rr = new RechargeRecord();
				rr.setCt(obj.optString("ct"));
				// optDouble returns NaN for a missing or non-numeric key, so dc and rm can be NaN
				// rather than 0.
				rr.setDc(obj.optDouble("dc"));
				rr.setRm(obj.optDouble("rm"));
				rr.setSt(obj.optInt("st"));
				rr.setTel(obj.optString("tel"));
				rechargeRecord.add(rr);
			}
		} catch (JSONException e) {

			Log.e(BaseResponseBean.class.getSimpleName(),
					e.getLocalizedMessage(), e);
		}
	}

	public List<RechargeRecord> getRechargeRecord() {
		return rechargeRecord;
	}
}
