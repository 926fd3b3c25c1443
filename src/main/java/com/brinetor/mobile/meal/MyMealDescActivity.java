/*
 * Shows plan details parsed from the meal reply that MyMealActivity passes as the "result" extra.
 * It adds two rows: the plan type, and the ordered flow packages. When the parsed flow list is
 * empty, the flow row shows the single getWllb value; otherwise the whole list is handed to the
 * row.
 */
package com.brinetor.mobile.meal;

import android.widget.LinearLayout;

import com.brinetor.mobile.meal.bean.comm.MealResBean;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.view.MealDescItemView;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.List;
import java.util.Map;

/**
 * 套餐详情
 */
@ContentViewById(R.layout.activity_meal_desc)
public class MyMealDescActivity extends BaseActivity {

	@ViewById(R.id.ui_actionbar_meal_desc)
	private UIActionBar mUIActionBar;
	@ViewById(R.id.meal_desc_content_layout)
	private LinearLayout mContentLayout;

	@Override
	public void initComponents() {
		mUIActionBar.setTitle("套餐详情");
		mUIActionBar.setOnLeftBtnToBack(this, true);
	}

	@Override
	public void initData() {

		String result = getIntent().getStringExtra("result");

		MealResBean resBean = new MealResBean(result);

		MealDescItemView typeView = new MealDescItemView(this, "套餐类型", resBean.getMe(), "");
		MealDescItemView flowView = new MealDescItemView(this);
		List<Map<String, String>> flowList = resBean.getFlowList();
		// An empty list falls back to the plain getWllb text so the row is never left blank.
		if (flowList.size() <= 0) {
			flowView.setData("已订流量包", resBean.getWllb(), "");
		} else {
			flowView.setData("已订流量包", flowList);
		}

		mContentLayout.addView(typeView);
		mContentLayout.addView(flowView);
	}

	@Override
	protected void onResume() {
		UmengUtils.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
	}
}
