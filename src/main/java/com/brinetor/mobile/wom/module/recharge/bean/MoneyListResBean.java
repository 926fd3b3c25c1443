/*
 * Parses the recharge-amount list response. The base constructor supplies the JSON through
 * getJson, each element of the "rc" array becomes a Money in array order, and then "tip" is
 * stored. Any exception is logged and swallowed, so the list keeps the items read before the
 * failure.
 */
package com.brinetor.mobile.wom.module.recharge.bean;

import android.util.Log;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoneyListResBean extends BaseResponseBean {
	/** 特殊话费类型 */
	private String tip;

	private List<Money> moneys = new ArrayList<Money>();

	public MoneyListResBean(String jsonStr) {
		super(jsonStr);

		try {
			JSONObject jsonObj = getJson();
			// getJSONArray throws when "rc" is absent or is not an array, and the catch then
			// leaves moneys empty and tip null.
			JSONArray jsonArr = jsonObj.getJSONArray("rc");

			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject obj = jsonArr.getJSONObject(i);

				Money money = new Money();
				money.setDc(obj.optString("dc"));
				money.setRid(obj.optInt("rid"));
				// rm is read as an int and turned back into text, so 30.5 becomes "30" and a
				// missing key becomes "0".
				money.setRm(Integer.toString(obj.optInt("rm")));
				money.setSeq(obj.optInt("seq"));
				money.setSl(obj.optInt("sl"));
				moneys.add(money);
			}

			setTip(jsonObj.optString("tip"));
		} catch (Exception e) {

			Log.e(BaseResponseBean.class.getSimpleName(),
					e.getLocalizedMessage(), e);
		}
	}

	public List<Money> getMoneys() {
		return moneys;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

}
