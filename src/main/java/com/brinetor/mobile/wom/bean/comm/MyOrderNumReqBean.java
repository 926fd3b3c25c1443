/*
 * Order-count request: getParams adds the phone number as num to the common parameters from
 * getPubParams, and getRequestTag returns the fixed path held in funcation.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 
 * 订单数量请求参数
 *
 */
public class MyOrderNumReqBean extends BaseRequestBean {

    private final String funcation = "/womthr/store_getMyOrderCnt.cst";

    private String num;// 手机号码

    @Override
    public String getRequestTag() {
        return funcation;
    }

    @Override
    public RequestParameters getParams() {
        RequestParameters params = getPubParams();
        params.add("num", num);
        return params;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

}
