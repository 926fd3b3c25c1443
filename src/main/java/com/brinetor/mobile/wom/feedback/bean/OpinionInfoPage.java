/*
 * Request bean for one page of feedback history. The phone number is sent under the key "num", not
 * under the name of its field.
 */
package com.brinetor.mobile.wom.feedback.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 分页查询意见反馈记录
 */
public class OpinionInfoPage extends BaseRequestBean {

	public static final String tag = "/womthr/opinion_getOpinionList.cst";

	private String phoneNum;// 手机号码
	private int pn;// 页码，从0开始
	private String ct;// 首页最新一条记录的时间，翻页时以它为准

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", phoneNum);
		// pn goes through the int overload of add, so it is sent as a decimal string; if setPn is
		// never called it stays 0.
		params.add("pn", pn);
		params.add("ct", ct);
		return params;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setPn(int pn) {
		this.pn = pn;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}
}
