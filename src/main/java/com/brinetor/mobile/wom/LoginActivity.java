/*
 * Collects a phone number and service password, validates them, and sends a login request built
 * from device details and a hash-based token. On success it stores the session in shared
 * preferences, starts the heartbeat data collection and, depending on the "startType" extra,
 * returns a result, opens the requested activity or goes back to the main screen. initData reads
 * the launch extras, pre-fills the form from saved preferences and may log in automatically.
 * attemptLogin, loadInfo, getRequestData and parseResponse then run in that order, sharing the
 * phoneNum, passwd and aliasHashCode fields. A separate dialog hands a new password to the SMS
 * app.
 */
package com.brinetor.mobile.wom;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.message.MessageDetailsActivity;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.HashAlgorithms;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.LoginReqBean;
import com.brinetor.mobile.wom.bean.comm.LoginResBean;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.dialog.LoginIsPsdSimpleDialog;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HeartBeatUtil;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.io.Serializable;

/**
 * 登录页面
 * 
 */
@ContentViewById(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    /** 登录广播：发送此广播，更新界面登录状态 **/
    public static final String LOGIN_BROADCAST = "com.brinetor.mobile.wom.LOGIN_SATE_CHANGED";
    @ViewById(R.id.ui_actionbar_home)
    UIActionBar mUIActionBar;

    /** 手机号码 **/
    @ViewById(R.id.phone_number_et)
    EditText mPhoneNumEt;

    /** 服务密码 **/
    @ViewById(R.id.passwd_et)
    EditText mPasswdEt;

    /** 登录 **/
    @ViewById(R.id.login_btn)
    Button loginBtn;

    /** 修改密码 **/
    @ViewById(click = "changePasswdBtnClick", value = R.id.change_password_btn)
    Button changePasswdBtn;

    /** 自动登录复选框 **/
    @ViewById(R.id.auto_login_checkbox)
    CheckBox autoLoginCheckbox;

    /**
     * Created in initData and reused by saveLoginInfo after a successful login.
     */
    UserInfoSharedPreferences shared;
    /**
     * Overwritten from the edit texts on every attemptLogin, so the request and the saved values
     * are what is in the form, not what initData read from preferences.
     */
    private String phoneNum, passwd;

    /** 其他Activity需要登录时跳转到这个界面，登录成功后返回结果 **/
    public static final int START_ACTIVITY_NEED_LOGIN = 1;

    /** 由其他Activity跳转到这个登录界面，登录成功后打开目标Activity **/
    public static final int START_ACTIVITY_DIRECT_LOGIN = 2;

    /** 登录结束后返回主界面 **/
    public static final int START_ACTIVITY_BACK_LOGIN = 3;

    /**
     * Read from the "startType" extra; the default 0 matches none of the three constants, so a
     * successful login then only broadcasts and finishes.
     */
    private int startActivityType = 0;

    /**
     * Payload from the "data" extra, handed on unchanged under the same key on success for
     * NEED_LOGIN and DIRECT_LOGIN.
     */
    private Serializable data;
    // 登录成功后要打开的Activity
    private Class<?> cls;

    /**
     * Set in getRequestData and sent as the token; it is persisted under "aliasHashCode" only when
     * the login succeeds.
     */
    private int aliasHashCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initComponents() {
        mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
        mUIActionBar.setOnLeftBtnToBack(LoginActivity.this, true);
        mUIActionBar.setTitle(getResources().getString(R.string.login));
    }

    @Override
    public void initData() {
        // DIRECT_LOGIN callers must put a Class object under "activity"; any other Serializable
        // there makes this cast throw, and a missing one leaves cls null so no target is opened.
        startActivityType = getIntent().getIntExtra("startType", 0);
        data = getIntent().getSerializableExtra("data");
        cls = (Class<?>) getIntent().getSerializableExtra("activity");

        shared = new UserInfoSharedPreferences(this);
        phoneNum = shared.getPhoneNumber();

        // 回显手机号码
        if (!TextUtils.isEmpty(phoneNum)) {
            mPhoneNumEt.setText(phoneNum);
        }

        // The saved password fills passwd and the field, but attemptLogin rereads the field
        // anyway.
        String tempPasswd = shared.getPasswd();
        // 回显服务密码
        if (!TextUtils.isEmpty(tempPasswd)) {
            passwd = tempPasswd;
            mPasswdEt.setText(passwd);
        }

        boolean tempIsAutoLogin = shared.isAutoLogin();
        autoLoginCheckbox.setChecked(tempIsAutoLogin);

        // A user who logged out explicitly is not logged in again automatically, even with
        // auto-login saved as on.
        boolean isLogout = shared.isLoginOut();

        // 提示先登录
        if (startActivityType == START_ACTIVITY_NEED_LOGIN
                || startActivityType == START_ACTIVITY_DIRECT_LOGIN) {
            MyToast.show(LoginActivity.this, "请先登录沃助手", Toast.LENGTH_LONG);
        }

        /* 自动登录 */
        if (tempIsAutoLogin && !TextUtils.isEmpty(phoneNum)
                && !TextUtils.isEmpty(tempPasswd) && !isLogout) {
            // Auto-login needs all four conditions (saved checkbox on, stored number, stored
            // password, no explicit logout) and then goes through the same validation as a manual
            // tap.
            attemptLogin();
        }

    }

    @Override
    public void addListener() {
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

    }

    /**
     * Reached through the click attribute on changePasswdBtn, not through addListener.
     */
    public void changePasswdBtnClick(View view) {
        changePasswd();
    }

    /**
     * 尝试登录
     * 
     */
    private void attemptLogin() {
        phoneNum = mPhoneNumEt.getText().toString();
        passwd = mPasswdEt.getText().toString();
        boolean cancel = false;
        View focusView = null;
        String msg = null;

        // Checks stop at the first failure in this order: both empty, number empty, number
        // rejected by StringUtils.isPhoneNum, password empty; for example an empty number with a
        // typed password gives the number-only message. focusView is set in every branch that sets
        // cancel, so requestFocus never sees null.
        if (TextUtils.isEmpty(phoneNum) && TextUtils.isEmpty(passwd)) {
            msg = "请输入手机号和服务密码！";
            focusView = mPhoneNumEt;
            cancel = true;
        } else if (TextUtils.isEmpty(phoneNum)) {
            msg = "请输入手机号！";
            focusView = mPhoneNumEt;
            cancel = true;
        } else if (!StringUtils.isPhoneNum(phoneNum)) {
            msg = "请输入正确的11位手机号！";
            focusView = mPhoneNumEt;
            cancel = true;
        } else if (TextUtils.isEmpty(passwd)) {
            msg = "请输入服务密码！";
            focusView = mPasswdEt;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
            MyToast.show(this, msg, Toast.LENGTH_SHORT);

        } else {
            // Reached only when every check passed.
            loadInfo();

        }
    }

    private void loadInfo() {
        // Both callbacks dismiss the loading dialog, so it closes whichever way the request ends.
        LoadingDialog.showDialog(this);
        LoginReqBean bean = getRequestData();

        HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {

            @Override
            public void onResponse(String response, int cmdID) {
                LoadingDialog.dismissDialog(LoginActivity.this);
                MLog.d(tag, response);

                parseResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError erro, int cmdID) {
                // A network failure only shows a toast; nothing retries, and the user has to tap
                // login again.
                LoadingDialog.dismissDialog(LoginActivity.this);
                MyToast.show(LoginActivity.this, "连接服务器失败！");
                MLog.e(tag, erro.toString());
            }
        });

    }

    /**
     * 获取登录页面 需要的请求数据
     * 
     * @return 登录请求数据
     */
    private LoginReqBean getRequestData() {
        LoginReqBean bean = new LoginReqBean();

        bean.setPhoneNum(phoneNum);
        bean.setPasswd(passwd);

        bean.setOsVersion(MobileInfoUtils.getSysVersion());

        bean.setVendors(AppInfo.getPhoneVendor());
        bean.setModel(MobileInfoUtils.getModel());
        bean.setOtherTools(MobileInfoUtils.getInstallAppsList(this));
        bean.setLoginType("1");

        // The token is the absolute value of FNVHash1 over the phone number followed by a
        // yyyyMMddHHmmss string, for example 11 digits plus 14 time digits, 25 characters in all;
        // keeping it in aliasHashCode lets saveLoginInfo store the same value that was sent.
        String currentTime = StringUtils.timeMillisToString(0L, "yyyyMMddHHmmss");
        aliasHashCode = Math.abs(HashAlgorithms.FNVHash1(phoneNum + currentTime));
        bean.setToken(aliasHashCode + "");

        bean.setCurrentTime(StringUtils.timeMillisToString(0L, "yyyyMMddHHmmss"));
        bean.setRunningTime(AppInfo.getAppElapsedTime(this) + "");
        bean.setIp(MobileInfoUtils.getIpAddress());
        bean.setIsRandomPasswd(1);

        return bean;
    }

    /**
     * 解析请求返回的Json数据
     * 
     * @param res
     */
    private void parseResponse(String res) {
        // Three outcomes follow: success; a failure whose flag is 0, which opens
        // LoginIsPsdSimpleDialog with the typed number and the server message; and any other
        // failure, which only shows the message.
        LoginResBean response = new LoginResBean(res);

        if (response.isSuccess()) {
            // The singleton flag, preferences and heartbeat are all set before any result,
            // activity start or broadcast below, so whatever those trigger runs after the session
            // is stored.
            SingletonData.getInstance().loginStateChanged = true;
            saveLoginInfo(response);

            HeartBeatUtil.startCollectData(this);

            // 登录成功后的回调数据
            if (startActivityType == START_ACTIVITY_NEED_LOGIN) {
                // NEED_LOGIN answers the caller with RESULT_OK and the original payload under
                // "data".
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("data", data);
                intent.putExtras(mBundle);
                setResult(RESULT_OK, intent);

            } else if (startActivityType == START_ACTIVITY_DIRECT_LOGIN && cls != null) {
                Intent intent = new Intent();
                intent.setClass(this, cls);

                // Message details need msgId, isPush and isShowBar forwarded from this activity's
                // own intent, defaulting to null, false and 0 when absent.
                if (cls.equals(MessageDetailsActivity.class)) {
                    MLog.d(tag, "通过登录跳转到消息中心详情");
                    intent.putExtra("msgId", getIntent().getStringExtra("msgId"));
                    intent.putExtra("isPush", getIntent().getBooleanExtra("isPush", false));
                    intent.putExtra("isShowBar", getIntent().getIntExtra("isShowBar", 0));

                }
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("data", data);
                intent.putExtras(mBundle);
                startActivity(intent);
            }

            // BACK_LOGIN sends no broadcast; the overridden finish starts MainActivity instead.
            if (startActivityType != START_ACTIVITY_BACK_LOGIN) {
                // 发送登录状态变更广播
                Intent intent = new Intent();
                intent.setAction(LOGIN_BROADCAST);
                sendBroadcast(intent);

            }
            finish();

        } else if (response.getFlag() == 0) {
            MLog.d(tag, response.getMessage());
            String message = response.getMessage();
            // Reads the field again, which still matches phoneNum unless it was edited while the
            // request was running.
            String phone = mPhoneNumEt.getText().toString();
            // 弹出新的Dialog
            LoginIsPsdSimpleDialog dialog = new LoginIsPsdSimpleDialog(LoginActivity.this,
                    phone, message);
            dialog.show();

        } else {
            MyToast.show(this, response.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 保存用户登录信息
     * 
     * @param response
     */
    private void saveLoginInfo(LoginResBean response) {
        // The auto-login choice is taken from the checkbox at the moment of success, and
        // isLoginOut is cleared so the next initData can log in automatically.
        shared.setPhoneNumber(phoneNum);
        shared.setPasswd(passwd);
        shared.setToken(response.getToken());
        shared.setUserName(response.getUserName());
        shared.setUserType(response.getUserType());
        shared.setIsLogin(true);
        shared.setLoginTime(System.currentTimeMillis());
        shared.setIsAutoLogin(autoLoginCheckbox.isChecked());
        shared.setIsLoginOut(false);
        shared.setPe(response.getPe());
        SharedPreferencesUtil.putInt(LoginActivity.this, "aliasHashCode",
                aliasHashCode);
    }

    /**
     * 修改密码
     */
    private void changePasswd() {
        // The inflated view gets 32-pixel side padding, and the dialog is shown before its
        // background is made transparent and its content is set.
        View view = LayoutInflater.from(LoginActivity.this).inflate(R.layout.dialog_change_passwd, null);
        final Dialog mDialog = new Dialog(LoginActivity.this);
        view.setPadding(32, 0, 32, 0);
        mDialog.show();
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(view);

        final TextView newPwd1Tv = (TextView) view.findViewById(R.id.new_pwd);
        Button ok = (Button) view.findViewById(R.id.login_update_ok);
        Button cancel = (Button) view.findViewById(R.id.login_update_cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPwd1 = newPwd1Tv.getText().toString();
                // An empty new password shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(newPwd1)) {
                    Toast.makeText(LoginActivity.this, "新密码不能为空", Toast.LENGTH_SHORT)
                            .show();

                } else {
                    // No password is changed here: the compose screen opens with the fixed
                    // recipient and a body of "MMCZ#" followed by the new password, and the user
                    // still has to send it.
                    Intent intent = new Intent(Intent.ACTION_SENDTO,
                            Uri.parse("smsto:10010"));
                    intent.putExtra("sms_body", "MMCZ#" + newPwd1);
                    startActivity(intent);
                    mDialog.dismiss();

                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void finish() {
        // Every exit goes through here, including the system back key whose default handling calls
        // finish, so leaving a BACK_LOGIN screen always brings MainActivity forward and clears
        // whatever sits above it.
        if (startActivityType == START_ACTIVITY_BACK_LOGIN) {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with the UmengUtils.onResume call in onResume, so every pause has a matching
        // resume.
        UmengUtils.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        UmengUtils.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
