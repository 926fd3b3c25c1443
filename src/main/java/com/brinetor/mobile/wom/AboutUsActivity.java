/*
 * Shows a static about screen. BaseActivity.onCreate injects the annotated views, then calls
 * initComponents to give the action bar a back button and title, and then initData to show a fixed
 * label followed by the version from AppInfo. Pause and resume are forwarded to UmengUtils after
 * the superclass handling.
 */
package com.brinetor.mobile.wom;

import android.widget.TextView;

import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.view.UIActionBar;

@ContentViewById(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {
	@ViewById(R.id.version_tv)
	TextView versionTv;
	@ViewById(R.id.ui_actionbar_about_us)
	private UIActionBar mUIActionBar;

	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle("关于我们");
	}

	@Override
	public void initData() {
		super.initData();
		versionTv.setText("贵州沃助手" + AppInfo.getVersion(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengUtils.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengUtils.onResume(this);
	}
}
