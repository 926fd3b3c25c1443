/*
 * Builds the request for the bro_requestFaultAcceptFlag path, adding phoneNumber, subNumber and af
 * as "num", "subsNum" and "af" to the shared parameters.
 */
package com.brinetor.mobile.broadband.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class RequestSurveyBean  extends BaseRequestBean {

    public String phoneNumber;
    public String subNumber;
    /**
     * BroadBandAcceptFragment sets this to "1" for its yes button and "0" for its no button.
     */
    public String af;

    @Override
    public String getRequestTag() {
        return "/womthr/bro_requestFaultAcceptFlag.cst";
    }

    @Override
    public RequestParameters getParams() {
        RequestParameters params=getPubParams();
        params.add("num",phoneNumber);
        params.add("subsNum",subNumber);
        params.add("af",af);
        return params;
    }
}
