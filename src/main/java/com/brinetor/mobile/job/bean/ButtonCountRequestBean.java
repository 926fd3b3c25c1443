/*
 * Builds the task_submitButtonCount request: callers assign the public phoneNumber and clickLog
 * fields directly, and getParams adds them as "num" and "cl" to the parameters from
 * getPubParams().
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 提交按钮点击次数（返回 tids）
 */
public class ButtonCountRequestBean extends BaseRequestBean {

	public String phoneNumber;
	public String clickLog;// 点击日志

	@Override
	public String getRequestTag() {
		return "/womthr/task_submitButtonCount.cst";
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", phoneNumber);
		params.add("cl", clickLog);
		return params;
	}
}
