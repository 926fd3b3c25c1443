/*
 * Parses an address-list server response. The base class handles the raw JSON and the message, and
 * this constructor turns each entry of the "dal" array into a ManageAddress collected in list.
 */
package com.brinetor.mobile.comm;

import com.brinetor.mobile.bean.ManageAddress;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageAddressResBean extends BaseResponseBean implements
		Serializable {
	private static final long serialVersionUID = 1L;
	public List<ManageAddress> list = new ArrayList<ManageAddress>();
	public String msg = "";
	public int hasp;

	public ManageAddressResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		msg = this.getMessage();

		try {
			// A missing hasp yields 0.
			hasp = json.optInt("hasp");
			// getJSONArray throws when dal is absent or is not an array, and the catch below then
			// leaves list empty.
			JSONArray array = json.getJSONArray("dal");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					ManageAddress data = new ManageAddress();
					// An entry that is not an object throws and ends the loop, and the addresses
					// already added stay in list.
					JSONObject j = array.getJSONObject(i);
					if (j == null)
						return;
					// Missing fields become an empty string, or 0 for aid, rather than failing.
					data.name = j.optString("dn");
					data.address = j.optString("daddr");
					data.aid = j.optInt("aid");
					data.phone = j.optString("dp");
					list.add(data);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
	}
}
