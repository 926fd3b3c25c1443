/*
 * Hosts three tabs in one TabHost, each running a child activity through a LocalActivityManager.
 * Three radio buttons switch between the tabs by tag. The lifecycle callbacks pass every stage on
 * to the manager, so the children pause, resume, stop and are destroyed together with this host.
 */
package com.brinetor.mobile;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.brinetor.mobile.business.TabFlowPreActivity;
import com.brinetor.mobile.points.TabActiListActivity;
import com.brinetor.mobile.utils.MallManager;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.view.UIActionBar;

public class MallTabActivity extends BaseActivity {

	private TabHost tabHost;
	private static final String TAB_BOUTIQUE_MALL = "boutique_mall";
	private static final String TAB_BUSINESS_HANDLING = "business_handling";
	private static final String TAB_POINT_LOOTING_AGAINST = "point_looting_against";
	private RadioButton mBoutiqueMallRb;
	private RadioButton mBusinessHandlingRb;
	private RadioButton mPointLootingAgainstRb;
	private UIActionBar mUIActionBar;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_tab);
		this.tabHost = (TabHost) findViewById(R.id.mainTabHost);
		// The manager has to exist and receive dispatchCreate before tabHost.setup, because tabs
		// whose content is an intent are started through it; true selects single-activity mode.
		groupActivity = new LocalActivityManager(this, true);
		groupActivity.dispatchCreate(savedInstanceState);
		tabHost.setup(groupActivity);
		createView();
		// Runs after setup, since adding intent-backed tabs needs the manager already attached.
		initTab();
		setGestureFinish(false);
		MallManager.getManager().addActivity(this);
	}

	private void createView() {
		mUIActionBar = (UIActionBar) findViewById(R.id.ui_actionbar);
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle(getString(R.string.mall));
	}

	private LocalActivityManager groupActivity;

	public void initTab() {
		tabHost.getTabWidget();

		// boutiquemall

		Intent i1 = new Intent(this, BoutiqueActivity.class);
		// Each tag is also shown as the indicator text, and the radio buttons select tabs by these
		// tags; the first tab added becomes the current one.
		TabHost.TabSpec spec1 = tabHost.newTabSpec(TAB_BOUTIQUE_MALL)
				.setIndicator(TAB_BOUTIQUE_MALL).setContent(i1);

		tabHost.addTab(spec1);

		// businesshandling
		Intent i2 = new Intent(this, TabFlowPreActivity.class);
		TabHost.TabSpec spec2 = tabHost.newTabSpec(TAB_BUSINESS_HANDLING)
				.setIndicator(TAB_BUSINESS_HANDLING).setContent(i2);
		tabHost.addTab(spec2);

		// pointlootingagainst
		Intent i3 = new Intent(this, TabActiListActivity.class);
		TabHost.TabSpec spec3 = tabHost.newTabSpec(TAB_POINT_LOOTING_AGAINST)
				.setIndicator(TAB_POINT_LOOTING_AGAINST).setContent(i3);
		tabHost.addTab(spec3);

		mBoutiqueMallRb = (RadioButton) findViewById(R.id.mall_tab_boutique_mall);
		mBusinessHandlingRb = (RadioButton) findViewById(R.id.mall_tab_business_handling);
		mPointLootingAgainstRb = (RadioButton) findViewById(R.id.mall_tab_point_looting_against);

		mBoutiqueMallRb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the boutique button records a usage count before switching.
				HbDataBaseHelper.incrementCount(MallTabActivity.this, "2.1.1");
				tabHost.setCurrentTabByTag(TAB_BOUTIQUE_MALL);
			}

		});
		mBusinessHandlingRb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tabHost.setCurrentTabByTag(TAB_BUSINESS_HANDLING);
			}
		});

		mPointLootingAgainstRb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tabHost.setCurrentTabByTag(TAB_POINT_LOOTING_AGAINST);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passes isFinishing on so the children learn whether the host is going away or only
		// pausing.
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
	protected void onStop() {
		super.onStop();
		// Keeps the child activities' stop in step with the host's.
		groupActivity.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The finishing flag tells the manager whether the children are being destroyed for good.
		groupActivity.dispatchDestroy(isFinishing());
	}
}
