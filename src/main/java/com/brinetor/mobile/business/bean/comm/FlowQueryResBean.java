package com.brinetor.mobile.business.bean.comm;

import android.util.Log;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流量包数据查询返回Bean
 *
 */

public class FlowQueryResBean extends BaseResponseBean {

	List<FlowBagBean> flowBean = new ArrayList<FlowBagBean>();

	private int planType;// 获取返回字段 pt
	private String planName;// 获取返回字段 pn
	private String tip;// 获取返回字段 wp

	/**
	 * type is an index into the "fp" array and picks which plan this bean describes.
	 */
	public FlowQueryResBean(String jsonstr, int type) {
		super(jsonstr);
		refreshData(type);
	}

	private void refreshData(int type) {
		try {
			JSONArray jsonArray = this.getJson().getJSONArray("fp");
			// A missing "fp" or an out-of-range type throws JSONException. It is logged, the strings
			// stay null, planType stays 0 and the list stays empty.
			JSONObject flowPlan = jsonArray.getJSONObject(type);
			planType = flowPlan.optInt("pt");// 获取返回字段 pt
			planName = flowPlan.optString("pn");// 获取返回字段 pn
			JSONArray vasls = flowPlan.optJSONArray("vasl");// 获取返回字段 vasl
			// A plan without "vasl" gives an empty list, and "wp" is still read.
			if (vasls != null) {
				for (int i = 0; i < vasls.length(); i++) {
					JSONObject object = vasls.getJSONObject(i);
					FlowBagBean fb = new FlowBagBean();
					fb.setCo(object.optString("co"));// 流量包编码

					fb.setCn(object.optString("cn"));// 标题名称
					fb.setCi(object.optString("ci"));// 描述
					fb.setTs(object.optInt("ts"));// 办理状态
					fb.setIn(object.optInt("in"));
					fb.setPc(object.optString("pc"));// 短信内容
					fb.setCt(object.optInt("ct"));// 次数
					flowBean.add(fb);
				}
			}
			// Read after the loop, so a failure inside the loop leaves tip null while the bags
			// already parsed stay in the list.
			tip = flowPlan.optString("wp"); // 获取返回字段 wp
		} catch (JSONException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}

	}

	public List<FlowBagBean> getFlowBean() {
		return flowBean;
	}

	public int getPt() {
		return planType;
	}

	public void setPt(int planType) {
		this.planType = planType;
	}

	public String getPn() {
		return planName;
	}

	public void setPn(String planName) {
		this.planName = planName;
	}

	public String getWp() {
		return tip;
	}

	public void setWp(String tip) {
		this.tip = tip;
	}

}
