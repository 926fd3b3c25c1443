/*
 * Hosts two tabs in a TabHost whose content is embedded activities run by a LocalActivityManager,
 * and radio buttons switch between the tabs by tag. The activity passes its pause, resume and
 * destroy events on to the embedded activities. The static buinessResponseString carries the last
 * successful query response from TabFlowPreActivity to TabAppreciationActivity, and it is cleared
 * when this activity is destroyed.
 */
package com.brinetor.mobile.business;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.brinetor.mobile.utils.MallManager;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.view.UIActionBar;

public class BusinessActivity extends BaseActivity {

	private static final String TAB_BUSINESS_HANDLING = "business_handling";
	private static final String TAB_APPR_HANDLING = "appr_handling";
	private LocalActivityManager groupActivity;
	private TabHost tabHost;
	private RadioButton mBusinessHandlingRg;
	private RadioButton tab_appreciation;
	/**标题栏*/
	private UIActionBar mUIActionBar;
	public static String buinessResponseString ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_buiness_tab);
		tabHost = (TabHost) findViewById(R.id.mainTabHost);
		// The true argument puts the manager in single-activity mode. dispatchCreate has to run
		// before tabHost.setup, and setup before initTab, because tabs with intent content need
		// the manager attached first.
		groupActivity = new LocalActivityManager(this, true);
		groupActivity.dispatchCreate(savedInstanceState);
		tabHost.setup(groupActivity);
		createView();
		initTab();
		// 设置手势滑动关闭
		setGestureFinish(false);
		MallManager.getManager().addActivity(this);
	}
	
	private void createView() {
		// 标题栏
		mUIActionBar = (UIActionBar) findViewById(R.id.ui_actionbar);
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle("业务办理");
		
	};
	/**
	 * The business-handling tab is added first, so it is the tab shown at start. Both tabs use
	 * their tag string as the indicator.
	 */
	public void initTab() {

		
		tabHost.addTab(tabHost
				.newTabSpec(TAB_BUSINESS_HANDLING)
				.setIndicator(TAB_BUSINESS_HANDLING)
				.setContent(new Intent(this, TabFlowPreActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec(TAB_APPR_HANDLING)
				.setIndicator(TAB_APPR_HANDLING)
				.setContent(new Intent(this, TabAppreciationActivity.class)));


		mBusinessHandlingRg = (RadioButton) findViewById(R.id.tab_business_handling);
		tab_appreciation = (RadioButton) findViewById(R.id.tab_appreciation);

		// Each radio button selects its tab by the same tag constant that addTab used, so a tag
		// and its button must change together.
		mBusinessHandlingRg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tabHost.setCurrentTabByTag(TAB_BUSINESS_HANDLING);

			}
		});

		tab_appreciation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tabHost.setCurrentTabByTag(TAB_APPR_HANDLING);

			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the embedded activities whether this pause is part of finishing.
		groupActivity.dispatchPause(isFinishing());
		UmengUtils.onPause(this);  
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		groupActivity.dispatchResume();
		UmengUtils.onResume(this); 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		groupActivity.dispatchDestroy(isFinishing());
		// Clearing the shared response means a later launch does not show old data in the
		// appreciation tab.
		buinessResponseString = null;
	}
}
