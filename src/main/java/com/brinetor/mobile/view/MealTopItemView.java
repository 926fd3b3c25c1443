/*
 * Builds one ranking row whose rank number and text are set once at construction.
 */
package com.brinetor.mobile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.wom.gz.R;

/**
 * 通话排行榜中的一行：名次和该名次的内容
 */
public class MealTopItemView extends LinearLayout {

	public MealTopItemView(Context context, int top, String text) {
		super(context);
		// top is shown as its decimal number; the row has no setters after this.
		LayoutInflater.from(context).inflate(R.layout.view_meal_top_item, this, true);
		((TextView) findViewById(R.id.meal_top_num)).setText(String.valueOf(top));
		((TextView) findViewById(R.id.meal_top_text)).setText(text);
	}
}
