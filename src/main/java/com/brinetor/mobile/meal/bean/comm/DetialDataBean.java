/*
 * Plain holder for one day of the monthly detail list, or for the month total when cdate is
 * yyyyMM; getters and setters only read and write fields.
 */
package com.brinetor.mobile.meal.bean.comm;

/**
 * 月详单的一天(第一项为当月合计)
 */
public class DetialDataBean {
	/** 通话 */
	private String call;
	/** 流量 */
	private String flow;
	/** 短信 */
	private String sms;
	/** 日期 yyyyMMdd，合计项为 yyyyMM */
	private String cdate;
	/** 手机号码 */
	private String phone;
	/** 日，如 "05日" */
	private String da;

	public String getCall() {
		return call;
	}

	public void setCall(String call) {
		this.call = call;
	}

	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	/**
	 * The length of cdate tells the two kinds apart: 6 characters for the total item, 8 for a day
	 * item.
	 */
	public String getCdate() {
		return cdate;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setDa(String da) {
		this.da = da;
	}
}
