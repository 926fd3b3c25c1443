/*
 * Builds the request for the popup button feedback endpoint: getRequestTag returns the fixed path,
 * and getParams appends num and the ping and FTP up and down values to the shared parameters from
 * BaseRequestBean. It sends the same first four keys as the one-key callback request, without that
 * request's location, address or time values.
 */
package com.brinetor.mobile.ep.bean;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * RequestBean
 * 
 */
public class PopupBtnRequestBean extends BaseRequestBean {
    private final String funcation = "/womthr/feedback_popupButt.cst";
    String num, ping_pm, ftp_up_pm, ftp_dl_pm;

    public PopupBtnRequestBean() {
    }

    @Override
    public String getRequestTag() {
        return funcation;
    }

    @Override
    public RequestParameters getParams() {
        // Values are read when this runs, so a setter called afterwards only affects the next
        // build.
        RequestParameters params = getPubParams();
        params.add("num", num);
        params.add("ping_pm", ping_pm);
        params.add("ftp_up_pm", ftp_up_pm);
        params.add("ftp_dl_pm", ftp_dl_pm);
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

}
