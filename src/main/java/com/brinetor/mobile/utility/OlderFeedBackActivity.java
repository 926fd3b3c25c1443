/*
 * Shows the upgrade feedback screen and, when its button is tapped, asks the server for an upgrade
 * plan for the stored phone number. initData copies the number into phoneNum, and addListener
 * wires the button to httpRequst. The reply decides the next step: a successful reply is passed on
 * as raw text to NetAgeActivity, and any other reply shows a toast. A loading dialog covers the
 * request, and both callbacks dismiss it.
 */
package com.brinetor.mobile.utility;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utility.bean.comm.UpgradePlanReqBean;
import com.brinetor.mobile.utility.bean.comm.UpgradePlanResBean;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 老用户反馈页面
 * 
 */
@ContentViewById(R.layout.activity_older_feedback)
public class OlderFeedBackActivity extends BaseActivity {

	@ViewById(R.id.ui_actionbar_home)
	UIActionBar mUIActionBar;
	@ViewById(R.id.net_btn)
	RelativeLayout netUpgradeBtn;
	/**
	 * Read once in initData from the user preferences and sent with every upgrade plan request. It
	 * is not read again while the screen stays open.
	 */
	private String phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 记录进入老用户反馈产品升级页面
		DBUtil.saveClickLog("1.4.4.1");

	}

	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle(getResources().getString(R.string.old_feedback_title));
	}

	@Override
	public void initData() {
		UserInfoSharedPreferences sp = new UserInfoSharedPreferences(this);
		phoneNum = sp.getPhoneNumber();
	}

	@Override
	public void addListener() {
		netUpgradeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				httpRequst();
			}
		});
	}

	@Override
	protected void onResume() {
		// 友盟统计sdk
		UmengUtils.onResume(this);
		super.onResume();
	};

	@Override
	protected void onPause() {
		// 友盟统计sdk
		UmengUtils.onPause(this);
		super.onPause();
	};

	/**
	 * 获取信息
	 */
	private void httpRequst() {
		// Shown before the request is queued. Each callback dismisses it first, so the screen
		// unblocks whether the server replies or the network fails.
		LoadingDialog.showDialog(this);
		UpgradePlanReqBean bean = new UpgradePlanReqBean();
		bean.setPhoneNum(phoneNum);
		HttpTools.addRequest(OlderFeedBackActivity.this, bean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(OlderFeedBackActivity.this);
				UpgradePlanResBean bean = new UpgradePlanResBean(response);
				if (bean.isSuccess()) {
					Intent intent = new Intent(OlderFeedBackActivity.this, NetAgeActivity.class);
					// The unparsed response string is forwarded, so the next screen can build its
					// own bean from the same text.
					intent.putExtra("data", response);
					startActivity(intent);
				} else {
					// A reply that arrived but is not marked successful is explained with the
					// server's own message text.
					MyToast.show(OlderFeedBackActivity.this, bean.getMessage(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(OlderFeedBackActivity.this);
				// This path covers transport failures only, so the fixed text is shown instead of
				// any server message.
				MyToast.show(OlderFeedBackActivity.this, "服务器连接失败", Toast.LENGTH_SHORT);
			}
		});

	}

}
