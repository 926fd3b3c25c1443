/*
 * Request bean for the unread-reply check: it sends the common parameters plus the phone number to
 * the endpoint held in tag.
 */
package com.brinetor.mobile.wom.feedback.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 查询意见反馈是否有未读的回复（响应 flag 为 "0" 时有）
 */
public class FeedbackMarkReqBean extends BaseRequestBean {

	public static final String tag = "/womthr/opinion_getMark.cst";

	private String num;// 手机号码

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		// num is appended to the common parameters returned by getPubParams.
		RequestParameters params = getPubParams();
		params.add("num", num);
		return params;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
