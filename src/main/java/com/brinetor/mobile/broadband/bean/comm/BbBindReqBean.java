/*
 * Builds the request for the bro_bindingOrDahuaBdspeedAccount path; the caller picks op from the
 * three OP_ constants and sets the other fields, and getParams sends all five under their own
 * names.
 */
package com.brinetor.mobile.broadband.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class BbBindReqBean extends BaseRequestBean
{

	public final static int OP_QUERY=0;  
	public final static int OP_BIND=1;
	public final static int OP_UNBIND=2;  
	
	public String num;
	/**
	 * Left unset, op is 0, the value of OP_QUERY.
	 */
	public int op;  
	public String an;
	public String un;
	public String appid;
	
	private static final String tag="/womthr/bro_bindingOrDahuaBdspeedAccount.cst";

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params= getPubParams();
		params.add("num", num);
		params.add("op",op);
		params.add("an",an);
		params.add("un",un);
		params.add("appid",appid);
		return params;
	}

}
