/*
 * Confirms a phone top-up and drives the payment. initData shows the target number, the recharge
 * amount and the payable amount from the Intent's Money. Tapping the button disables it and asks
 * the server for a transaction via requestTransNum. On success the returned transaction number
 * goes to PaymentModeUtils, and onActivityResult later passes the payment outcome to payResult,
 * which opens RechargeResultActivity on success and reports the outcome to the server in every
 * case. mTransNumResBean, set when the transaction response arrives, is the state that
 * requestUppayResult reads afterwards.
 */
package com.brinetor.mobile.wom.module.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.PaymentModeUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.payment.UpPay;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.module.recharge.bean.Money;
import com.brinetor.mobile.wom.module.recharge.bean.TransNumReqNum;
import com.brinetor.mobile.wom.module.recharge.bean.TransNumResBean;
import com.brinetor.mobile.wom.module.recharge.bean.UppayReturnReqBean;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

@ContentViewById(R.layout.activity_phone_recharge_sure)
public class RechargeSureActivity extends BaseActivity {
	
	private static final String TAG = RechargeSureActivity.class.getSimpleName();

	@ViewById(R.id.ui_actionbar_phone_recharge_sure)
	private UIActionBar mUIActionBar;
	@ViewById(R.id.phone_number_text)
	private TextView mPhoneNumberText;
	@ViewById(R.id.attribution_text)
	private TextView mAttributionText;
	@ViewById(R.id.recharge_money_text)
	private TextView mRechargeMoneyText;
	@ViewById(R.id.amount_payable_text)
	private TextView mAmountPayableText;
	@ViewById(R.id.btn_sure_recharge)
	private Button mSureRechargeBtn;
	
	private String mRechargeNumber;
	private Money mMoney;
	private TransNumResBean mTransNumResBean;
	private String mTip;
	private String mYuanStr;
	
	/**
	 * Created in initData; the record-list action reads the account phone number from it.
	 */
	private UserInfoSharedPreferences userInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initComponents() {
		super.initComponents();
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle(getString(R.string.phone_recharge));
		mUIActionBar.addRightAction(new UIActionBar.TextAction() {
			
			@Override
			public int getDrawable() {
				return 0;
			}
			
			@Override
			public String getText() {
				return getString(R.string.recharge_record);
			}
			
			@Override
			public void performAction(View view) {
				// Bumps a local click counter under this key before opening the record list for
				// the number held in userInfo.
				HbDataBaseHelper.incrementCount(RechargeSureActivity.this, "2.2.2");
				RechargeRecordActivity.startRechargeRecord(RechargeSureActivity.this, userInfo.getPhoneNumber(), mTip);
			}
		});
	}

