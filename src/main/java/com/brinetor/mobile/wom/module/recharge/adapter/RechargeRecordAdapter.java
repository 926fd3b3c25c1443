/*
 * Renders the recharge history list, one RechargeRecord per row, reusing inflated rows through a
 * ViewHoder held in each view's tag. Each row shows the number, recharge and payable amounts,
 * time, and a status label looked up in the account_paids string array by the record's st. Records
 * with st 0 also show the tip passed to the constructor.
 */
package com.brinetor.mobile.wom.module.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.module.recharge.bean.RechargeRecord;

import java.util.List;

public class RechargeRecordAdapter extends ArrayAdapter<RechargeRecord> {
	protected static final String TAG = RechargeRecordAdapter.class.getSimpleName();

	private String mTip;
	private String mYuanStr;
	/**
	 * Indexed directly by a record's status, so every st must lie within the array's bounds; e.g.
	 * st 0 selects the first label.
	 */
	private String[] mAccountPaids;
	
	public RechargeRecordAdapter(Context context, int resource, List<RechargeRecord> objects, String tip) {
		super(context, resource, objects);
		mTip = tip;
		mYuanStr = context.getString(R.string.yuan);
		mAccountPaids = context.getResources().getStringArray(R.array.account_paids);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_recharge_record, null);
			mHoder.mPhoneNumberText = (TextView) convertView.findViewById(R.id.phone_number_text);
			mHoder.mRechargeMoneyText = (TextView) convertView.findViewById(R.id.recharge_money_text);
			mHoder.mAmountPayableText = (TextView) convertView.findViewById(R.id.amount_payable_text);
			mHoder.mRechargeTimeText = (TextView) convertView.findViewById(R.id.recharge_time_text);
			mHoder.mRchargeStatusText = (TextView) convertView.findViewById(R.id.recharge_status_text);
			mHoder.mRchargeStatusCueText = (TextView) convertView.findViewById(R.id.recharge_status_cue_text);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		RechargeRecord rechargeRecord = getItem(position);
		mHoder.mPhoneNumberText.setText(rechargeRecord.getTel());
		// The amounts use the same format as the confirm screen: yuan suffix for rm, ￥ prefix for
		// dc.
		mHoder.mRechargeMoneyText.setText(rechargeRecord.getRm() + mYuanStr);
		mHoder.mAmountPayableText.setText("￥" + rechargeRecord.getDc());
		mHoder.mRechargeTimeText.setText(rechargeRecord.getCt());
		mHoder.mRchargeStatusText.setText(mAccountPaids[rechargeRecord.getSt()]);
		// The cue must be hidden explicitly for other statuses, since a recycled row from an st 0
		// record would otherwise keep the tip visible.
		if (rechargeRecord.getSt() == 0) {
			mHoder.mRchargeStatusCueText.setVisibility(View.VISIBLE);
			mHoder.mRchargeStatusCueText.setText(mTip);
		} else {
			mHoder.mRchargeStatusCueText.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	static class ViewHoder {
		TextView mPhoneNumberText;
		TextView mRechargeMoneyText;
		TextView mAmountPayableText;
		TextView mRechargeTimeText;
		TextView mRchargeStatusText;
		TextView mRchargeStatusCueText;
	}
}
