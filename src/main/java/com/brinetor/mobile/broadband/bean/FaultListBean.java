/*
 * Builds the request for the bro_getFaultBdspeedInfo path: the constructor stores a phone number
 * and an account, and getParams adds them as "num" and "subsNum" to the shared parameters from
 * getPubParams.
 */
package com.brinetor.mobile.broadband.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class FaultListBean extends BaseRequestBean {
//	@param num  手机号码（必填）
//	@param subsNum 宽带业务号码及账号（0开头为账号）（必填）


    private String mAccount;
    private String mPhone;
    /**
     * Neither argument is checked here, so whatever is passed, null included, is what getParams
     * later adds.
     */
    public FaultListBean(String phone,String account){

        mPhone=phone;
        mAccount=account;
    }

    @Override
    public String getRequestTag() {
        return "/womthr/bro_getFaultBdspeedInfo.cst";
    }

    @Override
    public RequestParameters getParams() {
        RequestParameters params=getPubParams();
        params.add("num",mPhone);
        params.add("subsNum",mAccount);
        return params;
    }

}
