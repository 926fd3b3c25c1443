/*
 * Shows the user's network age, current plan and a list of upgrade plans, all parsed from the raw
 * response text passed in the "data" extra. initComponents sets up the action bar. initData parses
 * the text once with UpgradePlanResBean, then fills two text views and a two-line list.
 */
package com.brinetor.mobile.utility;

import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brinetor.mobile.utility.bean.comm.UpgradePlanResBean;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网龄升级页面：显示OlderFeedBackActivity传来的升级计划（"data"为原始响应）。
 */
@ContentViewById(R.layout.activity_net_age)
public class NetAgeActivity extends BaseActivity {

	@ViewById(R.id.ui_actionbar_home)
	UIActionBar mUIActionBar;

	@ViewById(R.id.net_age_text)
	TextView netAgeTv;

	@ViewById(R.id.net_plan_text)
	TextView planTv;

	@ViewById(R.id.net_upgrade_list)
	ListView upgradeList;

	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle("网龄升级");
	}

	@Override
	public void initData() {
		UpgradePlanResBean bean = new UpgradePlanResBean(getIntent().getStringExtra("data"));
		int age = bean.getNetAge();
		// The age is in months and is split into years and months: 27 gives "2年3个月", 8 gives
		// "8个月", and 12 gives "1年0个月".
		netAgeTv.setText("您的网龄：" + (age >= 12 ? age / 12 + "年" : "") + (age % 12) + "个月");
		planTv.setText("当前套餐：" + bean.getPlanName());
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		// Each plan is a string array with the name at index 0 and the description at index 1, so
		// every entry needs at least two elements.
		for (String[] plan : bean.getPlans()) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("name", plan[0]);
			item.put("desc", plan[1]);
			data.add(item);
		}
		// The built-in two-line row maps "name" to its first text view and "desc" to its second.
		upgradeList.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[] { "name", "desc" }, new int[] { android.R.id.text1, android.R.id.text2 }));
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
