/*
 * Logs in with a broadband account and password. It checks both are filled, sends BbLoginReqBean,
 * and on success stores or clears the remembered credentials. It then either returns the login
 * bean to its caller or, with flag 1, binds the account to the logged-in phone number. Title,
 * hint, login type and preference keys come from overridable methods, so BbSpeedLoginActivity
 * reuses the screen with its own values. Controls are found in initComponents, and remembered
 * values are filled in by initData.
 */
package com.brinetor.mobile.broadband;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.brinetor.mobile.broadband.bean.comm.BbBindReqBean;
import com.brinetor.mobile.broadband.bean.comm.BbBindResBean;
import com.brinetor.mobile.broadband.bean.comm.BbLoginReqBean;
import com.brinetor.mobile.broadband.bean.comm.BbLoginResBean;
import com.brinetor.mobile.broadband.utils.BbUtils;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 宽带账号登录。flag 0（由WomAccountLoginActivity启动）：登录成功后把BbLoginResBean放在"data"中返回；
 * flag 1（设置页的宽带绑定）：登录成功后把宽带账号绑定到当前手机号。
 */
public class BbServicesLoginActivity extends BaseActivity {

	UIActionBar mUIActionBar;
	EditText mAccountEt;
	EditText mPasswdEt;
	CheckBox mRememberCb;

	/**
	 * 宽带绑定：未登录时先去登录（请求码101，SetActivity收到结果后再次调用本方法）。
	 */
	public static void startBbServicesLoginActivity(Activity context) {
		// Binding needs a logged-in phone number, so the app login opens with request 101 instead.
		if (!UserInfoSharedPreferences.isLogin(context)) {
			MyToast.show(context, "请先登录");
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("startType", LoginActivity.START_ACTIVITY_NEED_LOGIN);
			context.startActivityForResult(intent, 101);
		} else {
			Intent intent = new Intent(context, BbServicesLoginActivity.class);
			// flag 1 sends onLoginSuccess to the bind path. Started without a result because
			// binding finishes on its own.
			intent.putExtra("flag", 1);
			context.startActivity(intent);
		}
	}

