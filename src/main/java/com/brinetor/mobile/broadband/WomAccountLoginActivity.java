/*
 * Logs in with a phone number and service password, and links to broadband account login (request
 * 100) and speed login (request 101). initData restores saved credentials and logs in
 * automatically when auto-login is on, both values are saved, and the user has not logged out.
 * attemptLogin validates the input and loadInfo sends a LoginReqBean. On success the login is
 * saved, heart-beat collection starts and a state-change broadcast goes out. queryBindState then
 * sends a BbLoginReqBean with the same credentials, and its success returns RESULT_OK with the
 * bean and OPTY_PHONENUM. Results from the two sub-screens are passed on with their own opty.
 * phoneNum and passwd are captured once in attemptLogin and reused by both requests and by
 * saveLoginInfo.
 */
package com.brinetor.mobile.broadband;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.broadband.bean.comm.BbLoginReqBean;
import com.brinetor.mobile.broadband.bean.comm.BbLoginResBean;
import com.brinetor.mobile.broadband.utils.BbUtils;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.HashAlgorithms;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.LoginReqBean;
import com.brinetor.mobile.wom.bean.comm.LoginResBean;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hb.HeartBeatUtil;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 登录界面：手机号加服务密码登录，也可转到宽带账号登录或测速登录。
 * 
 */
@ContentViewById(R.layout.activity_login)
public class WomAccountLoginActivity extends BaseActivity {

	private static final String TAG = WomAccountLoginActivity.class.getSimpleName();

	// UI references.
	@ViewById(R.id.phone_number_et)
	EditText mPhoneNumEt;
	/**
	 * Captured in attemptLogin; saveLoginInfo and getBbLoginReqBean read it later, so it carries
	 * the values typed at the time of the attempt.
	 */
	private String phoneNum;

	@ViewById(R.id.passwd_et)
	EditText mPasswdEt;
	private String passwd;

	@ViewById(R.id.ui_actionbar_home)
	UIActionBar mUIActionBar;

	@ViewById(R.id.auto_login_checkbox)
	CheckBox autoLoginCheckbox;

	/**
	 * The click attribute names loginButtonClick below, so the attribute and the method name must
	 * stay in step.
	 */
	@ViewById(click = "loginButtonClick", value = R.id.login_btn)
	Button loginBtn;

	/**
	 * Bound by name to changePasswdBtnClick in the same way.
	 */
	@ViewById(click = "changePasswdBtnClick", value = R.id.change_password_btn)
	Button changePasswdBtn;

	/************************************* 宽带账号登录布局start **************************************/
	@ViewById(R.id.broadband_login_layer)
	View broadbandLoginLayer;

	@ViewById(R.id.broadband_account_login)
	LinearLayout broadbandAccountLogin;

	@ViewById(R.id.broadband_speed_login)
	LinearLayout broadbandSpeedLogin;

	/************************************* 宽带账号登录布局end **************************************/

	UserInfoSharedPreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle(getResources().getString(R.string.login));

		// Makes the entry layer for broadband account and speed login visible.
		broadbandLoginLayer.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData() {

		// Created before any login attempt, because saveLoginInfo writes through this instance.
		shared = new UserInfoSharedPreferences(this);

		phoneNum = shared.getPhoneNumber();
		if (!TextUtils.isEmpty(phoneNum)) {
			mPhoneNumEt.setText(phoneNum);
		}

		String tempPasswd = shared.getPasswd();
		if (!TextUtils.isEmpty(tempPasswd)) {
			passwd = tempPasswd;
			mPasswdEt.setText(passwd);
		}

		boolean tempIsAutoLogin = shared.isAutoLogin();
		autoLoginCheckbox.setChecked(tempIsAutoLogin);

		boolean isLogout = shared.isLoginOut();

		// All four conditions must hold. After an explicit logout isLoginOut is true, so the
		// fields are filled in but no request is sent.
		if (tempIsAutoLogin && !TextUtils.isEmpty(phoneNum)
				&& !TextUtils.isEmpty(tempPasswd)
				&& !isLogout) {
			attemptLogin();
		}
	}

