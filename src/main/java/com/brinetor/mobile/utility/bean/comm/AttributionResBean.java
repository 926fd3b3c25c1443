/*
 * Parses an attribution lookup response. The base class takes the raw JSON string, and the
 * constructor then copies four string fields out of the parsed object for the getters.
 */
package com.brinetor.mobile.utility.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import org.json.JSONObject;

/**
 * 归属地查询结果：addr 所在地，tp 业务类型，ac 国际冠码，zc 邮编
 */
public class AttributionResBean extends BaseResponseBean {

	private String attribution;
	private String simType;
	private String areaCode;
	private String zipCode;

	public AttributionResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		// optString returns an empty string, not null, when a key is absent, so every getter here
		// returns a non-null value.
		attribution = json.optString("addr");
		simType = json.optString("tp");
		areaCode = json.optString("ac");
		zipCode = json.optString("zc");
	}

	public String getAttribution() {
		return attribution;
	}

	public String getSimType() {
		return simType;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getZipCode() {
		return zipCode;
	}
}
