/*
 * Builds the task_getTaskDetail request; getParams sends the phone number, the job's id and md,
 * the click log and the type as num, tid, md, cl and tp.
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.job.model.Job;
import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 任务详情（步骤与奖品），附带该任务的点击日志
 */
public class JobRequestBean extends BaseRequestBean {

	private String phoneNumber;
	private Job job;
	private String clickLog;// 点击日志
	private int type;// 触发刷新的步骤类型，0为首次加载

	public JobRequestBean(String phoneNumber, Job job, String clickLog, int type) {
		this.phoneNumber = phoneNumber;
		this.job = job;
		this.clickLog = clickLog;
		this.type = type;
	}

	@Override
	public String getRequestTag() {
		return "/womthr/task_getTaskDetail.cst";
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", phoneNumber);
		// job must be non-null by now, because its fields are read here when the parameters are
		// built, not in the constructor.
		params.add("tid", job.id);
		params.add("md", job.md);
		params.add("cl", clickLog);
		params.add("tp", type);
		return params;
	}
}
