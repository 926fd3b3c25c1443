/*
 * Settings screen that shows the login state, lets the user pick a WLAN login behaviour in a
 * dialog, checks for and downloads app updates, offers sharing, and opens the help, feedback,
 * about and broadband pages. The dialog buttons write the choice (1, 2 or 3) to the preference
 * "wlanSettingsVal", which both the label refresh and the dialog highlighting read back. The last
 * version-check result is cached in mUpdateVersionResBean, seeded from the launching intent or
 * replaced by a server reply. The check button uses that cache to decide between downloading and
 * asking the server again. The user-info wrapper is created in initData and read by the login and
 * version-check code, so those need initData to have run first.
 */
package com.brinetor.mobile.wom;

import android.app.Dialog;
import com.brinetor.mobile.wom.configs.Configs;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.broadband.BbServicesLoginActivity;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.DialogUtils;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.ShareWXFriendsUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.bean.comm.UpdateVersionReqBean;
import com.brinetor.mobile.wom.bean.comm.UpdateVersionResBean;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.dialog.DownloadTaskDialog;
import com.brinetor.mobile.wom.dialog.ShareDialogUtil;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 设置 页面
 */
@ContentViewById(R.layout.activity_set)
public class SetActivity extends BaseActivity implements OnClickListener {
    /**
     * Tag for the debug log of the raw version-check response.
     */
    protected static final String TAG = SetActivity.class.getSimpleName();
    /** 用户信息 */
    private UserInfoSharedPreferences userInfoShared = null;
    /** ActionBar */
    @ViewById(R.id.ui_actionbar_home)
    UIActionBar mUIActionBar;
    /** 用户信息 */
    @ViewById(R.id.user_info_tv)
    TextView userInfoTv;
    /** 登录按钮 */
    @ViewById(R.id.login_button)
    TextView loginButton;
    /** 登录图标 */
    @ViewById(R.id.login_image)
    ImageView loginImage;
    /** 宽带绑定 */
    @ViewById(R.id.broadband_bind_btn)
    RelativeLayout broadbandBindBtn;
    /** WLAN自动登录设置 */
    private Button autoButton, remainderButton, noOperatebutton;
    /** 检测版本号按钮 */
    @ViewById(R.id.check_update_btn)
    Button checkUpdateBtn;
    /** 检测版本号进度条 */
    @ViewById(R.id.update_progressbar)
    ProgressBar updateProgressbar;
    /** 当前版本号 */
    @ViewById(R.id.current_version_tv)
    TextView currentVersionTv;
    /** WLAN自动登录设置弹窗视图 */
    private View wlanView;
    /** WLAN自动登录状态标记 */
    @ViewById(R.id.auto_wlan_login)
    TextView autoWlanLogin;
    /** WLAN 设置 */
    @ViewById(R.id.wlan_setting_btn)
    RelativeLayout wlanSettingBtn;
    /** 帮助说明 */
    @ViewById(R.id.help_text_button)
    RelativeLayout helpeBtn;
    /** 分享推荐 */
    @ViewById(R.id.share_button)
    RelativeLayout shareBtn;
    /** 意见反馈 */
    @ViewById(R.id.feedback_button)
    RelativeLayout feedbackBtn;
    /** 关于我们 */
    @ViewById(R.id.about_us_button)
    RelativeLayout aboutUsBtn;
    /** 分享弹窗 */
    private Dialog shareDialog;
    /** WLAN设置 弹窗 */
    private Dialog wlanSetDialog;
    /** 服务器返回VersionInfo */
    private UpdateVersionResBean mUpdateVersionResBean = null;

