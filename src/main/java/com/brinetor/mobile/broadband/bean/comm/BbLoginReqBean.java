/*
 * Builds the login request for the bro_checkNewLogin path; getParams adds all eleven public fields
 * to the shared parameters, each under its own name.
 */
package com.brinetor.mobile.broadband.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class BbLoginReqBean extends BaseRequestBean {

	/**
	 * Nothing ties tp or opty to these constants; an unset tp or opty is sent as 0, which matches
	 * none of them.
	 */
	public final static int TP_AUTO = 1;
	public final static int TP_MANUAL = 2;

	public final static int OPTY_PHONENUM=1;
	public final static int OPTY_BROADBAND_SPEED=2;
	public final static int OPTY_BROADBAND_ACCOUNT=3;
	
	public String ud; //用户名/手机号码/宽带号码/宽带账号
	public String ps; //密码/服务密码
	/**
	 * sx and sy are sent as ints exactly as set, and as 0 when left unset.
	 */
	public int sx; //屏幕分辨率
	public int sy; //屏幕分辨率
	public int opty;//登录类型 1::使用手机号码登录   2:使用宽带业务号码登录 3：使用宽带账号登录 
	public int tp;
	public String mod;
	public String osv;
	public String ma;
	public String appid;
	
	public String pt;

	private static final String tag = "/womthr/bro_checkNewLogin.cst";

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("ud", ud);
		params.add("ps", ps);
		params.add("sx", sx);
		params.add("sy", sy);
		params.add("opty", opty);
		params.add("tp", tp);
		params.add("mod", mod);
		params.add("osv", osv);
		params.add("ma", ma);
		params.add("appid", appid);
		params.add("pt", pt);
		return params;
	}

}
