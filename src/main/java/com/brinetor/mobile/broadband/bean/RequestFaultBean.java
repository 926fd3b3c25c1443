package com.brinetor.mobile.broadband.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * Fault report request. Its public fields are read only when getParams runs, so set all seven
 * before the request is built.
 */
public class RequestFaultBean  extends BaseRequestBean {

//	@param num  手机号码（必填）
//	@param bt 品牌类型（必填）
//	@param un   用户名（必填）
//	@param fc  故障类型编码（必填）
//	@param an	   宽带号码（必填）
//	@param addr 故障地址（必填）
//	@param dc  故障现象（必填）

    public String phoneNumber;
    public int brandType;
    public String userName;
    public String fautCode;
    public String account;
    public String address;
    public String faultPhenomenon;

    @Override
    public String getRequestTag() {
        return "/womthr/bro_requesFaultInfo.cst";
    }

    @Override
    public RequestParameters getParams() {
        RequestParameters params=getPubParams();
        params.add("num",phoneNumber);
        // brandType is an int, so an unset value goes out as 0 rather than being left out.
        params.add("bt",brandType);
        params.add("un",userName);
        params.add("fc",fautCode);
        params.add("an",account);
        params.add("addr",address);
        params.add("dc",faultPhenomenon);
        return params;
    }
}