    /**
     * Set in onCreate; the click listeners read it for logging, preferences and toasts.
     */
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
    }

    @Override
    public void initComponents() {
        mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
        mUIActionBar.setTitle("设置");
        mUIActionBar.setOnLeftBtnToBack(this, true);

        // WLAN设置弹窗及检测版本号 初始化
        initWlanSetDialog();
        initShareDialog();
    }

    /**
     * WLAN设置弹窗及检测版本号 初始化
     */
    private void initWlanSetDialog() {
        // Inflated with no parent because the view becomes the dialog's content rather than part
        // of the activity layout.
        wlanView = LayoutInflater.from(this).inflate(R.layout.cell_set_wlan_dialog, null);
        autoButton = (Button) wlanView.findViewById(R.id.auto_login_wlan_btn);
        remainderButton = (Button) wlanView.findViewById(R.id.remainder_wlan_btn);
        noOperatebutton = (Button) wlanView.findViewById(R.id.no_operate_btn);
        ImageButton closeBtn = (ImageButton) wlanView.findViewById(R.id.close_wlan_dialog);
        wlanSetDialog = DialogUtils.getDialog(this, wlanView, wlanSetDialog);
        autoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option logs its click code, stores its value under wlanSettingsVal,
                // refreshes the label and closes the dialog; e.g. tapping this button stores 1 and
                // the label reads 自动登录.
                DBUtil.saveClickLog("1.1.1.2.1");
                HbDataBaseHelper.incrementCount(mContext, "1.1.1.2.1");
                SharedPreferencesUtil.putInt(mContext, "wlanSettingsVal", 1);
                updateWlanLoginSetType();
                wlanSetDialog.dismiss();
            }
        });
        remainderButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DBUtil.saveClickLog("1.1.1.2.2");
                HbDataBaseHelper.incrementCount(mContext, "1.1.1.2.2");
                SharedPreferencesUtil.putInt(mContext, "wlanSettingsVal", 2);
                updateWlanLoginSetType();
                wlanSetDialog.dismiss();
            }
        });
        noOperatebutton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DBUtil.saveClickLog("1.1.1.2.3");
                HbDataBaseHelper.incrementCount(mContext, "1.1.1.2.3");
                SharedPreferencesUtil.putInt(mContext, "wlanSettingsVal", 3);
                updateWlanLoginSetType();
                wlanSetDialog.dismiss();
            }
        });
        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                wlanSetDialog.dismiss();
            }
        });
        // 检测版本号 初始化
        checkUpdateBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DBUtil.saveClickLog("1.1.1.6");
                HbDataBaseHelper.incrementCount(mContext, "1.1.1.6");
                String oldVersion = AppInfo.getVersion(SetActivity.this);
                // Example: installed "2.0" and cached "2.1" with success leads to a download; if
                // both are "2.0", or nothing is cached, a new request is sent instead.
                if (mUpdateVersionResBean != null && mUpdateVersionResBean.isSuccess()
                        && !oldVersion.equals(mUpdateVersionResBean.getVersion())) {
                    String updateUrl = mUpdateVersionResBean.getUrl();
                    // With an empty URL nothing happens: no download, no request and no message.
                    if (!TextUtils.isEmpty(updateUrl)) {
                        DownloadTaskDialog task = new DownloadTaskDialog(SetActivity.this);
                        // The download dialog receives the URL and the target version string as
                        // its two arguments.
                        task.execute(updateUrl, mUpdateVersionResBean.getVersion());
                    }
                } else {
                    updateVersion();
                }
            }
        });
    }

    /**
     * 检测版本号 方法调用<br>
     */
    private void updateVersion() {
        // Hiding the button while the progress bar shows keeps the user from firing a second
        // request until the reply or error restores it.
        showUpdateProgressbar(true);
        UpdateVersionReqBean req = new UpdateVersionReqBean();
        req.setPhoneNum(userInfoShared.getPhoneNumber());
        HttpTools.addRequest(SetActivity.this, req, new HttpTools.ResponseListener() {

            @Override
            public void onResponse(String response, int what) {
                showUpdateProgressbar(false);
                MLog.d(TAG, response);
                // The cache is replaced even by a failed reply; its isSuccess is then false, so
                // the next tap requests again instead of downloading.
                mUpdateVersionResBean = new UpdateVersionResBean(response);
                if (mUpdateVersionResBean.isSuccess()) {
                    // Passing true makes the server's message appear as a toast after the version
                    // text is updated.
                    setUpdateVersionView(true);
                } else {
                    // 错误提示
                    if (!TextUtils.isEmpty(mUpdateVersionResBean.msg)) {
                        MyToast.show(SetActivity.this, mUpdateVersionResBean.msg);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError erro, int what) {
                // On a network error the cached result is left as it was and only the button comes
                // back.
                showUpdateProgressbar(false);
                MyToast.show(mContext, "服务器连接失败！");
            }

        });

    }

    private void showUpdateProgressbar(boolean show) {
        // The progress bar and the check button are never visible together.
        updateProgressbar.setVisibility(show ? View.VISIBLE : View.GONE);
        checkUpdateBtn.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * 分享弹窗 初始化
     */
    private void initShareDialog() {
        // The same SET_SHARE_INDEX is used again in toWeiBoShare to fetch menu ids, so the two
        // lookups must stay in step.
        int from = 1;
        int shareIndex = ShareDialogUtil.SET_SHARE_INDEX;
        ShareDialogUtil.ShareWayListener listener = new ShareDialogUtil.ShareWayListener() {

            @Override
            public void shareWay(ShareContent shareContent) {
                // A null share content means the dialog could not produce anything to share, so
                // only a failure toast is shown.
                if (shareContent == null) {
                    MyToast.show(SetActivity.this, R.string.share_faild, Toast.LENGTH_SHORT);
                    return;
                }
                // 1: 微信, 2/3: 微博
                switch (shareContent.getWay()) {
                    case 1:
                        toWeChatShare(shareContent);
                        break;
                    case 2:
                    case 3:
                        toWeiBoShare(shareContent);
                        break;
                }

            }
        };
        shareDialog = ShareDialogUtil.init(this, from, shareIndex, listener);
    }

    /**
     * 跳转微博分享
     * 
     * @param shareContent
     *            分享内容
     */
    private void toWeiBoShare(ShareContent shareContent) {
        // The menu ids and the content are passed to ShareEditActivity under the extras "MenuId"
        // and "ShareContent".
        String[] menuIds = ShareDialogUtil.getShareMenuId(ShareDialogUtil.SET_SHARE_INDEX);
        Intent intent = new Intent(this, ShareEditActivity.class);
        intent.putExtra("ShareContent", shareContent);
        intent.putExtra("MenuId", menuIds);
        startActivity(intent);
    }

    /**
     * 跳转微信分享
     * 
     * @param shareContent
     *            分享内容
     */
    private void toWeChatShare(ShareContent shareContent) {
        // Registration happens before every share, and the content is handed over with the fixed
        // mode 1.
        ShareWXFriendsUtils.regToWx(this);
        ShareWXFriendsUtils.handShareContent(this, shareContent, 1);
    }

    @Override
    public void initData() {
        super.initData();
        // Created first because the lines below and the later login and version code read it.
        userInfoShared = new UserInfoSharedPreferences(this);

        updateWlanLoginSetType();
        mUpdateVersionResBean = (UpdateVersionResBean) getIntent().getSerializableExtra("data");
        if (mUpdateVersionResBean != null) {
            // A result handed in through the intent is marked successful, so the view and the
            // check button treat it as a valid server reply.
            mUpdateVersionResBean.setSuccess(true);
        }
        // No toast on first display; the message is shown only after a user-triggered check.
        setUpdateVersionView(false);
    }

    /**
     * 设置 检测版本号 界面
     * 
     * @param showToast
     *            是否显示提示
     */
    private void setUpdateVersionView(boolean showToast) {
        // Versions are compared as plain strings with equals, so any difference counts as a new
        // version; e.g. installed "2.0" against server "2.1" shows 有新版本：2.1 and the button reads
        // 更新.
        String oldVersion = AppInfo.getVersion(SetActivity.this);
        if (mUpdateVersionResBean != null && mUpdateVersionResBean.isSuccess()) {
            String newVersion = mUpdateVersionResBean.getVersion();
            String toastString;
            if (oldVersion.equals(newVersion)) {
                currentVersionTv.setText("当前版本已为最新：" + oldVersion);
                checkUpdateBtn.setText("检查");
                // Both branches toast the server's own message, which may be null or empty.
                toastString = mUpdateVersionResBean.msg;
            } else {
                currentVersionTv.setText("有新版本：" + newVersion);
                checkUpdateBtn.setText("更新");
                toastString = mUpdateVersionResBean.msg;
            }
            if (showToast) {
                MyToast.show(this, toastString);
            }
        } else {
            // Without a successful result only the installed version is shown, and the button
            // stays in check mode.
            currentVersionTv.setText("当前版本为：" + oldVersion);
            checkUpdateBtn.setText("检查");
        }
    }

    /**
     * 更改WLAN登录设置类型
     */
    private void updateWlanLoginSetType() {
        // Defaults to 1 when nothing is stored, so a fresh install shows 自动登录; values outside 1 to
        // 3 leave the label unchanged.
        int wlanSetVal = SharedPreferencesUtil.getInt(SetActivity.this,
                "wlanSettingsVal", 1);
        switch (wlanSetVal) {
            case 1:
                autoWlanLogin.setText("自动登录");
                break;
            case 2:
                autoWlanLogin.setText("通知栏提醒登录WLAN");
                break;
            case 3:
                autoWlanLogin.setText("无操作");
                break;

        }
    }

    @Override
    public void addListener() {
        super.addListener();
        // These views route to this activity's onClick; the check button and the dialog buttons
        // have their own listeners set in initWlanSetDialog.
        loginButton.setOnClickListener(this);
        broadbandBindBtn.setOnClickListener(this);
        wlanSettingBtn.setOnClickListener(this);
        helpeBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        feedbackBtn.setOnClickListener(this);
        aboutUsBtn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 101 leads on to the broadband login page;
        // other results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                BbServicesLoginActivity.startBbServicesLoginActivity(this);
            }
        }
    }

    @Override
    protected void onResume() {
        // The analytics hook runs before super.onResume, mirroring onPause where it runs before
        // super.onPause.
        UmengUtils.onResume(this);
        super.onResume();
        // Refreshed on every resume so that returning from LoginActivity shows the new login
        // state.
        setLoginInfo();
    }

    private void setLoginInfo() {
        // Logged in shows the phone number, followed by " (name)" when a user name is stored, e.g.
        // phone plus " (Li)".
        if (userInfoShared.isLogin()) {
            loginButton.setText("注销用户");
            String userStr = userInfoShared.getPhoneNumber();
            if (!TextUtils.isEmpty(userInfoShared.getUserName())) {
                userStr = userStr + " (" + userInfoShared.getUserName() + ")";
            }
            userInfoTv.setText(userStr);
            userInfoTv.setVisibility(View.VISIBLE);
            loginImage.setImageResource(R.drawable.p_logout_img);
        } else {
            loginButton.setText("点击登录");
            userInfoTv.setVisibility(View.GONE);
            loginImage.setImageResource(R.drawable.p_login_img);
        }
    }

    @Override
    protected void onPause() {
        UmengUtils.onPause(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Every case records a click code in both the click log and the counter before acting.
        switch (v.getId()) {
            case R.id.broadband_bind_btn:
                DBUtil.saveClickLog("");
                HbDataBaseHelper.incrementCount(mContext, "");
                // 跳转宽带绑定
                BbServicesLoginActivity.startBbServicesLoginActivity(this);
                break;
            case R.id.login_button:
                DBUtil.saveClickLog("1.1.1.1");
                HbDataBaseHelper.incrementCount(mContext, "1.1.1.1");
                // 登录页面
                toLoginPage();
                break;
            case R.id.wlan_setting_btn:
                DBUtil.saveClickLog("1.1.1.2");
                HbDataBaseHelper.incrementCount(mContext, "1.1.1.2");
                // WLAN设置
                showWlanSetDialog();
                break;
            case R.id.help_text_button:
                DBUtil.saveClickLog("1.1.1.2");
                HbDataBaseHelper.incrementCount(mContext, "1.1.1.2");
                // 帮助说明
                Intent mIntent = new Intent(this, WebViewActivity.class);
                // The help page is served from Configs.SERVER_URL and opened in the web view with
                // zoom turned off.
                mIntent.putExtra("url", Configs.SERVER_URL + "/html/help/list.html");
                mIntent.putExtra("title", "帮助说明");
                mIntent.putExtra("zoom", false);
                startActivity(mIntent);
                break;
            case R.id.share_button:
                DBUtil.saveClickLog("1.1.1.3");
                HbDataBaseHelper.incrementCount(mContext, "1.1.1.3");
                // 分享推荐
                shareDialog.show();
                break;
            case R.id.feedback_button:
                DBUtil.saveClickLog("");
                HbDataBaseHelper.incrementCount(mContext, "");
                // 意见反馈
                toFeedBackPage();
                break;
            case R.id.about_us_button:
                DBUtil.saveClickLog("1.1.1.5");
                HbDataBaseHelper.incrementCount(mContext, "1.1.1.5");
                // 关于我们
                toAboutUsPage();
                break;
        }
    }

    /**
     * 显示关于我们界面
     */
    private void toAboutUsPage() {
        Intent intent = new Intent(this, AboutUsActivity.class);
        startActivity(intent);
    }

    private void toLoginPage() {
        // A logged-in user is logged out locally first, with the UI reset to the logged-out look;
        // either way LoginActivity is opened afterwards.
        if (userInfoShared.isLogin()) {
            // 设置登录标示符
            userInfoShared.setIsLogin(false);
            userInfoShared.setIsLoginOut(true);
            // The stored password is cleared only when auto-login is off, so auto-login users keep
            // their saved credentials.
            if (!userInfoShared.isAutoLogin()) {
                userInfoShared.setPasswd("");
            }
            loginImage.setImageResource(R.drawable.p_login_img);
            userInfoTv.setVisibility(View.GONE);
            loginButton.setText("点击登录");
            // Shared flags tell other screens the login state changed and hide the feedback "new"
            // marker; the broadcast below notifies registered receivers.
            SingletonData.getInstance().loginStateChanged = true;
            SingletonData.getInstance().showFeedbackNewImg = false;
            Intent intent = new Intent();
            intent.setAction("com.brinetor.mobile.wom.LOGIN_SATE_CHANGED");
            sendBroadcast(intent);
        }
        // Reached in both branches, so tapping the button while logged in both logs out and opens
        // the login page.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 显示意见反馈界面
     */
    private void toFeedBackPage() {
        Intent intent = new Intent(this, FeedBackActivity.class);
        startActivity(intent);
    }

    /**
     * 显示WLAN设置对话框
     */
    private void showWlanSetDialog() {
        // Highlights the stored choice in blue and the others in black, defaulting to option 1
        // like the label refresh.
        int wlanSetVal = SharedPreferencesUtil.getInt(SetActivity.this,
                "wlanSettingsVal", 1);
        int blueColor = getResources().getColor(R.color.blue_color);
        int blackColor = getResources().getColor(R.color.text_color);

        autoButton.setTextColor(wlanSetVal == 1 ? blueColor : blackColor);
        remainderButton.setTextColor(wlanSetVal == 2 ? blueColor : blackColor);
        noOperatebutton.setTextColor(wlanSetVal == 3 ? blueColor : blackColor);
        wlanSetDialog.show();
    }

}
