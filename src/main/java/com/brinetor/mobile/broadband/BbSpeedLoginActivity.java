/*
 * Supplies the inherited login screen with fixed values only: a title, an account hint, the
 * speed-up login type, a key prefix and two key names. All behaviour is inherited from
 * BbServicesLoginActivity.
 */
package com.brinetor.mobile.broadband;

import com.brinetor.mobile.broadband.bean.comm.BbLoginReqBean;

/**
 * 宽带提速登录：用宽带业务号码登录，记住的账号密码存于"acc"/"pass"（见BbUtils）。
 * 登录成功后把BbLoginResBean放在"data"中返回。
 */
public class BbSpeedLoginActivity extends BbServicesLoginActivity {

	@Override
	protected String getTitleText() {
		return "宽带提速登录";
	}

	@Override
	protected String getAccountHint() {
		return "请输入宽带业务号码";
	}

	@Override
	protected int getLoginType() {
		return BbLoginReqBean.OPTY_BROADBAND_SPEED;
	}

	@Override
	protected String getKeyPrefix() {
		return "speed";
	}

	@Override
	protected String getAccountKey() {
		return "acc";
	}

	@Override
	protected String getPasswdKey() {
		return "pass";
	}
}
