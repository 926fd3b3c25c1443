/*
 * Heartbeat request: getRequestTag returns a fixed path, and getParams appends every public field,
 * under its own name, to the common parameters from getPubParams, so a Context must be set first.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 心跳请求
 */
public class HbRequestBean extends BaseRequestBean {
	public static final String tag = "/womthr/login_addHeartInfo.cst";

	public String idc;

	public long cot;

	public String time;

	/**
	 * Starts as an empty string rather than null, unlike the other String fields. It is sent as
	 * token alongside the stored tk from the common parameters.
	 */
	public String token = "";

	public String num;

	public String op;

	public String ss;

	public String wlan;

	public String ma;

	public String osv;

	public String opm;

	public String ssid;

	public int ir;

	public String ua;

	public String mod;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("mod", mod);
		params.add("time", time);
		params.add("token", token);
		params.add("op", op);
		params.add("idc", idc);
		params.add("ss", ss);
		params.add("cot", cot);
		params.add("wlan", wlan);
		params.add("ma", ma);
		params.add("osv", osv);
		params.add("opm", opm);
		params.add("ssid", ssid);
		params.add("ir", ir);
		params.add("ua", ua);

		return params;
	}
}
