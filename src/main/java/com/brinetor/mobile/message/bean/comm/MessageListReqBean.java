/*
 * Parameter holder for msg_getMsgList; setNum and setPn fill the number and page, which getParams
 * sends as "num" and "pn" with the parameters from getPubParams().
 */
package com.brinetor.mobile.message.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 消息列表请求参数：手机号码 "num"，页码 "pn"（从 1 起）
 */
public class MessageListReqBean extends BaseRequestBean {

	private final String funcation = "/womthr/msg_getMsgList.cst";

	private String num;// 手机号码
	/**
	 * The page is kept as a String, so callers convert their page counter before setPn, for
	 * example "2" for the second page.
	 */
	private String pn;// 页码

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("pn", pn);
		return params;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPn() {
		return pn;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

}
