/*
 * Builds one page of the task_getReceivedTaskList request: the constructor takes a phone number
 * and page index, which getParams sends as "num" and "pe".
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 已领奖的任务列表，分页
 */
public class JobReveivedListRequestBean extends BaseRequestBean {

	private String phoneNumber;
	private int pageIndex;// 页码，从1开始

	public JobReveivedListRequestBean(String phoneNumber, int pageIndex) {
		this.phoneNumber = phoneNumber;
		this.pageIndex = pageIndex;
	}

	@Override
	public String getRequestTag() {
		return "/womthr/task_getReceivedTaskList.cst";
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", phoneNumber);
		// The index is passed as given, with no range check.
		params.add("pe", pageIndex);
		return params;
	}
}
