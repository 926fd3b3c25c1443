/*
 * Row view for one day in the detail list, inflated into itself with a date label and call, SMS
 * and data totals. setData fills the row from a bean, initData fills it with zero placeholders for
 * a given date label, and setLineAndBackgroudColor switches the row to an alternate background and
 * divider colour.
 */
package com.brinetor.mobile.meal.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.mobile.meal.bean.comm.DetialDataBean;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.gz.R;

/**
 * 我的详单对应一级页面每个item的布局
 */
public class DetialDataItemView extends LinearLayout {

	private TextView detialDateDay;
	private TextView callTotal;
	private TextView smsTotal;
	private TextView flowTotal;
	private RelativeLayout layout;//背景
	private ImageView line;//横线

	
	public DetialDataItemView(Context context) {
		super(context);
		init();
	}

	/**
	 * Binds the views that setData, initData and the colour method all use, so it has to run
	 * first, which the constructor ensures.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.detial_data_of_month_list_item, this, true);
		
		detialDateDay = (TextView) findViewById(R.id.detial_date_day);
		callTotal = (TextView) findViewById(R.id.text_0);
		smsTotal = (TextView) findViewById(R.id.text_1);
		flowTotal = (TextView) findViewById(R.id.text_2);
		layout = (RelativeLayout) findViewById(R.id.detial_data_bg);
		line = (ImageView) findViewById(R.id.line);
		
	}
	
	public void setData(DetialDataBean ddb){
		// The raw date is reformatted from the yyyyMMdd pattern to yyyy-MM-dd before it is shown.
		String cdate = StringUtils.convertDate(ddb.getCdate(), "yyyyMMdd", "yyyy-MM-dd");
		detialDateDay.setText(cdate);
		callTotal.setText(ddb.getCall());
		smsTotal.setText(ddb.getSms());
		flowTotal.setText(ddb.getFlow());
		postInvalidate();
	}
	
	
	/**
	 * Shows the given label unchanged and sets each total to a zero value with its unit, so a row
	 * can display before any bean is available.
	 */
	public void initData(String dateStr){
	    detialDateDay.setText(dateStr);
		callTotal.setText("0分钟");
		smsTotal.setText("0条");
		flowTotal.setText("0.00MB");
	}
	
	/**
	 * 改变线颜色 和 背景颜色
	 */
	public void setLineAndBackgroudColor(){
		layout.setBackgroundColor(getResources().getColor(R.color.bill_col3));
		line.setBackgroundColor(getResources().getColor(R.color.bill_col2));
	}



}
