/*
 * Login request: callers fill the fields through the setters, then getParams copies them onto the
 * common parameters from getPubParams under short wire keys. getRequestTag supplies the fixed
 * login path. Because getPubParams is the starting point, a Context has to be set before building
 * parameters.
 */
package com.brinetor.mobile.wom.bean.comm;

import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 登录
 */
public class LoginReqBean extends BaseRequestBean {

    private String phoneNum;//手机号码
    private String passwd;//密码
    private String osVersion;//os版本号
    private String vendors;//手机厂商
    private String model;//手机型号
    private String otherTools;//其它应用
    /**
     * Sent unchanged as lt. Like the time strings below, it is neither checked nor formatted here.
     */
    private String loginType;
    private String currentTime;
    private String runningTime;
    private String ip;
    /**
     * Caller-supplied token, sent as token. It is separate from tk, which getPubParams reads from
     * saved user info.
     */
    private String token;
    /**
     * Plain int that stays 0 when never set. It is sent as isd.
     */
    private int isRandomPasswd;
    public static final String tag = "/womthr/login_checkLogin.cst";

    @Override
    public String getRequestTag() {
        return tag;
    }

    @Override
    public RequestParameters getParams() {
        // Several keys differ from the field names: vendors goes out as ma, otherTools as tls,
        // currentTime as pt, runningTime as rt and passwd as pas. Unset String fields are passed
        // as null to RequestParameters.
        RequestParameters params = getPubParams();
        params.add("num", phoneNum);
        params.add("pas", passwd);
        params.add("osv", osVersion);
        params.add("ma", vendors);
        params.add("mod", model);
        params.add("token", token);
        params.add("tls", otherTools);
        params.add("lt", loginType);
        params.add("pt", currentTime);
        params.add("rt", runningTime);
        params.add("ip", ip);
        params.add("isd", isRandomPasswd);
        return params;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getVendors() {
        return vendors;
    }

    public void setVendors(String vendors) {
        this.vendors = vendors;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOtherTools() {
        return otherTools;
    }

    public void setOtherTools(String otherTools) {
        this.otherTools = otherTools;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getRunningTime() {
        return runningTime;
    }

    public void setRunningTime(String runningTime) {
        this.runningTime = runningTime;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getIsRandomPasswd() {
        return isRandomPasswd;
    }

    public void setIsRandomPasswd(int isRandomPasswd) {
        this.isRandomPasswd = isRandomPasswd;
    }
}
