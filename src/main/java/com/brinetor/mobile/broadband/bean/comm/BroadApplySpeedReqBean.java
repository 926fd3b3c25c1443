/*
 * Builds the speed-up request. The shared parameters from getPubParams are extended with seven
 * fields, set beforehand through the setters, and the request is addressed by the path that
 * getRequestTag returns.
 */
package com.brinetor.mobile.broadband.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 申请宽带提速
 */
public class BroadApplySpeedReqBean extends BaseRequestBean {

	private String num;// 手机号码
	private String band;// 提速带宽
	private String st;// 提速时长（小时）
	private String uid;
	private String un;// 宽带账号
	private String mod;
	private String osv;

	@Override
	public String getRequestTag() {
		return "/womthr/bro_applySpeedUp.cst";
	}

	@Override
	public RequestParameters getParams() {
		// Every field is added whether or not it was set, so an unset field reaches params.add as
		// null; set all seven before calling getParams.
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("band", band);
		params.add("st", st);
		params.add("uid", uid);
		params.add("un", un);
		params.add("mod", mod);
		params.add("osv", osv);
		return params;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setBand(String band) {
		this.band = band;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUn(String un) {
		this.un = un;
	}

	public void setMod(String mod) {
		this.mod = mod;
	}

	public void setOsv(String osv) {
		this.osv = osv;
	}
}
