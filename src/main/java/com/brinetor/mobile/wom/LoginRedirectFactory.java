/*
 * Maps a request code and result intent from MainActivity to the screen the user asked for,
 * passing the saved phone number to targets that take one. Codes 1002, 1003 and 1008 also read a
 * Serializable under "data" in the intent and open a web page, and any code not listed does
 * nothing. Web targets go through addPhoneNum and isForcedToJump, which decide between the in-app
 * WebViewActivity and the system browser.
 */
package com.brinetor.mobile.wom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brinetor.mobile.MallTabActivity;
import com.brinetor.mobile.MyOrderActivity;
import com.brinetor.mobile.broadband.BbServicesActivity;
import com.brinetor.mobile.business.BusinessActivity;
import com.brinetor.mobile.ep.MobileEpActivity;
import com.brinetor.mobile.job.fragment.StartingJobsFragment;
import com.brinetor.mobile.meal.MyMealActivity;
import com.brinetor.mobile.message.MessageCenterListActivity;
import com.brinetor.mobile.points.ActiListActivity;
import com.brinetor.mobile.points.MyGiftsActivity;
import com.brinetor.mobile.points.MyPointsActivity;
import com.brinetor.mobile.utility.UtilityActivity;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.bean.AdData;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.mobile.wom.module.recharge.PhoneRechargeActivity;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

/**
 * 登录后跳转到Card类型对应界面
 * 
 * 
 */
public class LoginRedirectFactory {
    private static final String TAG = LoginRedirectFactory.class.getSimpleName();

    /**
     * Codes 1014 and 1101 both load the job list. The intent is read only for 1002, 1003 and 1008,
     * so other codes work with a null intent, while those three need an AdData or ModuleData of
     * the matching type under "data" or the cast throws.
     */
    public static void redirect(MainActivity context, int requestCode, Intent data) {
        Intent intent;

        switch (requestCode) {
            case 1014: // 业务列表
                StartingJobsFragment.loadJobList(context, context.userInfoShared.getPhoneNumber(), null,
                        null);
                break;

            case 1010: // 积分中心
                MyPointsActivity.startMyPointsActivity(context, context.userInfoShared.getPhoneNumber());
                break;

            case 1009: // 活动中心
                ActiListActivity.startActiListActivity(context);
                break;

            case 1011: // 移动商城
                intent = new Intent(context, MobileEpActivity.class);
                context.startActivity(intent);
                break;

            // 我的套餐
            case 1007:
                MyMealActivity.startMyMealActivity(context, context.userInfoShared.getPhoneNumber());
                break;

            // 实用工具
            case 1013:
                intent = new Intent(context, UtilityActivity.class);
                context.startActivity(intent);
                break;

            // 自助营业厅
            case 1006:
                intent = new Intent(context, BusinessActivity.class);
                context.startActivity(intent);
                break;

            // 消息中心
            case 1004:
                MessageCenterListActivity.startMessageCenterActivity(context,
                        context.userInfoShared.getPhoneNumber());
                break;

            // 业务列表
            case 1101:
                StartingJobsFragment.loadJobList(context, context.userInfoShared.getPhoneNumber(), null,
                        null);
                break;

            // 我的沃友惠
            case 1005:
                MyGiftsActivity.startMyGiftsActivity(context, context.userInfoShared
                        .getPhoneNumber(), 1);
                break;

            // 宽带服务
            case 1012:
                intent = new Intent(context, BbServicesActivity.class);
                context.startActivity(intent);
                break;

            // 手机充值
            case 1015:
                PhoneRechargeActivity.startPhoneRechargeActivity(context, context.userInfoShared
                        .getPhoneNumber());
                break;
            // 视频页面
            case 1008:
                toVideoPage(context, (ModuleData) data.getSerializableExtra("data"));
                break;
            // 首页广告需要登录
            case 1002:
                toAdWebPage(context, (AdData) data.getSerializableExtra("data"));
                break;

            // 需要登录的模块
            case 1003:
                toModuleWebPage(context, (ModuleData) data.getSerializableExtra("data"));
                break;
            // 随心淘
            case 1018:
                intent = new Intent(context, MallTabActivity.class);
                context.startActivity(intent);
                break;
            // 我的订单
            case 1017:
                intent = new Intent(context, MyOrderActivity.class);
                intent.putExtra("Type", 1);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Video modules always open in WebViewActivity with zoom off, and the url is used as given,
     * without addPhoneNum.
     */
    private static void toVideoPage(Context context, ModuleData moduleData) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", moduleData.name);
        intent.putExtra("url", moduleData.url);
        intent.putExtra("zoom", false);
        context.startActivity(intent);
    }

    private static void toAdWebPage(Context context, AdData adData) {
        // The url is rewritten on adData itself before the check, so the marker test sees the
        // filled-in url. Type 1 or a womweb=yes url opens WebViewActivity, type 2 opens the system
        // browser, and any other type without the marker opens nothing.
        adData.url = addPhoneNum(context, adData.url, adData.flag);
        boolean forcedToJump = isForcedToJump(adData.url);
        if (adData.type == 1 || forcedToJump) {// 跳转到原生的Web页面
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", adData.url);
            context.startActivity(intent);

        } else if (adData.type == 2) { // 第三方的，跳转系统浏览器
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(adData.url));
            context.startActivity(intent);
        }
    }

    private static void toModuleWebPage(Context context, ModuleData moduleData) {
        // Makes the same decision as toAdWebPage, but with types 10 and 11, and passes the module
        // name as the title.
        moduleData.url = addPhoneNum(context, moduleData.url, moduleData.flag);
        boolean forcedToJump = isForcedToJump(moduleData.url);
        if (moduleData.type == 10 || forcedToJump) {// 跳转到原生的Web页面
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", moduleData.name);
            intent.putExtra("url", moduleData.url);
            context.startActivity(intent);

        } else if (moduleData.type == 11) { // 第三方的，跳转系统浏览器
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(moduleData.url));
            context.startActivity(intent);
        }
    }

    /**
     * 已登录且Url含空的num参数时，填入手机号码
     * 
     * @param url
     * @return 处理后的Url
     */
    public static String addPhoneNum(Context context, String url, int flag) {
        UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(context);
        // Only flag 1 with a logged-in user changes anything, and only the first num parameter
        // preceded by ? or & and followed by & is filled. For example "a?num=&b=2" becomes
        // "a?num=" plus the saved number plus "&b=2", while a trailing "num=" with no "&" after it
        // is left alone, as is "xnum=&", which passes indexOf but not the pattern.
        if (flag == 1 && userInfo.isLogin()) { // 以登录，并且标识num
            if (url != null && url.indexOf("num=&") != -1) { // 确认存在这种情况
                url = url.replaceFirst("([?&])num=&", "$1num=" + userInfo.getPhoneNumber() + "&");
                MLog.d(TAG, url);
            }
        }
        return url;
    }

    /**
     * 判断Url中是否含有特定字符串womweb=yes，有则以本地打开
     * 
     * @param url
     * @return
     */
    public static boolean isForcedToJump(String url) {
        // This is a plain substring test, so the marker also matches inside a longer name or
        // another parameter's value, such as "xwomweb=yes".
        return url.contains("womweb=yes");
    }
}
