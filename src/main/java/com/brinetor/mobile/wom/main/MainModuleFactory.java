/*
 * Routes taps on home-screen module tiles to their target screens. onPageJump first blocks tiles
 * whose flag is 1 until the automatic login in SingletonData has completed. It then switches on
 * the module type, recording a usage count for types 1 to 6 before calling the matching helper.
 * Most helpers follow one pattern: when the target needs login and the user is not logged in, they
 * start LoginActivity for a result, each with its own request code; otherwise they open the target
 * directly. Helpers that take no ModuleData always require login.
 */
package com.brinetor.mobile.wom.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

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
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wlan.WifiMainPageActivity;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.LoginRedirectFactory;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.module.recharge.PhoneRechargeActivity;

public class MainModuleFactory {
    public final static String TAG = "MainModuleFactory";

    public static void onPageJump(MainActivity context, ModuleData data) {
        // A flag of 1 marks a module that needs login. Until automatic login has finished, the
        // auto_login_hint toast is shown and no navigation happens.
        if (data.flag == 1 && !SingletonData.getInstance().mAutoLoginComplete) {
            MyToast.show(context, R.string.auto_login_hint, Toast.LENGTH_LONG);
        } else {
            switch (data.type) {
                case 1: {
                    // Types 1 to 6 increment a counter in HbDataBaseHelper keyed by a menu id
                    // string; types 9 to 12 record nothing.
                    HbDataBaseHelper.incrementCount(context, "1.3");
                    toMealPage(context, data, "1.3");
                    break;
                }
                case 2: {
                    HbDataBaseHelper.incrementCount(context, "1.4");
                    toFlowPage(context, data);
                    break;

                }
                case 3: {
                    HbDataBaseHelper.incrementCount(context, "1.5");
                    toActiPage(context, data);
                    break;
                }
                case 4: {
                    HbDataBaseHelper.incrementCount(context, "1.6");
                    toJobPage(context, data);
                    break;
                }
                case 5: {
                    HbDataBaseHelper.incrementCount(context, "1.7");
                    toSpeedTestPage(context, data);
                    break;
                }
                case 6: {
                    HbDataBaseHelper.incrementCount(context, "1.8");
                    toUtilityPage(context, data);
                    break;
                }

                // Type 12 opens the mall and type 9 opens the WLAN page; types 10 and 11 both go
                // through toWebBrowse, which picks an in-app or external browser.
                case 12:
                    toMallPage(context, data);
                    break;
                case 9:
                    toWifiPage(context, data);
                    break;
                case 10:
                case 11: {
                    toWebBrowse(context, data);
                    break;
                }
                default:
                    // Any other type only shows the module's tip text.
                    MyToast.show(context, data.tip, Toast.LENGTH_LONG);
                    break;

            }
        }
    }

