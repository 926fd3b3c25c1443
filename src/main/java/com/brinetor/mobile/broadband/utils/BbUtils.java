/*
 * Keeps the broadband binding record as a Gson JSON string under one key in the DataMapUtils
 * store. getBroadbandInfo parses that string, updateBroadbandInfo writes it back, and
 * recountLoginData combines the two to change only the account and user name. The other helpers
 * fill a login request with screen and device details, and write four shared-preference entries:
 * clearOldBbSpeedData resets them and addTestCaseData sets fixed test values.
 */
package com.brinetor.mobile.broadband.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.brinetor.mobile.broadband.bean.BbBindInfo;
import com.brinetor.mobile.broadband.bean.comm.BbLoginReqBean;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.db.DataMapUtils;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.google.gson.Gson;

/**
 * @ 功能描述：主要写生成需要的的方法
 */
public class BbUtils {

    /**
     * getBroadbandInfo and updateBroadbandInfo both use this key, so renaming it leaves any record
     * already stored out of reach.
     */
    private static final String BROADBAND_INFO = "broadband_info";

    /**
     * @category 获取宽带信息
     */
    public static BbBindInfo getBroadbandInfo(Context context) {
        String value = DataMapUtils.getDataValue(context, BROADBAND_INFO);
        BbBindInfo bbBindInfo = null;
        // A missing or empty stored value returns null instead of a parsed object, so callers must
        // handle null.
        if (!TextUtils.isEmpty(value)) {
            Gson gson = new Gson();
            bbBindInfo = gson.fromJson(value, BbBindInfo.class);
        }
        return bbBindInfo;
    }

    /**
     * @category 更新宽带个人信息
     */
    public static void updateBroadbandInfo(Context context, BbBindInfo bbBindInfo) {
        // A null argument writes nothing and keeps the stored record, so this method cannot delete
        // it.
        if (bbBindInfo != null) {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(bbBindInfo);
            DataMapUtils.putDataMap(context, BROADBAND_INFO, jsonStr);
        }
    }

    /**
     * @category 更新 账号和用户名
     */
    public static void recountLoginData(Context context, String bbAccount, String bbUserName) {
        BbBindInfo bbBindInfo = getBroadbandInfo(context);
        // When nothing is stored yet, a new object is made; otherwise every other stored field
        // keeps its value and only the two fields below change.
        if (bbBindInfo == null){
            bbBindInfo = new BbBindInfo();
        }

        bbBindInfo.bbAccount = bbAccount;
        bbBindInfo.bbUserName = bbUserName;
        updateBroadbandInfo(context,bbBindInfo);
    }

    /**
     * @category 添加其他需要的参数
     */
    public static void addOtherParameters(Context context, BbLoginReqBean reqBean){
        //屏幕宽度
        DisplayMetrics displaysMetrics = context.getResources()
                .getDisplayMetrics();
        // Sizes come from the current display metrics in pixels, so they follow the screen
        // orientation at the time of the call.
        reqBean.sx = displaysMetrics.widthPixels;
        reqBean.sy = displaysMetrics.heightPixels;
        reqBean.mod = MobileInfoUtils.getModel();// modle
        reqBean.osv = MobileInfoUtils.getSysVersion();// osv
        reqBean.ma = Build.BRAND;// 手机品牌
        reqBean.pt = StringUtils.timeMillisToString(0L,"yyyy-MM-dd HH:mm:ss");// pt
        reqBean.appid = MobileInfoUtils.getImei(context);// IMEI

    }

    /**
     * @category 清楚旧数据保存的宽带相关数据
     */
    public static void clearOldBbSpeedData(Context context){
        // These keys are written with false or empty values rather than removed, so later reads
        // find empty entries.
        SharedPreferencesUtil
                .putBoolean(context, "speedIsAutoLogin", false);
        SharedPreferencesUtil
                .putBoolean(context, "speedIsRemember", false);
        SharedPreferencesUtil
                .putString(context, "acc", "");
        SharedPreferencesUtil
                .putString(context, "pass", "");
    }

    /**
     * @category 只是测试用例数据
     */
    public static void addTestCaseData(Context context){
        // These are the same four keys that clearOldBbSpeedData resets, here filled with fixed
        // test values.
        SharedPreferencesUtil
                .putBoolean(context, "speedIsAutoLogin", true);
        SharedPreferencesUtil
                .putBoolean(context, "speedIsRemember", true);
        SharedPreferencesUtil
                .putString(context, "acc", "TEST_ACCOUNT");
        SharedPreferencesUtil
                .putString(context, "pass", "TEST_PASSWORD");
    }
}
