/*
 * Builds the task_openWebsite request that reports a step page being opened; the constructor takes
 * every value, and getParams sends them as num, spid, sid, tid and fin.
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 记录打开任务步骤的网页
 */
public class OpenWebsiteRequestBean extends BaseRequestBean {

	private String phoneNumber;
	private String spid;// 步骤页面编号
	private String sid;// 步骤编号
	private String jobId;
	private int finished;// 1 该步骤已完成

	public OpenWebsiteRequestBean(String phoneNumber, String spid, String sid, String jobId, int finished) {
		this.phoneNumber = phoneNumber;
		this.spid = spid;
		this.sid = sid;
		this.jobId = jobId;
		this.finished = finished;
	}

	@Override
	public String getRequestTag() {
		return "/womthr/task_openWebsite.cst";
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", phoneNumber);
		params.add("spid", spid);
		params.add("sid", sid);
		// The job id goes out under "tid", the same key the detail and reward requests use for a
		// task id.
		params.add("tid", jobId);
		params.add("fin", finished);
		return params;
	}
}