    /**
     * Unlike the other helpers, the login intent carries the target class under "activity" and
     * uses START_ACTIVITY_DIRECT_LOGIN, with request code 1014.
     */
    private static void toWifiPage(MainActivity context, ModuleData data) {
        Intent intent;
        if (data.flag == 1 && !context.userInfoShared.isLogin()) {
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra("activity", WifiMainPageActivity.class);
            intent.putExtra("startType", LoginActivity.START_ACTIVITY_DIRECT_LOGIN);
            context.startActivityForResult(intent, 1014);
        } else {
            intent = new Intent(context, WifiMainPageActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Login is needed only when flag is 1 (request code 1006); otherwise BusinessActivity opens.
     */
    private static void toFlowPage(MainActivity context, ModuleData data) {//营销办理
        Intent intent;
        if (data.flag == 1 && !context.userInfoShared.isLogin()) {
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra("startType", LoginActivity.START_ACTIVITY_NEED_LOGIN);
            context.startActivityForResult(intent, 1006);
        } else {
            intent = new Intent(context, BusinessActivity.class);
            context.startActivity(intent);
        }
    }

    //前往宽带业务
    private static void toBroadBandLoginPage(MainActivity context, ModuleData data) {
        // Login is needed only when flag is 1 (request code 1012); otherwise the broadband
        // services screen opens.
        Intent intent;
        if (data.flag == 1 && !context.userInfoShared.isLogin()) {
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra("startType", LoginActivity.START_ACTIVITY_NEED_LOGIN);
            context.startActivityForResult(intent, 1012);
        } else {
            intent = new Intent(context, BbServicesActivity.class);
            context.startActivity(intent);
        }
    }

    //前往网测页面
    public static void toSpeedTestPage(MainActivity context, ModuleData data) {
        // Login is needed only when flag is 1 (request code 1011); otherwise MobileEpActivity
        // opens.
        Intent intent;
        if (data.flag == 1 && !context.userInfoShared.isLogin()) {
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra("startType", LoginActivity.START_ACTIVITY_NEED_LOGIN);
            context.startActivityForResult(intent, 1011);
        } else {
            intent = new Intent(context, MobileEpActivity.class);
            context.startActivity(intent);
        }

    }

    /**
     * 套餐页面
     *
     * @param context       上下文
     * @param data          模块数据
     * @param jumpSourceKey 跳转来源菜单
     */
    public static void toMealPage(MainActivity context, ModuleData data, String jumpSourceKey) {
        // The source menu id is recorded before the login check, so it is set even when the user
        // is sent to log in first.
        SingletonData.getInstance().jumpMenuId = jumpSourceKey;
        // A null data counts as needing login, so a caller may pass null.
        boolean needLogin = data == null || data.flag == 1;

        if (needLogin && !context.userInfoShared.isLogin()) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("startType", LoginActivity.START_ACTIVITY_NEED_LOGIN);
            context.startActivityForResult(intent, 1007);
        } else {
            MyMealActivity.startMyMealActivity(context, context.userInfoShared.getPhoneNumber());
        }
    }

    /**
     * Login is needed only when flag is 1 (request code 1013); otherwise UtilityActivity opens.
     */
    private static void toUtilityPage(MainActivity context, ModuleData data) {//生活应用
        Intent intent;
        if (data.flag == 1 && !context.userInfoShared.isLogin()) {
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra("startType", LoginActivity.START_ACTIVITY_NEED_LOGIN);
            context.startActivityForResult(intent, 1013);
        } else {
            intent = new Intent(context, UtilityActivity.class);
            context.startActivity(intent);
        }
    }

    private static void toVideoPage(MainActivity context, ModuleData data) {//视频体验
        // On the login path the ModuleData travels with the login intent as a Serializable extra
        // named "data". On the direct path the page opens in WebViewActivity with zoom turned off.
        Intent intent;
        if (data.flag == 1 && !context.userInfoShared.isLogin()) {
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra("startType", LoginActivity.START_ACTIVITY_NEED_LOGIN);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("data", data);
            intent.putExtras(mBundle);
            context.startActivityForResult(intent, 1008);
        } else {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", data.name);
            intent.putExtra("url", data.url);

            intent.putExtra("zoom", false);
            context.startActivity(intent);
        }
    }


    // 前往活动页面
    public static void toActiPage(MainActivity context, ModuleData data) {
        // Login is needed only when flag is 1 (request code 1009); otherwise the activity list
        // opens.
        if (data.flag == 1 && !context.userInfoShared.isLogin()) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("startType", LoginActivity.START_ACTIVITY_NEED_LOGIN);
            context.startActivityForResult(intent, 1009);
        } else {
            ActiListActivity.startActiListActivity(context);
        }
    }

    //前往我的兑换页面
    public static void toMyGiftPage(MainActivity context) {
        // There is no flag check, so login is always required (request code 1005).
        if (context.userInfoShared.isLogin()) {
            MyGiftsActivity.startMyGiftsActivity(context, context.userInfoShared.getPhoneNumber(), 1);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("startType", LoginActivity.START_ACTIVITY_NEED_LOGIN);
            context.startActivityForResult(intent, 1005);
        }

    }

    //前往我的积分页面
    public static void toMyPointsPage(MainActivity context) {
        // Login is always required here (request code 1010).
        if (context.userInfoShared.isLogin()) {
            MyPointsActivity.startMyPointsActivity(context, context.userInfoShared.getPhoneNumber());
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("startType", LoginActivity.START_ACTIVITY_NEED_LOGIN);
            context.startActivityForResult(intent, 1010);
        }
    }

    //前往商城首页
    public static void toMallPage(MainActivity context, ModuleData data) {
        Intent intent;
        // Login is needed only when flag is 1 (request code 1018); otherwise MallTabActivity
        // opens.
        if (data.flag == 1 && !context.userInfoShared.isLogin()) {
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra("startType", LoginActivity.START_ACTIVITY_NEED_LOGIN);
            context.startActivityForResult(intent, 1018);
        } else {
            intent = new Intent(context, MallTabActivity.class);
            context.startActivity(intent);
        }
    }

    //话费充值
    public static void toPhoneRechargePage(MainActivity context, ModuleData data) {
        Intent intent;
        // Login is needed only when flag is 1 (request code 1015); otherwise the recharge screen
        // opens with the stored phone number.
        if (data.flag == 1 && !context.userInfoShared.isLogin()) {
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra("startType", LoginActivity.START_ACTIVITY_NEED_LOGIN);
            context.startActivityForResult(intent, 1015);
        } else {
            PhoneRechargeActivity.startPhoneRechargeActivity(context, context.userInfoShared.getPhoneNumber());
        }
    }

    //我的订单
    public static void toMyOrderPage(MainActivity context) {
        Intent intent;
        // Login is always required here (request code 1017).
        if (context.userInfoShared.isLogin()) {
            intent = new Intent(context, MyOrderActivity.class);
            //代表我的订单页面
            intent.putExtra("Type", 1);
            context.startActivity(intent);
        } else {
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra("startType", LoginActivity.START_ACTIVITY_NEED_LOGIN);
            context.startActivityForResult(intent, 1017);
        }
    }

    //消息中心
    public static void toMessageCenterPage(MainActivity context) {
        // Login is always required here (request code 1004).
        if (context.userInfoShared.isLogin()) {
            MessageCenterListActivity.startMessageCenterActivity(context, context.userInfoShared.getPhoneNumber());
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("startType", LoginActivity.START_ACTIVITY_NEED_LOGIN);
            context.startActivityForResult(intent, 1004);
        }

    }

    public static void toWebBrowse(MainActivity context, ModuleData data) {
        Intent intent;
        // As in toVideoPage, the login path carries the whole ModuleData as the "data" extra
        // (request code 1003).
        if (data.flag == 1 && !context.userInfoShared.isLogin()) {
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra("startType", LoginActivity.START_ACTIVITY_NEED_LOGIN);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("data", data);
            intent.putExtras(mBundle);
            context.startActivityForResult(intent, 1003);
        } else {
            // The rewritten URL is stored back into data.url. Because the caller's ModuleData
            // object is the same instance, it keeps the rewritten URL.
            data.url = LoginRedirectFactory.addPhoneNum(context, data.url, data.flag);
            // 判断跳转方式
            boolean forcedToJump = LoginRedirectFactory.isForcedToJump(data.url);
            // Type 10, or any URL that isForcedToJump accepts, opens in WebViewActivity. Otherwise
            // type 11 hands the URI to another app through ACTION_VIEW. Any other type with a
            // non-forced URL opens nothing.
            if (data.type == 10 || forcedToJump)// webview跳转
            {
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", data.name);
                intent.putExtra("url", data.url);
                context.startActivity(intent);
            } else if (data.type == 11) {// 外部浏览器
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(data.url));
                context.startActivity(intent);
            }
        }


    }

    // 前往职位列表
    private static void toJobPage(MainActivity context, ModuleData data) {
        // data.flag is not consulted, so login is always required (request code 1101). When logged
        // in, the job list loads for the stored phone number.
        if (context.userInfoShared.isLogin()) {
            StartingJobsFragment.loadJobList(context, context.userInfoShared.getPhoneNumber(), null, null);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("startType", LoginActivity.START_ACTIVITY_NEED_LOGIN);
            context.startActivityForResult(intent, 1101);
        }
    }

}
