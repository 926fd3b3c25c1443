/*
 * Feedback request that puts five setter-filled fields on top of the common parameters and is sent
 * under the path in tag.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 意见反馈请求
 */
public class FeedbackReqBean extends BaseRequestBean {

	public static final String tag = "/womthr/opinion_addOpinion.cst";

	private String phoneNum;// 手机号码或联系方式
	private String type;// 类型
	private String title;// 标题
	private String content;// 内容
	private String otherMessage;// 系统版本,客户端版本,型号,型号,运营商

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		// Keys num, tp, tit, con and om carry phoneNum, type, title, content and otherMessage;
		// unset fields are passed as null.
		RequestParameters params = getPubParams();
		params.add("num", phoneNum);
		params.add("tp", type);
		params.add("tit", title);
		params.add("con", content);
		params.add("om", otherMessage);
		return params;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setOtherMessage(String otherMessage) {
		this.otherMessage = otherMessage;
	}
}
