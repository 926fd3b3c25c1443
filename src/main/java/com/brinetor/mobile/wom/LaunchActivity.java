/*
 * Runs the launch screen: it chooses between a saved splash advertisement, a first-run guide and
 * going straight to the main screen, and it starts background services and an automatic login
 * along the way. onCreate starts the screen service, sends a broadcast, clears the login flag and
 * calls autoLogin; every path through autoLogin ends in autoLoginComplete, which sets a shared
 * flag and broadcasts. One Handler runs the delayed steps: message 1 opens MainActivity after the
 * ad duration, message 2 starts the data initialisation service after one second, and message 3
 * opens the guide two seconds after a first run. Ad settings come from a JSON string in shared
 * preferences, and the images come from an adimg folder on external storage.
 */
package com.brinetor.mobile.wom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.brinetor.mobile.comm.AddAddressReqBean;
import com.brinetor.mobile.comm.CityResBean;
import com.brinetor.mobile.comm.CountyResBean;
import com.brinetor.mobile.comm.ProvinceResBean;
import com.brinetor.mobile.mydb.CityDataBaseHelper;
import com.brinetor.mobile.mydb.CityUnit;
import com.brinetor.mobile.mydb.CountyDataBaseHelper;
import com.brinetor.mobile.mydb.CountyUnit;
import com.brinetor.mobile.mydb.ProvinceDataBaseHelper;
import com.brinetor.mobile.mydb.ProvinceUnit;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.BitmapHelper;
import com.brinetor.mobile.utils.FileStoregeUtils;
import com.brinetor.mobile.utils.HashAlgorithms;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.bean.comm.LoginReqBean;
import com.brinetor.mobile.wom.bean.comm.LoginResBean;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HeartBeatUtil;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.mobile.wom.service.DataInitService;
import com.brinetor.mobile.wom.service.ScreenService;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LaunchActivity extends Activity {
    private static final String TAG = "LaunchActivity";
    public static final String Test_Action = "com.brinetor.mobile.setAdImage";
    private ImageView mAdverTopImg;
    private ImageView MAdverBottomImg;
    /**
     * Delay in milliseconds before message 1 opens the main screen; setAdImage replaces the 3000
     * default with the JSON "duration" value when one is stored.
     */
    private long duration = 3000;
    /**
     * Computed from the phone number and time in getLoginReqBean, sent as the request token, and
     * written to preferences only after a successful login.
     */
    private int aliasHashCode;

    private boolean isFirst = false;
    private boolean isLoadSuccess = false;
    private UserInfoSharedPreferences userShared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        initComponents();
        startScreenService();
        sendUserActionReceiver();
        isFirst = AppInfo.isFirstRunNewVersion(this);
        userShared = new UserInfoSharedPreferences(this);
        // Reset before autoLogin so the flag becomes true again only through saveLoginInfo after a
        // successful response.
        userShared.setIsLogin(false);
        autoLogin();

        // On a normal start the ad is shown; if no ad can be loaded the activity leaves for
        // MainActivity at once, still inside onCreate.
        if (!isFirst) {
            mAdverTopImg.setVisibility(View.VISIBLE);
            isLoadSuccess = setAdImage();
            if (!isLoadSuccess) {
                toMainActivity();
            }

        } else {
            // 删除共享文件
            FileStoregeUtils.delete(this, "share_msg.txt");
            // 首次运行：显示引导页
            handler.sendEmptyMessageDelayed(3, 2000);
        }

        // The click listener is attached whichever branch ran, and message 2 is posted after it
        // even when toMainActivity has already called finish(), because finish() does not clear
        // the handler's queue.
        setListener();
        // 初始化数据
        handler.sendEmptyMessageDelayed(2, 1000);

        // The query only logs how many rows the province table holds; its result is not used
        // otherwise.
        ProvinceDataBaseHelper helpter = ProvinceDataBaseHelper
                .getHelper(this);
        MLog.d(TAG, "查询条数" + helpter.getHbUnitRuntimeDao().countOf());

        // Resets the stored home stop time to 0 on every launch.
        SharedPreferencesUtil.putLong(this, "home_stop_time", 0);
    }

    private void setListener() {
        // Tapping the top image skips the wait; the message 1 still queued then finds the activity
        // finishing and does nothing.
        mAdverTopImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMainActivity();

            }
        });

    }

    private void initComponents() {
        mAdverTopImg = (ImageView) findViewById(R.id.ad_view_top);
        MAdverBottomImg = (ImageView) findViewById(R.id.ad_view_bottom);
    }

    /**
     * Returns true only when the JSON exists, both flags are true and both bitmaps decode to
     * non-null. In that case it also schedules message 1 after duration; on false the caller
     * navigates itself.
     */
    private boolean setAdImage() {
        boolean loaded = false;
        JSONObject json = getAdInfo();
        if (json != null) {
            duration = json.optLong("duration", 3000);
            String[] imgUrls = new String[] { "ad_img_01", "ad_img_02" };
            boolean[] flag = new boolean[2];
            flag[0] = json.optBoolean("flag1", false);
            flag[1] = json.optBoolean("flag2", false);
            if (flag[0] && flag[1]) {
                String path = Environment.getExternalStorageDirectory() + "/" + AppInfo.getPackage(this)
                        + "/adimg/";
                // The top view gets ad_img_02 and the bottom view gets ad_img_01, both from the
                // same adimg folder.
                String fileNameTop = path + imgUrls[1];
                String fileNameBottom = path + imgUrls[0];
                try {
                    Bitmap bitTop = BitmapHelper.readBitMap(fileNameTop);
                    Bitmap bitBottom = BitmapHelper.readBitMap(fileNameBottom);
                    MLog.d(TAG, "fileNameTop:" + fileNameTop + ",fileNameBottom:"
                            + fileNameBottom + ",是否等于：" + (bitTop == bitBottom));
                    if ((bitTop != null) && (bitBottom != null)) {
                        mAdverTopImg.setImageBitmap(bitTop);
                        MAdverBottomImg.setImageBitmap(bitBottom);
                        // 按图片宽高比调整底部广告图高度
                        MAdverBottomImg.post(new Runnable() {
                            @Override
                            public void run() {
                                Drawable drawable = MAdverBottomImg.getDrawable();
                                int height = (int) ((MAdverBottomImg.getWidth() / (float) drawable
                                        .getMinimumWidth()) * drawable.getMinimumHeight());
                                MAdverBottomImg
                                        .setLayoutParams(new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                height));
                            }
                        });
                        mAdverTopImg.setVisibility(View.VISIBLE);
                        MAdverBottomImg.setVisibility(View.VISIBLE);
                        // 跳转主页
                        handler.sendEmptyMessageDelayed(1,
                                duration);
                        System.gc();
                        loaded = true;
                    }

                } catch (OutOfMemoryError e) {
                    MLog.e(TAG, "OutOfMemoryError");
                    System.gc();
                } catch (Exception e) {
                    MLog.e(TAG, e.getLocalizedMessage(), e);
                }

            }
        }
        return loaded;
    }

    /**
     * Returns null when the preference is missing, empty, or not valid JSON, and setAdImage treats
     * all three the same as having no ad.
     */
    private JSONObject getAdInfo() {
        String data = SharedPreferencesUtil.getString(this,
                "ad_image_url", null);
        if (!TextUtils.isEmpty(data)) {
            try {
                return new JSONObject(data);
            } catch (JSONException e) {
                MLog.e(TAG, e.toString(), e);
            }
        }
        return null;
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks until read returns -1. It returns null
     * when the SD card is unavailable, the file does not exist, or any exception is thrown.
     */
    public byte[] getImage(String filename) {
        byte[] bs = null;
        FileInputStream inStream = null;
        try {
            if (MobileInfoUtils.isSdcardEnable()) {
                File pathFile = new File(Environment.getExternalStorageDirectory() + "/"
                        + AppInfo.getPackage(this) + "/adimg/" + filename);
                if (pathFile.exists()) {
                    inStream = new FileInputStream(pathFile);
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while (true) {
                        len = inStream.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        outStream.write(buffer, 0, len);
                    }
                    outStream.close();
                    inStream.close();
                    return outStream.toByteArray();
                }
            }
        } catch (FileNotFoundException e) {
            MLog.e(TAG, e.getLocalizedMessage(), e);
        } catch (IOException e) {
            MLog.e(TAG, e.getLocalizedMessage(), e);
        } catch (Exception e) {
            MLog.e(TAG, e.getLocalizedMessage(), e);
        }

        return bs;
    }

    /**
     * The isFinishing check together with synchronized makes only the first of the tap, the timer
     * and the no-ad path start MainActivity; later calls see the activity finishing and return.
     */
    private synchronized void toMainActivity() {
        if (!this.isFinishing()) {
            Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Every activity started from here, the guide included, opens with no transition animation.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Each finish from this screen plays the right-in and fade-out pair, on both the main-screen
     * and guide paths.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.right_in, R.anim.fade_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtils.onPause(this);
        JPushInterface.onPause(this);
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengUtils.onResume(this);
        JPushInterface.onResume(this);
    }

    // ===========================================启动Service(初始化数据、服务)
    /**
     * 启动屏幕检测Service
     */
    private void startScreenService() {
        Intent intent = new Intent(LaunchActivity.this, ScreenService.class);
        startService(intent);
    }

    /**
     * 发送用户行为广播
     */
    private void sendUserActionReceiver() {
        Intent intent = new Intent();
        intent.setAction("com.brinetor.mobile.wom.service.ScreenService");
        sendBroadcast(intent);
    }

    /**
     * Messages are posted only from onCreate and setAdImage; 1 and 3 both leave the screen, and
     * whichever runs first calls finish.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                toMainActivity();
                break;
            case 2:
                // 启动数据初始化服务
                startService(new Intent(LaunchActivity.this,
                        DataInitService.class));
                break;
            case 3:
                // 当为第一次启动的时候做Guide Activity的显示
                Intent intent = new Intent(LaunchActivity.this,
                        GuideActivity.class);
                startActivity(intent);
                finish();
                break;

            }
        }
    };

    /**
     * Sends an address request, then parses the same response three times, into province, city and
     * county beans, on a new thread.
     */
    protected void httpRequestListDataAddress() {
        AddAddressReqBean bean = new AddAddressReqBean();
        HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                final String response_temp = response;

                // A separate thread keeps the table clearing and the row-by-row inserts off the
                // callback thread.
                new Thread() {
                    @Override
                    public void run() {
                        ProvinceResBean bean = new ProvinceResBean(
                                response_temp);
                        // Each table is cleared and refilled only if its own bean reports success,
                        // so one failed section leaves that table's old rows in place while the
                        // others are replaced.
                        if (bean.isSuccess()) {
                            List<ProvinceUnit> adlist = bean.adlist;
                            ProvinceDataBaseHelper prohelper = ProvinceDataBaseHelper
                                    .getHelper(LaunchActivity.this);
                            prohelper.clearHbUnit();
                            for (int i = 0; i < adlist.size(); i++) {
                                prohelper.saveProvinceUnit(adlist.get(i));
                            }
                        }
                        CityResBean cityBean = new CityResBean(response_temp);
                        if (cityBean.isSuccess()) {
                            List<CityUnit> adlist = cityBean.adlist;
                            CityDataBaseHelper helpter = CityDataBaseHelper
                                    .getHelper(LaunchActivity.this);
                            helpter.clearHbUnit();
                            for (int i = 0; i < adlist.size(); i++) {
                                helpter.saveCityUnit(adlist.get(i));
                            }
                        }
                        CountyResBean countyBean = new CountyResBean(response_temp);
                        if (countyBean.isSuccess()) {
                            List<CountyUnit> conlist = countyBean.conlist;
                            CountyDataBaseHelper helpter = CountyDataBaseHelper
                                    .getHelper(LaunchActivity.this);
                            helpter.clearHbUnit();
                            for (int i = 0; i < conlist.size(); i++) {
                                helpter.saveCountyUnit(conlist.get(i));
                            }
                        }
                        // The timestamp is written whether or not any of the three sections
                        // succeeded.
                        SharedPreferencesUtil.putLong(LaunchActivity.this,
                                "last_addaddess_time",
                                System.currentTimeMillis());
                    };
                }.start();

            }

            // Errors are ignored: the tables and the stored timestamp stay as they were.
            @Override
            public void onErrorResponse(VolleyError erro, int statusCode) {

            }
        });
    }

    // //================================== 自动登录相关函数

    /**
     * 自动登录
     */
    public void autoLogin() {
        // When auto-login is off or credentials are missing, completion is still signalled, so
        // anything waiting on the flag or the broadcast is not left waiting.
        if (!canLogin()) {
            autoLoginComplete();
            return;
        }
        MLog.d(TAG, "开始自动登录.....");
        // Cleared before the request is queued; autoLoginComplete sets it back on success, on a
        // failed result and on a network error.
        SingletonData.getInstance().mAutoLoginComplete = false;
        LoginReqBean bean = getLoginReqBean();
        HttpTools.addRequest(LaunchActivity.this, bean,
                new HttpTools.ResponseListener() {
                    @Override
                    public void onResponse(String response, int statusCode) {
                        MLog.d(TAG, response);
                        LoginResBean resBean = new LoginResBean(response);
                        if (resBean.isSuccess()) {
                            // Stores the hash that getLoginReqBean built for this same request, so
                            // the saved value matches the token that was sent.
                            SharedPreferencesUtil.putInt(LaunchActivity.this,
                                    "aliasHashCode", aliasHashCode);
                            saveLoginInfo(resBean);
                            HeartBeatUtil.startCollectData(LaunchActivity.this);
                        }
                        // Runs whether or not the result reported success, so the broadcast tells
                        // listeners only that the attempt ended.
                        autoLoginComplete();
                    }

                    @Override
                    public void onErrorResponse(VolleyError erro, int statusCode) {
                        MLog.e(TAG, erro.toString());
                        autoLoginComplete();
                    }
                });
    }

    /**
     * 是否可以登录
     */
    private boolean canLogin() {
        // All three conditions must hold: auto-login enabled, a non-empty phone number and a
        // non-empty password.
        String username = userShared.getPhoneNumber();
        String pass = userShared.getPasswd();
        MLog.d(TAG, "电话号码:" + username + "----是否可以登录:"
                + userShared.isAutoLogin());
        return userShared.isAutoLogin() && (!TextUtils.isEmpty(username))
                && (!TextUtils.isEmpty(pass));
    }

    /**
     * 
     * 保存登录后的用户名，授权码
     * 
     * @param response
     */
    private void saveLoginInfo(LoginResBean response) {
        // Besides the server fields, marks the user as logged in, records the login time in
        // milliseconds, and clears the logged-out flag.
        userShared.setToken(response.getToken());
        userShared.setUserName(response.getUserName());
        userShared.setUserType(response.getUserType());
        userShared.setIsLogin(true);
        userShared.setLoginTime(System.currentTimeMillis());
        userShared.setIsLoginOut(false);
        userShared.setPe(response.getPe());
    }

    /**
     * 拼装LoginReqBean
     */
    private LoginReqBean getLoginReqBean() {
        // Reads credentials through a new preferences instance rather than userShared; both read
        // the phone number and password that canLogin has already checked.
        UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(this);
        String phoneNum = userInfo.getPhoneNumber();
        String passwd = userInfo.getPasswd();

        LoginReqBean bean = new LoginReqBean();
        bean.setPhoneNum(phoneNum);
        bean.setPasswd(passwd);

        bean.setOsVersion(MobileInfoUtils.getSysVersion());
        bean.setModel(MobileInfoUtils.getModel());

        bean.setOtherTools(MobileInfoUtils.getInstallAppsList(this));
        bean.setLoginType("3");

        // 设备标识alias：由手机号与当前时间计算哈希
        String currentTime = StringUtils.timeMillisToString(0,
                "yyyyMMddHHmmss");

        // The FNV hash of phone number plus formatted time is made non-negative with Math.abs; in
        // the single case of Integer.MIN_VALUE, Math.abs returns it unchanged, so it stays
        // negative.
        aliasHashCode = Math.abs(HashAlgorithms.FNVHash1(phoneNum
                + currentTime));
        // The token is the decimal text of aliasHashCode, the same number later written to
        // preferences on success.
        bean.setToken(aliasHashCode + "");
        bean.setCurrentTime(StringUtils.timeMillisToString(0,
                "yyyyMMddHHmmss"));
        bean.setRunningTime(AppInfo.getAppElapsedTime(this) + "");

        bean.setIp(MobileInfoUtils.getIpAddress());

        // Passed as the integer 1 on every auto-login request built here.
        bean.setIsRandomPasswd(1);
        return bean;
    }

    /**
     * 自动登陆完毕
     */
    private void autoLoginComplete() {
        MLog.d(TAG, "autoLoginComplete");
        // The flag is set before the broadcast, so a receiver that reads SingletonData on
        // LOGIN_SATE_CHANGED already sees true.
        SingletonData.getInstance().mAutoLoginComplete = true;
        Intent intent = new Intent();
        intent.setAction("com.brinetor.mobile.wom.LOGIN_SATE_CHANGED");
        sendBroadcast(intent);
    }
}
