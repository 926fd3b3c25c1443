/*
 * Shows whether the WLAN service is online and toggles it. The screen registers itself as the
 * application's WLAN listener and binds the two services if they are not bound yet. It sends on or
 * off requests through the application and disables its button until the result returns through
 * onWlanStateChanged. It reads the online state from the authentication service on start and again
 * on every resume.
 */
package com.brinetor.mobile.wlan;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.NotificationExtend;
import com.brinetor.mobile.wlan.utils.WlanListener;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.WomApplication;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * WLAN页面：显示W流量服务的在线状态，通过 WomApplication.loginControl 手动开、关。
 * 从“已连接热点，点击登录”通知进入（"isFromNotify"）且未在线时直接登录。
 */
@ContentViewById(R.layout.activity_wifi_main_page)
public class WifiMainPageActivity extends BaseActivity implements WlanListener {
	private static final String TAG = WifiMainPageActivity.class.getSimpleName();

	@ViewById(R.id.ui_actionbar_wifi)
	UIActionBar mUIActionBar;
	@ViewById(R.id.wlan_state_text)
	TextView mStateText;
	@ViewById(R.id.wlan_switch_btn)
	Button mSwitchBtn;

	private WomApplication mApp;
	/**
	 * Last known online state; it decides whether the button turns the service on or off.
	 */
	private boolean mOnline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initComponents() {
		mUIActionBar.setTitle("WLAN");
		mUIActionBar.setOnLeftBtnToBack(this, true);
	}

	@Override
	public void initData() {
		super.initData();
		mApp = (WomApplication) getApplication();
		// Registered before any control call so the result posted by the helper service reaches
		// this screen.
		mApp.wlanListener = this;
		if (mApp.wlanUtilService == null) {
			mApp.bindWlanUtilService();
		}
		if (mApp.iWlanservice == null) {
			mApp.bindWlanService();
		}
		// Services bound just above may not be connected yet, so this first read can report
		// offline.
		updateState(readOnline());
		// Coming from the notification logs in straight away unless already online.
		if (getIntent().getBooleanExtra("isFromNotify", false) && !mOnline) {
			control(WlanUtilService.TYPE_ON);
		}
	}

	@Override
	public void addListener() {
		super.addListener();
		mSwitchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				control(mOnline ? WlanUtilService.TYPE_OFF : WlanUtilService.TYPE_ON);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateState(readOnline());
	}

	/**
	 * Only the helper service is checked here; if it is missing the button stays enabled and only
	 * the status text changes.
	 */
	private void control(int type) {
		if (mApp.wlanUtilService == null) {
			mStateText.setText(R.string.wlan_service_unready);
			return;
		}
		// Disabled to block repeated taps until updateState runs again with the result.
		mSwitchBtn.setEnabled(false);
		mApp.loginControl(type);
	}

	/** 读取认证服务的在线状态，未连接时为不在线 */
	private boolean readOnline() {
		if (mApp.iWlanservice == null) {
			return false;
		}
		try {
			return mApp.iWlanservice.isOnline();
		} catch (RemoteException e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
			return false;
		}
	}

	private void updateState(boolean online) {
		mOnline = online;
		mSwitchBtn.setEnabled(true);
		mStateText.setText(online ? R.string.wlan_state_on : R.string.wlan_state_off);
		mSwitchBtn.setText(online ? R.string.wlan_turn_off : R.string.wlan_turn_on);
	}

	@Override
	public void onWlanStateChanged(boolean online) {
		// The notification is shown or cancelled only on a real change, so repeated results for
		// the same state do not re-post it.
		boolean changed = online != mOnline;
		updateState(online);
		if (changed) {
			NotificationExtend notify = new NotificationExtend(this);
			if (online) {
				notify.showNotification();
			} else {
				notify.cancelNotification();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The shared listener is cleared only if it is still this screen, so a newer screen's
		// registration is kept.
		if (mApp != null && mApp.wlanListener == this) {
			mApp.wlanListener = null;
		}
		super.onDestroy();
	}
}
