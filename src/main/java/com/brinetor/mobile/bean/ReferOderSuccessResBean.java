/*
 * The base class parses the JSON and the status. This keeps only oid, read with optString, so a
 * missing key yields an empty string rather than an exception.
 */
package com.brinetor.mobile.bean;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 提交订单的响应：新订单号 oid
 */
public class ReferOderSuccessResBean extends BaseResponseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String oid;

	public ReferOderSuccessResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		oid = json.optString("oid");
	}

	public String getOid() {
		return oid;
	}
}
