/*
 * Parses a response whose "btn" array lists Wonderful3G entries, copying each entry's desc, img,
 * name, order, url and tp into a list read through getWonderful3Gs.
 */
package com.brinetor.mobile.utility.bean.comm;

import android.util.Log;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Wonderful3GResBean extends BaseResponseBean {
	private List<Wonderful3G> wonderful3Gs = new ArrayList<Wonderful3G>();

	public Wonderful3GResBean(String jsonStr) {
		super(jsonStr);
		try {
			// A missing or non-array "btn", or any later parse error, is caught below and leaves
			// the list holding only the entries read before it.
			JSONArray jsonArray = getJson().getJSONArray("btn");
			MLog.d("3G_length", jsonArray.length() + " ");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				Wonderful3G wonderful3G = new Wonderful3G();
				// optString gives an empty string and optInt gives 0 for absent fields, so a
				// missing tp becomes 0, which the adapter shows with the plain default image.
				wonderful3G.setDesc(item.optString("desc"));
				wonderful3G.setImg(item.optString("img"));
				wonderful3G.setName(item.optString("name"));
				wonderful3G.setOrder(item.optInt("order"));
				wonderful3G.setUrl(item.optString("url"));
				wonderful3G.setTp(item.optInt("tp"));
				getWonderful3Gs().add(wonderful3G);
			}
		} catch (Exception e) {
			Log.e("BaseResponseBean", e.getLocalizedMessage(), e);
		}

	}

	public List<Wonderful3G> getWonderful3Gs() {
		return wonderful3Gs;
	}

	public void setWonderful3Gs(List<Wonderful3G> wonderful3Gs) {
		this.wonderful3Gs = wonderful3Gs;
	}

}
