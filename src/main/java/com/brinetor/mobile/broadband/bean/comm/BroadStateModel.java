/*
 * Holds the speed-up state, either filled through the setters or parsed from JSON by the String
 * constructor. Parsing never throws: a failure is logged, the fields parsed before it are kept and
 * the rest stay at their defaults.
 */
package com.brinetor.mobile.broadband.bean.comm;

import android.text.TextUtils;

import com.brinetor.mobile.utils.MLog;

import org.json.JSONObject;

/**
 * 宽带提速状态。可由登录结果逐项设置，或由提速状态查询(bro_readHeartBeat)的响应解析，
 * 键与BbLoginResBean相同：has 状态，re 带宽，tr 剩余提速时长，eot 预约停止时间，mtr 最大可提速时长，isr 是否预约。
 */
public class BroadStateModel {

	private int broadStateCode;// 状态，2为提速中
	private double speedValue;// 提速带宽
	private String totalRemainTime;// 总剩余提速时长
	private String endTime;// 预约停止提速时间
	private String maxSpeedTime;// 最大可提速时长
	private boolean subscribeSpeed;// 是否预约停止

	public BroadStateModel() {
	}

	public BroadStateModel(String response) {
		try {
			JSONObject jo = new JSONObject(response);
			broadStateCode = jo.optInt("has");
			subscribeSpeed = "1".equals(jo.optString("isr"));
			// Values may carry several '#'-separated parts and only the first is kept, so "3#5"
			// gives "3".
			totalRemainTime = first(jo.optString("tr"));
			maxSpeedTime = first(jo.optString("mtr"));
			// optString returns an empty string for a missing key, so an absent eot stays empty; a
			// value of three or fewer characters is kept whole.
			String eot = jo.optString("eot");
			// 与登录结果一样去掉秒
			endTime = eot.length() > 3 ? eot.substring(0, eot.length() - 3) : eot;
			// speedValue stays 0 when re is missing or empty. A non-numeric re makes parseDouble
			// throw; this is the last step, so only the logging follows.
			String re = first(jo.optString("re"));
			if (!TextUtils.isEmpty(re)) {
				speedValue = Double.parseDouble(re);
			}
		} catch (Exception e) {
			MLog.e("BroadStateModel", e.getLocalizedMessage(), e);
		}
	}

	/** '#'分隔的值只取第一段 */
	private static String first(String value) {
		// A null or empty value is returned unchanged, and a value with no '#' comes back whole.
		return TextUtils.isEmpty(value) ? value : value.split("#")[0];
	}

	public int getBroadStateCode() {
		return broadStateCode;
	}

	public void setBroadStateCode(int broadStateCode) {
		this.broadStateCode = broadStateCode;
	}

	public double getSpeedValue() {
		return speedValue;
	}

	public void setSpeedValue(double speedValue) {
		this.speedValue = speedValue;
	}

	public String getTotalRemainTime() {
		return totalRemainTime;
	}

	public void setTotalRemainTime(String totalRemainTime) {
		this.totalRemainTime = totalRemainTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getMaxSpeedTime() {
		return maxSpeedTime;
	}

	public void setMaxSpeedTime(String maxSpeedTime) {
		this.maxSpeedTime = maxSpeedTime;
	}

	public boolean isSubscribeSpeed() {
		return subscribeSpeed;
	}

	public void setSubscribeSpeed(boolean subscribeSpeed) {
		this.subscribeSpeed = subscribeSpeed;
	}
}
