/*
 * Screen with an action bar and a TabHost holding two fragment tabs, switched by two radio buttons
 * instead of tab indicators. initData builds the tabs and addListener wires the radios. Selecting
 * the received tab first reloads that fragment's first page and switches tabs only when the load
 * succeeds. A result with code 1001 from a child screen refreshes the starting-jobs fragment,
 * passing the returned Job if there is one.
 */
package com.brinetor.mobile.job;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.job.fragment.ReveivedJobsFragment;
import com.brinetor.mobile.job.fragment.StartingJobsFragment;
import com.brinetor.mobile.job.model.Job;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseFragmentActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 任务列表
 */
@ContentViewById(R.layout.activity_job_list)
public class JobListActivity extends BaseFragmentActivity {
	public static final String TAG = "JobListActivity";
	@ViewById(R.id.ui_actionbar_job_list)
	UIActionBar mUIActionBar;
	// 开始中/审核中
	@ViewById(R.id.rad_job_starting)
	RadioButton mRadioStarting;
	// 已领取/已审核
	@ViewById(R.id.rad_job_received)
	RadioButton mRadioReveived;

	@ViewById(android.R.id.tabhost)
	TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initData() {
		super.initData();
		mUIActionBar.setTitle("活动");
		mUIActionBar.setOnLeftBtnToBack(this, true);

		// A TabHost taken from a layout must have setup() called before addTab, or adding tabs
		// fails.
		mTabHost.setup();

		// The tabs are added in order, so "tab1" is index 0 and "tab2" is index 1; the radio
		// listeners rely on these indexes in setCurrentTab.
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("tab1")
				.setContent(R.id.fragment_starting_jobs));
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("tab2")
				.setContent(R.id.fragment_reveived_jobs));
	}

	@Override
	public void addListener() {

		super.addListener();
		mRadioStarting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// This guard is needed because the listener also fires when the button is
				// unchecked; only the button being checked acts.
				if (isChecked) {
					// The same click key is recorded twice, once through DBUtil.saveClickLog and
					// once through HbDataBaseHelper.incrementCount.
					DBUtil.saveClickLog("1.6.1");
					HbDataBaseHelper.incrementCount(JobListActivity.this,
							"1.6.1");
					mTabHost.setCurrentTab(0);

				}
			}
		});
		mRadioReveived.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 重新开始加载第一页
					ReveivedJobsFragment mReveivedJobsFragment = (ReveivedJobsFragment) getSupportFragmentManager()
							.findFragmentById(
									R.id.fragment_reveived_jobs);
					mReveivedJobsFragment.clearPageIndex();
					// The click is recorded and the tab switched only inside the callback, and
					// only when isSuccess is true. On a failed load the radio appears checked, but
					// the previous tab stays shown.
					mReveivedJobsFragment.loadJobList(new ReveivedJobsFragment.LoadCallBack() {

						@Override
						public void success(boolean isSuccess) {
							if (isSuccess) {
								DBUtil.saveClickLog("1.6.2");
								HbDataBaseHelper.incrementCount(
										JobListActivity.this, "1.6.2");
								mTabHost.setCurrentTab(1);
							}

						}
					});

				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code must be 1001.
		if (requestCode == 1001
				&& resultCode == 1001) {

			StartingJobsFragment mFragment = (StartingJobsFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_starting_jobs);

			// mJob stays null when there is no Intent or when the extra cannot be cast to Job,
			// since that exception is caught. refereshList is still called with the null.
			Job mJob = null;
			if (data != null) {
				try {
					mJob = (Job) data.getSerializableExtra("job");
				} catch (Exception e) {
				}
			}
			mFragment.refereshList(true, mJob);

		}
	}

	@Override
	protected void onResume() {
		// The UmengUtils hooks run before the matching super call, in both onResume and onPause.
		UmengUtils.onResume(this);
		super.onResume();

	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	

}
