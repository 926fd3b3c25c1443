/*
 * Turns a plan-usage JSON response into flat fields and per-category item lists, all during
 * construction. The constructor reads the JSON held by the base class through getJson() and copies
 * the scalar fields. It picks the call and data rules out of the pg array by their gx code and
 * turns each vas entry into a two-key map. It then reads four sections (call, flow, sms, mss) that
 * share one shape: a list of named items plus ttol and tlft totals. The getters and setters only
 * expose or replace those results, and nothing is recomputed after construction.
 */
package com.brinetor.mobile.meal.bean.comm;

import android.util.Log;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的套餐返回的实体类
 */
public class MealResBean extends BaseResponseBean implements Serializable {

    /**
     * Fixed, so that serialized instances stay readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 5303950457940964379L;
    /**
     * 用户姓名
     */
    private String userName;
    /**
     * 话费余额
     */
    private double pi;
    /**
     * 支付方式
     */
    private int payType;
    /**
     * 未使用余额
     */
    private double pu;
    /**
     * 未来临时生效产品
     */
    private String wllb;
    /**
     * 未来临时生效的追加流量包
     */
    private String wgz;
    /**
     * 当前资费明细的月份
     */
    private String me;

    /**
     * 通话规则
     */
    private String voiceRule;
    /**
     * 流量规则
     */
    private String flowRule;
    /**
     * 定向流量包
     */
    private List<Map<String, String>> flowList;

    /**
     * 全网通话的总时长
     */
    private int totalCallMin;
    /**
     * 已用通话分钟
     */
    private int calledMin;
    /**
     * 已用流量（MB）
     */
    private int flowedMb;
    /**
     * 流量的总数
     */
    private int totalFlowMb;

    /**
     * 已用短信
     */
    private int smsedNum;
    /**
     * 短信总数
     */
    private int totalSmsNum;

    /**
     * 已用彩信
     */
    private int mmsedNum;
    /**
     * 彩信总数
     */
    private int totalMMSNum;

    /**
     * All four item lists start empty, so their getters return an empty list rather than null when
     * a section is missing. The constructor only appends to them.
     */
    private List<MealItemBean> call_Item_List = new ArrayList<MealItemBean>();//通话的对象列表
    private List<MealItemBean> flow_Item_List = new ArrayList<MealItemBean>();//流量的对象列表
    private List<MealItemBean> sms_Item_List = new ArrayList<MealItemBean>();//短信的对象列表
    private List<MealItemBean> mss_Item_List = new ArrayList<MealItemBean>();//彩信的对象列表

