/*
 * Builds the task_getStartingTaskList request; its only extra parameter is the constructor's phone
 * number, sent as "num" with the parameters from getPubParams().
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 进行中的任务列表
 */
public class JobStartingListRequestBean extends BaseRequestBean {

	private String phoneNumber;

	public JobStartingListRequestBean(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	@Override
	public String getRequestTag() {
		return "/womthr/task_getStartingTaskList.cst";
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", phoneNumber);
		return params;
	}
}
