/*
 * Header view for the detail page that inflates its layout into itself and shows call and SMS
 * totals plus the year and month taken from a bean's date string.
 */
package com.brinetor.mobile.meal.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.meal.bean.comm.DetialDataBean;
import com.brinetor.mobile.wom.gz.R;

/**
 * 我的详单头部的布局
 */
public class DetialDataHeadView extends LinearLayout {

	private TextView callNum;//通话
	private TextView smsNum;//短信
	private TextView c_date_year;
	private TextView c_date_month;
	
	public DetialDataHeadView(Context context) {
		super(context);
		init();
	}

	/**
	 * Must run before setDate, because it binds the four TextView fields that setDate writes to;
	 * the constructor guarantees this order.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.detial_data_of_head_item,this, true);
		
		callNum = (TextView) findViewById(R.id.phone_num);
		smsNum = (TextView) findViewById(R.id.sms_num);
		c_date_year = (TextView) findViewById(R.id.c_date_year);
		c_date_month = (TextView) findViewById(R.id.c_date_month);

	}
	
	/**
	 * 设置数据
	 * @param bean
	 */
	public void setDate(DetialDataBean bean){
	    callNum.setText(bean.getCall());
	    smsNum.setText(bean.getSms());
	    // The date is sliced by position: characters 0–3 become the year and 4–5 the month. A
	    // string shorter than six characters makes substring throw
	    // StringIndexOutOfBoundsException.
	    c_date_year.setText(bean.getCdate().substring(0, 4));
	    c_date_month.setText(bean.getCdate().substring(4, 6));
		postInvalidate();
	}

}