    /**
     * Parsing runs in a fixed order and a JSONException stops the rest. Fields set before the
     * failure keep their values, while later ones stay at Java defaults (0, null) or as empty
     * lists.
     */
    public MealResBean(String jsonStr) {
        super(jsonStr);
        try {
            // When a key is absent, optString gives "" and optInt gives 0. optDouble without a
            // fallback gives NaN, so pi becomes NaN when "pi" is missing, while pu falls back to
            // 0.0.
            JSONObject json = getJson();

            // 用户姓名 nm
            userName = json.optString("nm");
            // 支付方式
            payType = json.optInt("pe");
            // 话费余额
            pi = json.optDouble("pi");
            // 未使用余额
            pu = json.optDouble("pu", 0.0);
            // 未来临时生效产品
            wllb = json.optString("wllb");
            // 未来生效流量包
            wgz = json.optString("wgz");
            // 当前资费明细的月份
            me = json.optString("me");
            // 一层的json数组 pg , 流量 和 通话 的规则
            JSONArray pgArray = json.optJSONArray("pg");
            // Without a pg array both rules stay null. getJSONObject throws JSONException for an
            // element that is not an object, which jumps to the catch below.
            if (pgArray != null) {
                for (int i = 0; i < pgArray.length(); i++) {
                    JSONObject jo = pgArray.getJSONObject(i);
                    // Entries are matched only by gx: 1 sets the call rule, 2 sets the data rule,
                    // and other values are ignored. A later entry with the same gx overwrites an
                    // earlier one.
                    if (jo.optInt("gx") == 1) {
                        setVoiceRule(jo.optString("gz"));// 通话规则
                    }
                    if (jo.optInt("gx") == 2) {
                        setFlowRule(jo.optString("gz"));// 流量规则
                    }
                }
            }

            // 取第一层的json数组vas中的定向流量包
            JSONArray vasArray = json.optJSONArray("vas");
            // The list is built even when vas is missing, so flowList ends up empty rather than
            // null. It stays null only if an exception in the pg or vas loop stops parsing before
            // setFlowList runs.
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            if (vasArray != null) {
                for (int i = 0; i < vasArray.length(); i++) {
                    JSONObject jo = vasArray.getJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    // Each map has exactly the keys flowTitle (from pn) and flowDesc (from pm),
                    // with absent values stored as empty strings.
                    map.put("flowTitle", jo.optString("pn"));
                    map.put("flowDesc", jo.optString("pm"));
                    list.add(map);
                }
            }
            setFlowList(list);

            // 做综合性键值处理 套餐内通话
            JSONObject call_object = json.optJSONObject("call");
            // The call, flow, sms and mss blocks are read the same way. A missing section leaves
            // its item list empty and its two totals at 0, and a section without "list" still sets
            // its totals.
            if (call_object != null) {
                JSONArray call = call_object.optJSONArray("list");
                if (call != null) {
                    for (int i = 0; i < call.length(); i++) {
                        // Each element becomes one MealItemBean: na is the name, lft is stored
                        // through setNow and tol through setTol, and both default to 0.
                        MealItemBean bean = new MealItemBean();
                        bean.setNa(call.optJSONObject(i).optString("na"));
                        int lft = call.optJSONObject(i).optInt("lft", 0);
                        int tol = call.optJSONObject(i).optInt("tol", 0);
                        bean.setNow(lft);
                        bean.setTol(tol);
                        call_Item_List.add(bean);
                    }
                }
                // For calls, ttol goes to totalCallMin and tlft to calledMin. For example,
                // {"ttol":300,"tlft":120} gives totalCallMin 300 and calledMin 120.
                setTotalCallMin(call_object.optInt("ttol"));
                setCalledMin(call_object.optInt("tlft"));
            }

            // 做综合性键值处理 套餐内流量
            JSONObject flow_object = json.optJSONObject("flow");
            if (flow_object != null) {
                JSONArray flow = flow_object.optJSONArray("list");
                if (flow != null) {
                    for (int i = 0; i < flow.length(); i++) {
                        MealItemBean bean = new MealItemBean();
                        bean.setNa(flow.optJSONObject(i).optString("na"));
                        int lft = flow.optJSONObject(i).optInt("lft", 0);
                        int tol = flow.optJSONObject(i).optInt("tol", 0);
                        bean.setNow(lft);
                        bean.setTol(tol);
                        flow_Item_List.add(bean);
                    }
                }
                // Here tlft goes to flowedMb and ttol to totalFlowMb. The setters run in a
                // different order from the call block, but each writes only its own field, so the
                // order has no effect.
                setFlowedMb(flow_object.optInt("tlft"));
                setTotalFlowMb(flow_object.optInt("ttol"));
            }

            // 做综合性键值处理 短信
            JSONObject sms_object = json.optJSONObject("sms");
            if (sms_object != null) {
                JSONArray sms = sms_object.optJSONArray("list");
                if (sms != null) {
                    for (int i = 0; i < sms.length(); i++) {
                        MealItemBean bean = new MealItemBean();
                        bean.setNa(sms.optJSONObject(i).optString("na"));
                        int lft = sms.optJSONObject(i).optInt("lft", 0);
                        int tol = sms.optJSONObject(i).optInt("tol", 0);
                        bean.setNow(lft);
                        bean.setTol(tol);
                        sms_Item_List.add(bean);
                    }
                }
                // For SMS, ttol is stored as totalSmsNum and tlft as smsedNum.
                setTotalSmsNum(sms_object.optInt("ttol"));
                setSmsedNum(sms_object.optInt("tlft"));
            }

            // 做综合性键值处理 彩信
            JSONObject mss_object = json.optJSONObject("mss");
            if (mss_object != null) {
                JSONArray mss = mss_object.optJSONArray("list");
                if (mss != null) {
                    for (int i = 0; i < mss.length(); i++) {
                        MealItemBean bean = new MealItemBean();
                        bean.setNa(mss.optJSONObject(i).optString("na"));
                        int lft = mss.optJSONObject(i).optInt("lft", 0);
                        int tol = mss.optJSONObject(i).optInt("tol", 0);
                        bean.setNow(lft);
                        bean.setTol(tol);
                        mss_Item_List.add(bean);
                    }
                }
                // The mss section feeds the MMS fields: tlft goes to mmsedNum and ttol to
                // totalMMSNum.
                setMmsedNum(mss_object.optInt("tlft"));
                setTotalMMSNum(mss_object.optInt("ttol"));
            }

        } catch (JSONException e) {
            // The exception is logged under the base class's tag and swallowed, so a JSONException
            // never leaves the constructor and callers get a partly filled bean.
            Log.e("BaseResponseBean", e.getLocalizedMessage(), e);
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public double getPi() {
        return pi;
    }

    public void setPi(double pi) {
        this.pi = pi;
    }

    public double getPu() {
        return pu;
    }

    public void setPu(double pu) {
        this.pu = pu;
    }

    public String getWllb() {
        return wllb;
    }

    public void setWllb(String wllb) {
        this.wllb = wllb;
    }

    public String getWgz() {
        return wgz;
    }

    public void setWgz(String wgz) {
        this.wgz = wgz;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public String getVoiceRule() {
        return voiceRule;
    }

    public void setVoiceRule(String voiceRule) {
        this.voiceRule = voiceRule;
    }

    public String getFlowRule() {
        return flowRule;
    }

    public void setFlowRule(String flowRule) {
        this.flowRule = flowRule;
    }

    /**
     * Returns the field itself, not a copy, so changes a caller makes to the list are seen by this
     * bean.
     */
    public List<Map<String, String>> getFlowList() {
        return flowList;
    }

    public void setFlowList(List<Map<String, String>> flowList) {
        this.flowList = flowList;
    }

    public int getTotalCallMin() {
        return totalCallMin;
    }

    public void setTotalCallMin(int totalCallMin) {
        this.totalCallMin = totalCallMin;
    }

    public int getCalledMin() {
        return calledMin;
    }

    public void setCalledMin(int calledMin) {
        this.calledMin = calledMin;
    }

    public int getFlowedMb() {
        return flowedMb;
    }

    public void setFlowedMb(int flowedMb) {
        this.flowedMb = flowedMb;
    }

    public int getTotalFlowMb() {
        return totalFlowMb;
    }

    public void setTotalFlowMb(int totalFlowMb) {
        this.totalFlowMb = totalFlowMb;
    }

    public int getSmsedNum() {
        return smsedNum;
    }

    public void setSmsedNum(int smsedNum) {
        this.smsedNum = smsedNum;
    }

    public int getTotalSmsNum() {
        return totalSmsNum;
    }

    public void setTotalSmsNum(int totalSmsNum) {
        this.totalSmsNum = totalSmsNum;
    }

    public int getTotalMMSNum() {
        return totalMMSNum;
    }

    public void setTotalMMSNum(int totalMMSNum) {
        this.totalMMSNum = totalMMSNum;
    }

    public int getMmsedNum() {
        return mmsedNum;
    }

    public void setMmsedNum(int mmsedNum) {
        this.mmsedNum = mmsedNum;
    }

    /**
     * Like the other item-list getters, this returns the live list the constructor filled.
     */
    public List<MealItemBean> getCall_Item_List() {
        return call_Item_List;
    }

    /**
     * Replaces the whole list. Passing null makes the getter return null instead of an empty list.
     */
    public void setCall_Item_List(List<MealItemBean> call_Item_List) {
        this.call_Item_List = call_Item_List;
    }

    public List<MealItemBean> getFlow_Item_List() {
        return flow_Item_List;
    }

    public void setFlow_Item_List(List<MealItemBean> flow_Item_List) {
        this.flow_Item_List = flow_Item_List;
    }

    public List<MealItemBean> getSms_Item_List() {
        return sms_Item_List;
    }

    public void setSms_Item_List(List<MealItemBean> sms_Item_List) {
        this.sms_Item_List = sms_Item_List;
    }

    public List<MealItemBean> getMss_Item_List() {
        return mss_Item_List;
    }

    public void setMss_Item_List(List<MealItemBean> mss_Item_List) {
        this.mss_Item_List = mss_Item_List;
    }

}
