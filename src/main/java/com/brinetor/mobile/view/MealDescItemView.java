/*
 * Builds a vertical block with a title and rows, each row holding a value text and an optional
 * description. Both setData forms clear the old rows first, so one view can be reused for new
 * data.
 */
package com.brinetor.mobile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.wom.gz.R;

import java.util.List;
import java.util.Map;

/**
 * 套餐详情中的一项：标题和一行或多行内容，每行有名称和说明。
 */
public class MealDescItemView extends LinearLayout {
	private TextView titleText;
	private LinearLayout rowsLayout;

	/**
	 * Inflates the item layout into this view and keeps the title and row container, which setData
	 * and addRow fill later.
	 */
	public MealDescItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_meal_desc_item, this, true);
		titleText = (TextView) findViewById(R.id.meal_desc_item_title);
		rowsLayout = (LinearLayout) findViewById(R.id.meal_desc_item_rows);
	}

	public MealDescItemView(Context context, String title, String value, String desc) {
		this(context);
		setData(title, value, desc);
	}

	/** 一行内容 */
	public void setData(String title, String value, String desc) {
		titleText.setText(title);
		rowsLayout.removeAllViews();
		addRow(value, desc);
	}

	/** 每个 Map 一行，取 flowTitle 和 flowDesc */
	public void setData(String title, List<Map<String, String>> list) {
		titleText.setText(title);
		rowsLayout.removeAllViews();
		for (Map<String, String> map : list) {
			// A missing key gives null, which leaves the value text empty and hides the
			// description.
			addRow(map.get("flowTitle"), map.get("flowDesc"));
		}
	}

	private void addRow(String value, String desc) {
		// Inflated with the container as parent for layout params but not attached, so addView
		// below adds it exactly once.
		View row = LayoutInflater.from(getContext()).inflate(R.layout.view_meal_desc_row, rowsLayout, false);
		((TextView) row.findViewById(R.id.meal_desc_row_value)).setText(value);
		TextView descText = (TextView) row.findViewById(R.id.meal_desc_row_desc);
		descText.setText(desc);
		// Rows without a description hide that line with GONE, so it takes no space.
		descText.setVisibility(desc == null || desc.length() == 0 ? View.GONE : View.VISIBLE);
		rowsLayout.addView(row);
	}
}
