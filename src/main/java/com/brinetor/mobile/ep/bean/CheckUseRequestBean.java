/*
 * Describes a user activity check request: getRequestTag returns the endpoint path, and getParams
 * adds num, type and mi to the common parameters from BaseRequestBean, reading whatever the
 * setters stored at that moment.
 */
package com.brinetor.mobile.ep.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

public class CheckUseRequestBean extends BaseRequestBean {
    private final String funcation = "/newwom/active_checkUserActivity.cst";
    /**
     * Three text fields that stay null until set; type and mi are sent exactly as given, with no
     * checks.
     */
    String num,type,mi;
    public CheckUseRequestBean() {
    }
    @Override
    public String getRequestTag() {
         return funcation;
    }
    @Override
    public RequestParameters getParams() {
        RequestParameters params = getPubParams();
        params.add("num", num);
        params.add("type", type);
        params.add("mi", mi);
        return params;
    }
    public String getNum() {
        return num;
    }
    public void setNum(String num) {
        this.num = num;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getMi() {
        return mi;
    }
    public void setMi(String mi) {
        this.mi = mi;
    }
}
