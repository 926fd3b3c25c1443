/*
 * Builds the task_getTaskList request, whose only extra parameter is the constructor's phone
 * number, sent as "num" with the parameters from getPubParams().
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 任务列表（首页用来统计可领奖任务）
 */
public class JobListRequestBean extends BaseRequestBean {

	private String phoneNumber;

	public JobListRequestBean(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	@Override
	public String getRequestTag() {
		return "/womthr/task_getTaskList.cst";
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", phoneNumber);
		return params;
	}
}
