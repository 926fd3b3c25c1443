/*
 * Request bean for submitting feedback. getParams sends the common parameters plus num, con, mod
 * and cont, each taken from its setter.
 */
package com.brinetor.mobile.wom.feedback.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 发送意见反馈（互动留言）
 */
public class FeedbackReqBean extends BaseRequestBean {

	public static final String tag = "/womthr/opinion_addMessage.cst";

	private String num;// 手机号码
	private String con;// 反馈内容
	private String mod;// 手机型号
	private String cont;// 联系方式

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		// The order of these adds sets the key order in RequestParameters. Fields that were never
		// set are added with a null value.
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("con", con);
		params.add("mod", mod);
		params.add("cont", cont);
		return params;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getCon() {
		return con;
	}

	public void setCon(String con) {
		this.con = con;
	}

	public void setMod(String mod) {
		this.mod = mod;
	}

	public void setCont(String cont) {
		this.cont = cont;
	}
}
