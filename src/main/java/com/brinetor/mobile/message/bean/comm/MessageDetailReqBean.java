/*
 * Parameter holder for the msg_getMsgDetail call; setNum and setNi fill the fields, and getParams
 * sends them under the same names with the parameters from getPubParams().
 */
package com.brinetor.mobile.message.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 消息详情请求参数：手机号码 "num"，消息编号 "ni"。详情页用它生成网页地址，由服务器返回页面并把消息记为已读。
 */
public class MessageDetailReqBean extends BaseRequestBean {

	private final String funcation = "/womthr/msg_getMsgDetail.cst";

	private String num;// 手机号码
	private String ni;// 消息编号

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		// If a setter was not called, null is handed to params.add for that key.
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("ni", ni);
		return params;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getNi() {
		return ni;
	}

	public void setNi(String ni) {
		this.ni = ni;
	}

}
