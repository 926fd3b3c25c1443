/*
 * Builds and shows a picker of six months, from the current month backwards. The current time
 * comes from the server time saved in shared preferences. Each entry's click passes its label to
 * the listener, and the entry that matches the current selection is coloured.
 */
package com.brinetor.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择账单月份：本月和此前五个月（"yyyy年MM月"），以服务器时间为准。
 * 构造后即显示；当前所选（标签去掉括号后相同者）以蓝色标出。选中一项由监听者处理并关闭。
 */
public class BillSelectMonthDialog extends Dialog {
	private static final int MONTHS = 6;

	public interface OnMonthSelectListener {
		/** month 为 "本月" 或 "yyyy年MM月" */
		void onMonthSelect(String month);
	}

	public BillSelectMonthDialog(Context context, final OnMonthSelectListener listener, String current) {
		super(context, R.style.AddressDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_bill_month, null);
		LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.bill_month_list);
		// Brackets are stripped so a bracketed current label matches the plain entry text; null
		// matches nothing.
		String selected = current == null ? "" : current.replace("(", "").replace(")", "");
		Calendar cal = Calendar.getInstance();
		// Months are counted from the saved server time; the device clock is used only when none
		// is saved.
		cal.setTimeInMillis(SharedPreferencesUtil.getLong(context, "current_system_time",
				System.currentTimeMillis()));
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
		for (int i = 0; i < MONTHS; i++) {
			// With base month M the entries are the current-month label, then M-1 to M-5 formatted
			// as year and month, so only that label selects the first entry.
			final String month = i == 0 ? "本月" : format.format(cal.getTime());
			TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.view_bill_month_item,
					listLayout, false);
			item.setText(month);
			if (month.equals(selected)) {
				item.setTextColor(Color.rgb(0x1e, 0x88, 0xe5));
			}
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onMonthSelect(month);
				}
			});
			listLayout.addView(item);
			// Stepping back through Calendar crosses year boundaries, so January is followed by
			// December of the previous year.
			cal.add(Calendar.MONTH, -1);
		}
		setContentView(view);
		setCanceledOnTouchOutside(true);
		// The constructor shows the dialog itself, so callers need not call show().
		show();
	}
}