	@Override
	public void addListener() {

		broadbandAccountLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBUtil.saveClickLog("2.0.5.2");
				HbDataBaseHelper
						.incrementCount(WomAccountLoginActivity.this, "2.0.5.2");
				Intent intent = new Intent(WomAccountLoginActivity.this,
						BbServicesLoginActivity.class);
				// Request code 100 is mapped in onActivityResult to OPTY_BROADBAND_ACCOUNT.
				intent.putExtra("flag", 0);
				WomAccountLoginActivity.this.startActivityForResult(intent, 100);
			}
		});

		broadbandSpeedLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBUtil.saveClickLog("2.0.5.3");
				HbDataBaseHelper
						.incrementCount(WomAccountLoginActivity.this, "2.0.5.3");
				Intent intent = new Intent(WomAccountLoginActivity.this,
						BbSpeedLoginActivity.class);
				// Request code 101 is mapped in onActivityResult to OPTY_BROADBAND_SPEED.
				WomAccountLoginActivity.this.startActivityForResult(intent, 101);
			}
		});

	}

	public void loginButtonClick(View view) {
		DBUtil.saveClickLog("2.0.5.1");
		HbDataBaseHelper.incrementCount(
				this, "2.0.5.1");
		attemptLogin();
	}

	public void changePasswdBtnClick(View view) {
		changePasswd();
	}

	/**
	 * 校验输入的手机号和服务密码，有误时提示并聚焦出错的输入框，否则发起登录请求。
	 */
	private void attemptLogin() {
		// Store values at the time of the login attempt.
		phoneNum = mPhoneNumEt.getText().toString();
		passwd = mPasswdEt.getText().toString();

		boolean cancel = false;
		View focusView = null;
		String msg = null;
		// Checks run in this order so that only the first problem is reported: both empty, phone
		// empty, phone invalid, password empty. The password is checked only for being non-empty.
		if (TextUtils.isEmpty(phoneNum)
				&& TextUtils.isEmpty(passwd)) {
			msg = "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u548c\u670d\u52a1\u5bc6\u7801\uff01";
			focusView = mPhoneNumEt;
			cancel = true;
		} else if (TextUtils.isEmpty(phoneNum)) {
			msg = "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\uff01";
			focusView = mPhoneNumEt;
			cancel = true;
		} else if (!StringUtils.isPhoneNum(phoneNum)) {
			msg = "\u8bf7\u8f93\u5165\u6b63\u786e\u768411\u4f4d\u624b\u673a\u53f7\uff01";
			focusView = mPhoneNumEt;
			cancel = true;
		} else if (TextUtils.isEmpty(passwd)) {
			msg = "\u8bf7\u8f93\u5165\u670d\u52a1\u5bc6\u7801\uff01";
			focusView = mPasswdEt;
			cancel = true;
		}

		// Every branch that sets cancel also sets focusView, so it is never null here.
		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
			MyToast.show(this, msg, Toast.LENGTH_SHORT);
		} else {
			loadInfo();
		}
	}

	private void loadInfo() {
		LoadingDialog.showDialog(this);
		LoginReqBean bean = getRequestData();

		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int code) {
				LoginResBean bean = new LoginResBean(response);

				// On success the dialog is not dismissed here; queryBindState shows it again, and
				// the bind listener closes it.
				if (bean.isSuccess()) {
					womLoginCallBack(bean);
					queryBindState();
				} else {
					LoadingDialog.dismissDialog(WomAccountLoginActivity.this);
					MyToast.show(WomAccountLoginActivity.this, bean.getMessage(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(WomAccountLoginActivity.this);
				MyToast.show(WomAccountLoginActivity.this, "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff01");
				MLog.e(TAG, erro.toString());
			}
		});
	}

	/**
	 * Set in getRequestData and stored by saveLoginInfo, so the saved value matches the token of
	 * the last request sent.
	 */
	private int aliasHashCode = 0;

	private LoginReqBean getRequestData() {
		LoginReqBean bean = new LoginReqBean();
		bean.setPhoneNum(phoneNum);
		bean.setPasswd(passwd);
		bean.setOsVersion(MobileInfoUtils.getSysVersion());
		bean.setModel(MobileInfoUtils.getModel());
		bean.setOtherTools(MobileInfoUtils.getInstallAppsList(this));
		bean.setLoginType(String.valueOf(1));

		String currentTime = StringUtils.timeMillisToString(0, "yyyyMMddHHmmss");
		// The token is the absolute FNV hash of the phone number followed directly by the 14-digit
		// yyyyMMddHHmmss stamp.
		aliasHashCode = Math.abs(HashAlgorithms.FNVHash1(phoneNum + currentTime));
		bean.setToken(String.valueOf(aliasHashCode));

		bean.setCurrentTime(StringUtils.timeMillisToString(0, "yyyyMMddHHmmss"));
		bean.setRunningTime(String.valueOf(AppInfo.getAppElapsedTime(this)));
		bean.setIp(MobileInfoUtils.getIpAddress());
		// The login type "1" and the random-password flag 1 are fixed for every request from this
		// screen.
		bean.setIsRandomPasswd(1);

		return bean;
	}

	/********************************************* 宽带登录回调function start *********************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is passed on; a cancelled sub-screen leaves this screen open. The result
		// is assumed to carry the serialized BbLoginResBean under "data".
		if (resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent();
			// Any other request code leaves "opty" unset in the forwarded intent.
			switch (requestCode) {
			case 100:// 宽带登录回调
				intent.putExtra("opty", BbLoginReqBean.OPTY_BROADBAND_ACCOUNT);
				break;
			case 101: // 测速登录回调
				intent.putExtra("opty", BbLoginReqBean.OPTY_BROADBAND_SPEED);
				break;
			}
			BbLoginResBean bean = (BbLoginResBean) data.getSerializableExtra("data");
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("data", bean);
			intent.putExtras(mBundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/********************************************* 宽带登录回调function end *********************************/

	private void womLoginCallBack(LoginResBean response) {

		// The singleton flag is set before the credentials are saved and the broadcast is sent.
		SingletonData.getInstance().loginStateChanged = true;

		saveLoginInfo(response);
		HeartBeatUtil.startCollectData(this);

		Intent intent = new Intent();
		// Receivers must register this exact action string, spelling included.
		intent.setAction("com.brinetor.mobile.wom.LOGIN_SATE_CHANGED");
		sendBroadcast(intent);
	}

	private void queryBindState() {
		LoadingDialog.showDialog(this);
		BbLoginReqBean reqBean = getBbLoginReqBean();
		// Uses the shared listener field rather than an inline one, so its handling of the bind
		// result is defined once below.
		HttpTools.addRequest(this, reqBean, listener);

	}

	private void saveLoginInfo(LoginResBean response) {
		shared.setPhoneNumber(phoneNum);
		shared.setPasswd(passwd);
		shared.setToken(response.getToken());
		shared.setUserName(response.getUserName());
		shared.setUserType(response.getUserType());
		shared.setIsLogin(true);
		shared.setLoginTime(System.currentTimeMillis());
		// The auto-login choice is saved only after a successful login, taken from the checkbox at
		// that moment.
		shared.setIsAutoLogin(autoLoginCheckbox.isChecked());
		shared.setIsLoginOut(false);
		shared.setPe(response.getPe());

		// Stored separately from the user preferences under the key "aliasHashCode".
		SharedPreferencesUtil.putInt(this, "aliasHashCode", aliasHashCode);
	}

	private HttpTools.ResponseListener listener = new HttpTools.ResponseListener() {
		@Override
		public void onResponse(String response, int code) {
			// The dialog is dismissed first, so it closes on both success and failure.
			LoadingDialog.dismissDialog(WomAccountLoginActivity.this);
			BbLoginResBean bean = new BbLoginResBean(response);
			if (bean.isSuccess()) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("data", bean);
				intent.putExtras(mBundle);
				// OPTY_PHONENUM tells the caller this was a phone-number login, as opposed to the
				// opty values forwarded in onActivityResult.
				intent.putExtra("opty", BbLoginReqBean.OPTY_PHONENUM);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				MyToast.show(WomAccountLoginActivity.this, bean.getMessage());
			}
		}

		@Override
		public void onErrorResponse(VolleyError erro, int code) {
			LoadingDialog.dismissDialog(WomAccountLoginActivity.this);
			MyToast.show(WomAccountLoginActivity.this, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
		}
	};

	private BbLoginReqBean getBbLoginReqBean() {
		BbLoginReqBean reqBean = new BbLoginReqBean();
		reqBean.ud = phoneNum;
		reqBean.ps = passwd;
		// This request reuses the phone number and password just accepted, marked as a manual
		// login.
		reqBean.opty = BbLoginReqBean.OPTY_PHONENUM;
		reqBean.tp = BbLoginReqBean.TP_MANUAL;
		// BbUtils fills in the remaining common request fields before sending.
		BbUtils.addOtherParameters(this, reqBean);
		return reqBean;
	}

	private void changePasswd() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_change_passwd, null);
		final Dialog mDialog = new Dialog(this);
		view.setPadding(32, 0, 32, 0);
		// The dialog is shown before its window background and content view are set.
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
				if (TextUtils.isEmpty(newPwd1)) {
					Toast.makeText(WomAccountLoginActivity.this, "\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
				} else {

					// 通过短信向10010发送重置服务密码指令
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:10010"));
					String formatter = "MMCZ#%s";
					// For a new password "abc" the body becomes "MMCZ#abc".
					intent.putExtra("sms_body", String.format(formatter, newPwd1));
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
	protected void onResume() {
		UmengUtils.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
	}

}
