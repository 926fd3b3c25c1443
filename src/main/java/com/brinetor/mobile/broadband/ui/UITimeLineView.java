/*
 * Builds its own views in code, with no layout resource: a row of four numbered step labels, a
 * back link and a status line. setCurrentItem recolours the steps up to the current one and
 * decides which of the two extra lines is visible. setStateMessage reapplies the current step so
 * the status line shows or hides according to its new text.
 */
package com.brinetor.mobile.broadband.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.wom.gz.R;

/**
 * 宽带报障的步骤时间线：故障类型、故障现象、联系方式、受理成功。
 * 已到达的步骤高亮；第1、2步显示“上一步”，第3步显示受理状态信息。
 */
public class UITimeLineView extends LinearLayout {

	private static final String[] STEPS = { "故障类型", "故障现象", "联系方式", "受理成功" };
	private final TextView[] mStepViews = new TextView[STEPS.length];
	private final TextView mPreView;
	private final TextView mStateView;
	/**
	 * -1 only until the constructor's call to setCurrentItem(0).
	 */
	private int mCurrentItem = -1;

	public UITimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < STEPS.length; i++) {
			TextView tv = new TextView(context);
			tv.setText((i + 1) + "." + STEPS[i]);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 12, 0, 12);
			// Zero width with weight 1 gives the four labels equal shares of the row.
			row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			mStepViews[i] = tv;
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mPreView = new TextView(context);
		mPreView.setText("< 上一步");
		mPreView.setPadding(16, 8, 16, 8);
		addView(mPreView);
		mStateView = new TextView(context);
		mStateView.setPadding(16, 8, 16, 8);
		addView(mStateView);
		setCurrentItem(0);
	}

	/** 设置当前步骤(0-3) */
	public void setCurrentItem(int item) {
		mCurrentItem = item;
		int on = getResources().getColor(R.color.blue_color);
		int off = getResources().getColor(R.color.gray);
		for (int i = 0; i < mStepViews.length; i++) {
			// Steps up to and including item are coloured: item 2 colours the first three.
			mStepViews[i].setTextColor(i <= item ? on : off);
		}
		// The back link appears only on steps 1 and 2.
		mPreView.setVisibility(item > 0 && item < 3 ? VISIBLE : GONE);
		// The status line needs both step 3 and non-empty text.
		mStateView.setVisibility(item == 3 && !TextUtils.isEmpty(mStateView.getText()) ? VISIBLE : GONE);
	}

	/** “上一步”的点击监听 */
	public void setOnPreClickListener(View.OnClickListener listener) {
		mPreView.setOnClickListener(listener);
	}

	/** 受理状态信息，在受理成功一步显示 */
	public void setStateMessage(String message) {
		mStateView.setText(message);
		setCurrentItem(mCurrentItem);
	}
}
