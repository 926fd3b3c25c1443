/*
 * Displays the outcome of a completed phone top-up. initData pulls the target number, the chosen
 * Money and a tip from the launching Intent, fills the screen through setParamsText, and then
 * saves the number in shared preferences under "PhoneNumberRecharge". setParamsText reads the
 * fields that initData has just set, so it must run after them. The confirm button simply closes
 * the screen.
 */
package com.brinetor.mobile.wom.module.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.module.recharge.bean.Money;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.view.UIActionBar;

@ContentViewById(R.layout.activity_phone_recharge_result)
public class RechargeResultActivity extends BaseActivity {
	
	private static final String TAG = RechargeResultActivity.class.getSimpleName();

	@ViewById(R.id.ui_actionbar_phone_recharge_result)
	private UIActionBar mUIActionBar;
	@ViewById(R.id.phone_number_text)
	private TextView mPhoneNumberText;
	@ViewById(R.id.recharge_money_text)
	private TextView mRechargeMoneyText;
	@ViewById(R.id.kindly_reminder_text)
	private TextView mKindlyReminderText;
	@ViewById(R.id.btn_sure)
	private Button mSureBtn;
	
	private String mRechargeNumber;
	private Money mMoney;
	private String mTip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initComponents() {
		super.initComponents();
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle(getString(R.string.rechargte_result));
	}

	@Override
	public void addListener() {
		super.addListener();
		mSureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		// These extra keys match the ones RechargeSureActivity.toRechargeResultPage puts, so
		// renaming one side breaks the other; mMoney must be present because setParamsText
		// dereferences it.
		mRechargeNumber = intent.getStringExtra("RechargeNumber");
		mMoney = (Money) intent.getSerializableExtra("Money");
		mTip = intent.getStringExtra("Tip");
		setParamsText();
		SharedPreferencesUtil.putString(RechargeResultActivity.this,
				"PhoneNumberRecharge", mRechargeNumber);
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
	
	private void setParamsText() {
		String rechargeMoneyStr = getString(R.string.recharge_xx_yuan);
		int color = getResources().getColor(R.color.orange);
		// The position of the first % is taken from the unformatted template, so the colour starts
		// where the amount is substituted; the template must contain a %, or index is -1 and
		// setSpan throws.
		int index = rechargeMoneyStr.indexOf("%");
		rechargeMoneyStr = String.format(rechargeMoneyStr, mMoney.getRm());
		SpannableStringBuilder style = new SpannableStringBuilder(rechargeMoneyStr);
		// The span ends one character before the end, so the last character keeps its normal
		// colour; e.g. with % at index 2 and a formatted length of 8, characters 2 to 6 are
		// orange.
		style.setSpan(new ForegroundColorSpan(color), index, rechargeMoneyStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// Show 11-digit numbers grouped as 3-4-4
		String phoneNumber = mRechargeNumber;
		// For example "13812345678" becomes "138 1234 5678"; a null number, or one of any other
		// length, is shown unchanged.
		if (mRechargeNumber != null && mRechargeNumber.length() == 11) {
			phoneNumber = formatNum(0, 3) + " " + formatNum(3, 7) + " " + formatNum(7, 11);
		}
		mPhoneNumberText.setText(phoneNumber);
		mRechargeMoneyText.setText(style);
		mKindlyReminderText.setText(mTip);
	}
	/**
	 * Callers guarantee mRechargeNumber has 11 characters, so every index passed here is in range.
	 */
	private String formatNum(int beginIndex, int endIndex) {
		return mRechargeNumber.substring(beginIndex, endIndex);
	}
}