	/** 不用注解绑定，子类BbSpeedLoginActivity也由此取得控件 */
	@Override
	public void initComponents() {
		setContentView(R.layout.activity_bb_login);
		mUIActionBar = (UIActionBar) findViewById(R.id.ui_actionbar_bb_login);
		mAccountEt = (EditText) findViewById(R.id.bb_account_et);
		mPasswdEt = (EditText) findViewById(R.id.bb_passwd_et);
		mRememberCb = (CheckBox) findViewById(R.id.bb_remember_checkbox);
		findViewById(R.id.bb_login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginButtonClick(v);
			}
		});
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		// Title and hint come from overridable methods, so a subclass changes them without its own
		// layout.
		mUIActionBar.setTitle(getTitleText());
		mAccountEt.setHint(getAccountHint());
	}

	@Override
	public void initData() {
		// The key is prefix plus "IsRemember", e.g. "bbIsRemember" here, so a subclass with
		// another prefix keeps a separate setting.
		boolean remember = SharedPreferencesUtil.getBoolean(this, getKeyPrefix() + "IsRemember", false);
		mRememberCb.setChecked(remember);
		if (remember) {
			mAccountEt.setText(SharedPreferencesUtil.getString(this, getAccountKey(), ""));
			mPasswdEt.setText(SharedPreferencesUtil.getString(this, getPasswdKey(), ""));
		}
	}

	protected String getTitleText() {
		return "宽带账号登录";
	}

	protected String getAccountHint() {
		return "请输入宽带账号";
	}

	/** 登录类型，见BbLoginReqBean.OPTY_* */
	protected int getLoginType() {
		return BbLoginReqBean.OPTY_BROADBAND_ACCOUNT;
	}

	protected String getKeyPrefix() {
		return "bb";
	}

	protected String getAccountKey() {
		return "bbAcc";
	}

	protected String getPasswdKey() {
		return "bbPass";
	}

	public void loginButtonClick(View view) {
		DBUtil.saveClickLog("2.0.5.4");
		HbDataBaseHelper.incrementCount(this, "2.0.5.4");
		// The account is trimmed but the password is not, so spaces in a password are kept.
		final String account = mAccountEt.getText().toString().trim();
		final String passwd = mPasswdEt.getText().toString();
		if (TextUtils.isEmpty(account)) {
			mAccountEt.requestFocus();
			// The message is the same hint text, so a subclass's hint doubles as its prompt.
			MyToast.show(this, getAccountHint());
			return;
		}
		if (TextUtils.isEmpty(passwd)) {
			mPasswdEt.requestFocus();
			MyToast.show(this, "请输入密码");
			return;
		}
		LoadingDialog.showDialog(this);
		BbLoginReqBean reqBean = new BbLoginReqBean();
		reqBean.ud = account;
		reqBean.ps = passwd;
		reqBean.opty = getLoginType();
		reqBean.tp = BbLoginReqBean.TP_MANUAL;
		BbUtils.addOtherParameters(this, reqBean);
		HttpTools.addRequest(this, reqBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(BbServicesLoginActivity.this);
				BbLoginResBean bean = new BbLoginResBean(response);
				if (bean.isSuccess()) {
					// Credentials are saved only after a successful login, never for a rejected
					// one.
					saveAccount(account, passwd);
					BbUtils.recountLoginData(BbServicesLoginActivity.this, bean.an, bean.ud);
					onLoginSuccess(bean);
				} else {
					MyToast.show(BbServicesLoginActivity.this, bean.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(BbServicesLoginActivity.this);
				MyToast.show(BbServicesLoginActivity.this, "网络连接失败");
			}
		});
	}

	private void saveAccount(String account, String passwd) {
		// With remember unchecked, the stored account and password are overwritten with empty
		// strings, so turning it off forgets them.
		boolean remember = mRememberCb.isChecked();
		SharedPreferencesUtil.putBoolean(this, getKeyPrefix() + "IsRemember", remember);
		SharedPreferencesUtil.putString(this, getAccountKey(), remember ? account : "");
		SharedPreferencesUtil.putString(this, getPasswdKey(), remember ? passwd : "");
	}

	private void onLoginSuccess(BbLoginResBean bean) {
		// A missing flag counts as 0, the return-result path.
		if (getIntent().getIntExtra("flag", 0) == 1) {
			bindAccount(bean);
		} else {
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			// The whole response bean is returned under "data".
			mBundle.putSerializable("data", bean);
			intent.putExtras(mBundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/** 把宽带账号绑定到当前登录的手机号 */
	private void bindAccount(BbLoginResBean bean) {
		LoadingDialog.showDialog(this);
		BbBindReqBean reqBean = new BbBindReqBean();
		// The bind goes to the logged-in app account's phone number, not the broadband account
		// entered here.
		reqBean.num = UserInfoSharedPreferences.getPhoneNumber(this);
		reqBean.op = BbBindReqBean.OP_BIND;
		reqBean.an = bean.an;
		reqBean.un = bean.un;
		reqBean.appid = MobileInfoUtils.getImei(this);
		HttpTools.addRequest(this, reqBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(BbServicesLoginActivity.this);
				BbBindResBean res = new BbBindResBean(response);
				if (res.isSuccess()) {
					MyToast.show(BbServicesLoginActivity.this, "宽带账号" + res.an + "绑定成功");
					// Finishes only on success. On failure the screen stays open so the user can
					// try again.
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					MyToast.show(BbServicesLoginActivity.this, res.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(BbServicesLoginActivity.this);
				MyToast.show(BbServicesLoginActivity.this, "网络连接失败");
			}
		});
	}
}
