/*
 * Builds one bill row by inflating its layout into itself and filling the icon, name and value
 * once; the row has no setters afterwards.
 */
package com.brinetor.mobile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.wom.gz.R;

/**
 * 账单中的一行：图标、项目名和金额（或日期）
 */
public class BillItemView extends LinearLayout {

	public BillItemView(Context context, int iconRes, String name, String value) {
		super(context);
		// Passing this with true attaches the inflated views inside this LinearLayout, which the
		// findViewById calls below depend on.
		LayoutInflater.from(context).inflate(R.layout.view_bill_item, this, true);
		((ImageView) findViewById(R.id.bill_item_icon)).setImageResource(iconRes);
		((TextView) findViewById(R.id.bill_item_name)).setText(name);
		((TextView) findViewById(R.id.bill_item_value)).setText(value);
	}
}
