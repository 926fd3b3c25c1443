/*
 * Builds the stop or reschedule request: the public parameters plus number, uid, account, mod, osv
 * and the stop time et, all set through the setters before getParams is called.
 */
package com.brinetor.mobile.broadband.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 停止提速或修改预约停止时间：et为"-1"时立即停止，否则为预约停止时间(yyyy-MM-dd HH:mm:ss)
 */
public class BroadStopReqBean extends BaseRequestBean {

	private String num;// 手机号码
	private String uid;
	private String un;// 宽带账号
	private String mod;
	private String osv;
	private String et;// 停止时间

	@Override
	public String getRequestTag() {
		return "/womthr/bro_stopSpeedUp.cst";
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("uid", uid);
		params.add("un", un);
		params.add("mod", mod);
		params.add("osv", osv);
		// et is sent as given without any format check, so the caller must supply "-1" or a full
		// date-time string.
		params.add("et", et);
		return params;
	}

	public void setNum(String num) {
		this.num = num;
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

	public String getEt() {
		return et;
	}

	public void setEt(String et) {
		this.et = et;
	}
}
