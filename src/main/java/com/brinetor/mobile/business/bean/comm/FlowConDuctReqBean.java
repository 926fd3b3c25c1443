/*
 * Builds the request that orders a data package or value-added service: the public parameters plus
 * number, package code, password, type and count, each added exactly as set.
 */
package com.brinetor.mobile.business.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 办理流量包或增值业务
 */
public class FlowConDuctReqBean extends BaseRequestBean {

	private final String funcation = "/womthr/flow_flowConduct.cst";
	private String num;// 手机号码
	private String co;// 流量包编码
	private String pwd;// 服务密码
	private String pt;// 0 流量包，1 增值业务
	private String ct;// 次数

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		// All five fields are added in this order whether or not they were set, so an unset one
		// reaches params.add as null.
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("co", co);
		params.add("pwd", pwd);
		params.add("pt", pt);
		params.add("ct", ct);
		return params;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setCo(String co) {
		this.co = co;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setPt(String pt) {
		this.pt = pt;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}
}
