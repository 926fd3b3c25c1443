/*
 * Builds the request for the bro_readHeartBeat path, adding uid, un, num, mod and osv under their
 * own names to the shared parameters from getPubParams.
 */
package com.brinetor.mobile.broadband.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class BroadStateReqBean extends BaseRequestBean
{

//	uid   token
//	un    宽带业务号
//	num   手机号码
//	mod	   手机型号
//	osv	   系统型号	
	
	
	public String uid;
	public String un;
	public String num;
	public String mod;
	public String osv;
	private final String funcation="/womthr/bro_readHeartBeat.cst";

	@Override
	public String getRequestTag() {
		return "/womthr/bro_readHeartBeat.cst";
	}

	@Override
	public RequestParameters getParams() {
		// Null fields are not filtered here; each one is passed to add as it stands.
		RequestParameters params= getPubParams();
		params.add("uid", uid);
		params.add("un",un);
		params.add("num",num);
		params.add("mod",mod);
		params.add("osv",osv);
		return params;
	}

}
