/*
 * Builds the task_getCanRewardTask request: the constructor fixes the phone number and click log,
 * and getParams adds them as "num" and "cl" to the parameters from getPubParams().
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 按点击日志查询可领奖的任务（返回 tids、cou）
 */
public class CanRewardJobRequest extends BaseRequestBean {

	private String phoneNumber;
	private String clickLog;// 点击日志

	public CanRewardJobRequest(String phoneNumber, String clickLog) {
		this.phoneNumber = phoneNumber;
		this.clickLog = clickLog;
	}

	@Override
	public String getRequestTag() {
		return "/womthr/task_getCanRewardTask.cst";
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", phoneNumber);
		params.add("cl", clickLog);
		return params;
	}
}
