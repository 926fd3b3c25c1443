/*
 * Builds the service password check from the public parameters plus the number and password; each
 * is passed as set, or as null if its setter was never called.
 */
package com.brinetor.mobile.business.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 校验服务密码
 */
public class CheckPwdReqBean extends BaseRequestBean {

	private final String funcation = "/womthr/flow_checkPwd.cst";
	private String num;// 手机号码
	private String pwd;// 服务密码

	@Override
	public String getRequestTag() {
		return funcation;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("pwd", pwd);
		return params;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
