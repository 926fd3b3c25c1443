/*
 * Supplies the rows of the amount picker from a list of Money options. Each row shows the option's
 * rm with the yuan suffix. An option whose sl is 1 is drawn selected in white, and drawing it also
 * writes that option's payable dc into the TextView passed to the constructor. The payable text
 * therefore changes only when the selected row is drawn, and selection is read from sl at draw
 * time rather than stored here.
 */
package com.brinetor.mobile.wom.module.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.module.recharge.bean.Money;

import java.util.List;

public class MoneyAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<Money> mMoneys;
	private LayoutInflater mInflater;
	private TextView mAmountPayableText;
	private int mSelectedColor;
	private int mNormalColor;
	private String mYuanStr;
	
	@SuppressWarnings("unused")
	private boolean mIsShowDc = false;

	public MoneyAdapter(Context context, List<Money> moneys, TextView amountPayableText) {
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		mMoneys = moneys;
		mAmountPayableText = amountPayableText;
		mSelectedColor = context.getResources().getColor(R.color.white_color);
		mNormalColor = context.getResources().getColor(R.color.blue_color);
		mYuanStr = mContext.getString(R.string.yuan);
	}

	@Override
	public int getCount() {
		return mMoneys.size();
	}

	@Override
	public Object getItem(int position) {
		return mMoneys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Rows are recycled: a new view is inflated only when none is offered, and its TextView is
		// cached in the tag so later calls skip findViewById.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.recharge_money_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(R.id.recharge_money_text);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Money money  = mMoneys.get(position);
		viewHolder.textView.setText(money.getRm() + mYuanStr);
		if(money.getSl() == 1) {
			viewHolder.textView.setSelected(true);
			viewHolder.textView.setTextColor(mSelectedColor);
			mAmountPayableText.setText("￥" + money.getDc());
		} else {
			viewHolder.textView.setSelected(false);
			viewHolder.textView.setTextColor(mNormalColor);
		}
		return convertView;
	}
	
	private class ViewHolder{
		TextView textView;
	}
}
