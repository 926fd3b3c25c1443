/*
 * Builds the task_getReward request that claims a task's reward; the constructor takes phone, job
 * id, repeat flag and md, which getParams sends as num, tid, rp and md.
 */
package com.brinetor.mobile.job.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 领取任务奖励
 */
public class RewardRequestBean extends BaseRequestBean {

	private String phoneNumber;
	private String jobId;
	private int isrepeat;// 是否可重复领取
	private String md;

	public RewardRequestBean(String phoneNumber, String jobId, int isrepeat, String md) {
		this.phoneNumber = phoneNumber;
		this.jobId = jobId;
		this.isrepeat = isrepeat;
		this.md = md;
	}

	@Override
	public String getRequestTag() {
		return "/womthr/task_getReward.cst";
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", phoneNumber);
		params.add("tid", jobId);
		// The repeat flag is sent as an int, the same type as Job.isrepeat.
		params.add("rp", isrepeat);
		params.add("md", md);
		return params;
	}
}
