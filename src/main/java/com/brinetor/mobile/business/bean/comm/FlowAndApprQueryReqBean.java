/*
 * Describes the flow-package query request. getRequestTag returns the fixed path string, and
 * getParams starts from the shared parameters of getPubParams and adds num, tp and pe. The type
 * and brand fields are sent under the keys tp and pe.
 */
package com.brinetor.mobile.business.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class FlowAndApprQueryReqBean extends BaseRequestBean{

	private final String funcation = "/womthr/flow_flowQuery.cst";
	private String num;
	private int type;
	private int brand;
	
    @Override
    public String getRequestTag() {
        return funcation;
    }

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", getNum());
		params.add("tp", getTp());
		params.add("pe", getPe());
		return params;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public int getTp() {
		return type;
	}

	public void setTp(int type) {
		this.type = type;
	}

	public int getPe() {
		return brand;
	}

	public void setPe(int brand) {
		this.brand = brand;
	}

}
