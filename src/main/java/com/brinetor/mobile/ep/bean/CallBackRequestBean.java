/*
 * Carries the values for a one-key callback request: callers fill the fields through the setters,
 * then the HTTP layer asks getRequestTag for the endpoint path and getParams for the parameters to
 * send. getParams starts from the common parameters supplied by BaseRequestBean and appends eleven
 * named values, each key spelled exactly as its field. Any field that was never set is still null
 * when the parameters are built.
 */
package com.brinetor.mobile.ep.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 一键回拨RequestBean
 *
 */
public class CallBackRequestBean extends BaseRequestBean {
    /**
     * Relative endpoint path, returned unchanged by getRequestTag.
     */
    private final String funcation = "/womthr/feedback_oneKeyBack.cst";
    /**
     * All fields are package-private, so classes in this package can set them directly as well as
     * through the setters; every value is text, including the coordinates and the time.
     */
    String ping_pm;
    String ftp_up_pm;
    String ftp_dl_pm;
    String mobile_time;
    String tel_lon;
    String tel_lat;
    String user_lon;
    String user_lat;
    String user_ad;
    String tel_ad;
    String num;

    public CallBackRequestBean() {
    }
    @Override
    public String getRequestTag() {
       return    funcation;
    }
    @Override
    public RequestParameters getParams() {
        // Fields are read at the moment this runs, so the setters must be called before it for
        // their values to be sent.
        RequestParameters params = getPubParams();
        params.add("num", num);
        params.add("ping_pm", ping_pm);
        params.add("ftp_up_pm", ftp_up_pm);
        params.add("ftp_dl_pm", ftp_dl_pm);
        params.add("mobile_time", mobile_time);
        params.add("tel_lon", tel_lon);
        params.add("tel_lat", tel_lat);
        params.add("user_lon", user_lon);
        params.add("user_lat", user_lat);
        params.add("user_ad", user_ad);
        params.add("tel_ad", tel_ad);
        return params;
    }
    public String getNum() {
        return num;
    }
    public void setNum(String num) {
        this.num = num;
    }
    public String getPing_pm() {
        return ping_pm;
    }
    public void setPing_pm(String ping_pm) {
        this.ping_pm = ping_pm;
    }
    public String getFtp_up_pm() {
        return ftp_up_pm;
    }
    public void setFtp_up_pm(String ftp_up_pm) {
        this.ftp_up_pm = ftp_up_pm;
    }
    public String getFtp_dl_pm() {
        return ftp_dl_pm;
    }
    public void setFtp_dl_pm(String ftp_dl_pm) {
        this.ftp_dl_pm = ftp_dl_pm;
    }
    public String getMobile_time() {
        return mobile_time;
    }
    public void setMobile_time(String mobile_time) {
        this.mobile_time = mobile_time;
    }
    public String getTel_lon() {
        return tel_lon;
    }
    public void setTel_lon(String tel_lon) {
        this.tel_lon = tel_lon;
    }
    public String getTel_lat() {
        return tel_lat;
    }
    public void setTel_lat(String tel_lat) {
        this.tel_lat = tel_lat;
    }
    public String getUser_lon() {
        return user_lon;
    }
    public void setUser_lon(String user_lon) {
        this.user_lon = user_lon;
    }
    public String getUser_lat() {
        return user_lat;
    }
    public void setUser_lat(String user_lat) {
        this.user_lat = user_lat;
    }
    public String getUser_ad() {
        return user_ad;
    }
    public void setUser_ad(String user_ad) {
        this.user_ad = user_ad;
    }
    public String getTel_ad() {
        return tel_ad;
    }
    public void setTel_ad(String tel_ad) {
        this.tel_ad = tel_ad;
    }
}
