/*
 * Parses a reminder response: the constructor reads the optional aimg array into AdData entries,
 * then the three package figures, cr and two flags, and the getters expose the results. Any
 * exception is logged and leaves the remaining fields at their defaults.
 */
package com.brinetor.mobile.wom.bean.comm;

import android.util.Log;

import com.brinetor.mobile.wom.bean.AdData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提醒信息响应
 */


public class ReminderResBean extends BaseResponseBean {


    private List<AdData> adList = new ArrayList<AdData>();

    private int messageFlag = 0;

    private int activityFlag = 0;

    private int mealCall;//套餐通话
    private int mealMessage;//套餐短信
    private int mealTraffic;//套餐流量
    private String cr;

    /**
     * Constructor of the class.
     *
     * @param jsonStr json string
     */
    public ReminderResBean(String jsonStr) {
        super(jsonStr);
        try {
            JSONObject json = getJson();
            // optJSONArray returns null for a missing aimg, so an absent list is skipped without
            // an exception and parsing continues with the fields below.
            JSONArray adArray = json.optJSONArray("aimg");
            if (adArray != null) {
                for (int i = 0; i < adArray.length(); i++) {
                    JSONObject j = adArray.optJSONObject(i);
                    if (j == null) {
                        // The first non-object entry ends the loop, dropping every ad after it.
                        break;
                    }

                    AdData data = new AdData();
                    data.imgUrl = j.optString("ui");//图片地址
                    data.no = j.optInt("oi");//图片序号
                    data.url = j.optString("url");//地址
                    data.type = j.optInt("tp");//类型
                    data.flag = j.optInt("il");//是否需要登录
                    adList.add(data);
                }
            }
            // -1 marks a value absent from the response. If parsing failed before this point,
            // though, the field keeps the Java default 0, so 0 alone does not prove the server
            // sent 0.
            mealCall = json.optInt("pm", -1);//套餐通话
            mealMessage = json.optInt("ps", -1);//套餐短信
            mealTraffic = json.optInt("pf", -1);//套餐流量
            cr = json.optString("cr");

            messageFlag = json.optInt("ism");
            activityFlag = json.optInt("isa");
        } catch (Exception e) {
            Log.e("BaseResponseBean", e.getLocalizedMessage(), e);
        }
    }

    public List<AdData> getAdList() {
        return adList;
    }

    public int getMessageFlag() {
        return messageFlag;
    }

    public int getActivityFlag() {
        return activityFlag;
    }

    public int getMealCall() {
        return mealCall;
    }

    public int getMealMessage() {
        return mealMessage;
    }

    public int getMealTraffic() {
        return mealTraffic;
    }

    public String getCr() {
        return cr;
    }

    public void setCr(String value) {
        this.cr = value;
    }

}
