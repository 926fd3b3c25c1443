/*
 * Inflates a three-column row and fills it with the three strings passed to the constructor. The
 * texts cannot be changed afterwards, because setData is private.
 */
package com.brinetor.mobile.meal.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.wom.gz.R;

/**
 * 我的套餐展开状态的自定义view
 */
public class MealListItemView extends LinearLayout {

	private TextView item0;
	private TextView item1;
	private TextView item2;

	/**
	 * init must run before setData, because setData writes to the TextViews that init looks up.
	 */
	public MealListItemView(Context context, String text0, String text1,String text2) {
		super(context);
		init();
		setData(text0,text1,text2);
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.meal_inner_item, this, true);
		item0 = (TextView) findViewById(R.id.item0);
		item1 = (TextView) findViewById(R.id.item1);
		item2 = (TextView) findViewById(R.id.item2);
		
	}
	
	private void setData(String text0, String text1,String text2){
		item0.setText(text0);
		item1.setText(text1);
		item2.setText(text2);
	}

}