	@Override
	public void addListener() {
		super.addListener();
		mSureRechargeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HbDataBaseHelper.incrementCount(RechargeSureActivity.this, "2.2.5.1");
				// Disabling first keeps a second tap from starting a second transaction while the
				// request is in flight; the error paths and onActivityResult enable it again.
				mSureRechargeBtn.setEnabled(false);
				requestTransNum();
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		userInfo = new UserInfoSharedPreferences(this);
		mYuanStr = getString(R.string.yuan);
		Intent intent = getIntent();
		mRechargeNumber = intent.getStringExtra("RechargeNumber");
		mMoney = (Money) intent.getSerializableExtra("Money");
		mTip = intent.getStringExtra("Tip");
		mPhoneNumberText.setText(mRechargeNumber);
		mRechargeMoneyText.setText(mMoney.getRm() + mYuanStr);
		// The recharge amount gets the yuan suffix while the payable amount gets a ￥ prefix, e.g.
		// an rm of 50 and a dc of 49.5 show as 50 plus the yuan string and ￥49.5.
		mAmountPayableText.setText("￥" + mMoney.getDc());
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
	
	private void requestTransNum() {
		LoadingDialog.showDialog(this);
		UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(this);
		TransNumReqNum transNumReqNum = new TransNumReqNum();
		transNumReqNum.setNum(userInfo.getPhoneNumber());
		// num is the account's own number and tel is the number being topped up; the two can
		// differ. rid identifies the chosen amount option.
		transNumReqNum.setTel(mRechargeNumber);
		transNumReqNum.setRid(mMoney.getRid());
		transNumReqNum.setWay(2);
		final Context activity = this;
		HttpTools.<TransNumReqNum>addRequest(this, transNumReqNum, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String reponse, int statusCode) {
				LoadingDialog.dismissDialog(RechargeSureActivity.this);
				MLog.d(TAG, reponse);
				// Kept in the field because requestUppayResult later needs its tn, bp and onm; on
				// success the tn goes to the payment step with type "00".
				mTransNumResBean = new TransNumResBean(reponse);
				if (mTransNumResBean.isSuccess()) {
					DBUtil.saveClickLog("2.2.5.1");
					UpPay uppay = new UpPay();
					uppay.setTn(mTransNumResBean.getTn());
					uppay.setType("00");
					PaymentModeUtils.PayMent(RechargeSureActivity.this, 2, uppay);
				} else {
					// On a refused request the server's message is shown and the button is
					// re-enabled so the user can retry.
					MyToast.show(activity, mTransNumResBean.getMessage());
					mSureRechargeBtn.setEnabled(true);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error, int statusCode) {
				LoadingDialog.dismissDialog(RechargeSureActivity.this);
				MyToast.show(activity, R.string.connection_server_faild,
						Toast.LENGTH_SHORT);
				mSureRechargeBtn.setEnabled(true);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The button is re-enabled whatever the request or result code; a null data Intent ends
		// here, so nothing is shown or reported for it.
		mSureRechargeBtn.setEnabled(true);
		if (data != null) {
			payResult(data);
		}
	}
	
	private final static int PAY_SUCCESS = 0;
	private final static int PAY_FAIL = 1;
	private final static int PAY_CANCEL = -1;
	
	private void payResult(Intent data) {
		String str = data.getExtras().getString("pay_result");
		// The outcome starts as PAY_FAIL, so a pay_result other than success, fail or cancel is
		// reported as a failure with no toast; the extra must be present because equalsIgnoreCase
		// is called on it.
		int an = PAY_FAIL;
		if (str.equalsIgnoreCase("success")) {
			an = PAY_SUCCESS;
			toRechargeResultPage();
		} else if (str.equalsIgnoreCase("fail")) {
			an = PAY_FAIL;
			MyToast.show(this, R.string.pay_fail, Toast.LENGTH_LONG);
		} else if (str.equalsIgnoreCase("cancel")) {
			an = PAY_CANCEL;
			MyToast.show(this, R.string.pay_cancel, Toast.LENGTH_LONG);
		}
		// On success this still runs after toRechargeResultPage has called finish; it reads only
		// this activity's fields.
		requestUppayResult(an);
	}
	
	/**
	 * Puts the extras under the keys RechargeResultActivity.initData reads, then finishes so Back
	 * from the result screen does not return to confirmation.
	 */
	private void toRechargeResultPage() {
		Intent intent = new Intent(this, RechargeResultActivity.class);
		intent.putExtra("Money", mMoney);
		intent.putExtra("RechargeNumber", mRechargeNumber);
		intent.putExtra("Tip", mTip);
		startActivity(intent);
		finish();
	}
	
	private void requestUppayResult(int an) {
		UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(this);
		UppayReturnReqBean uppayReturnReqBean = new UppayReturnReqBean();
		uppayReturnReqBean.setNum(userInfo.getPhoneNumber());
		uppayReturnReqBean.setTel(mRechargeNumber);
		uppayReturnReqBean.setRid(mMoney.getRid());
		uppayReturnReqBean.setAn(an);
		// These values come from the transaction response stored in requestTransNum, so that
		// response must have arrived before a payment result is processed; the reply to this
		// report is only logged.
		uppayReturnReqBean.setBp(mTransNumResBean.getBp());
		uppayReturnReqBean.setTn(mTransNumResBean.getTn());
		uppayReturnReqBean.setOnm(mTransNumResBean.getOnm());
		HttpTools.<UppayReturnReqBean>addRequest(this, uppayReturnReqBean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String reponse, int statusCode) {
				MLog.d(TAG, reponse);
			}

			@Override
			public void onErrorResponse(VolleyError error, int statusCode) {
				
			}
		});
	}
}
