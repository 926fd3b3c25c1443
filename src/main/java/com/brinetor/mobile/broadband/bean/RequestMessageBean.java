/*
 * Builds the request for the bro_requestFaultMiddleInfo path, adding phoneNumber, subNumber and
 * message as "num", "subsNum" and "mc" to the shared parameters from getPubParams.
 */
package com.brinetor.mobile.broadband.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class RequestMessageBean extends BaseRequestBean {

    public String phoneNumber;
    public String subNumber;
    public String message;

    @Override
    public String getRequestTag() {
        return "/womthr/bro_requestFaultMiddleInfo.cst";
    }

    @Override
    public RequestParameters getParams() {
        // The fields are read on each call, so the values set before the call are the ones added.
        RequestParameters params=getPubParams();
        params.add("num",phoneNumber);
        params.add("subsNum",subNumber);
        params.add("mc",message);
        return params;
    }
}
