/*
 * Hub screen that lists several utility entries and sends each tap to its destination.
 * initComponents registers this activity as the one click listener for all five items, and onClick
 * picks the target by view id. The video, lookup and scan entries bump a usage counter before they
 * leave. The scan is started for a result with request code 1, which onActivityResult checks
 * before it reads the returned text. The 3G entry hands off to the static starter in
 * Wonderful3GActivity, which does its own counting and network fetch.
 */
package com.brinetor.mobile.utility;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utility.view.UtilityItemView;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.zxing.activity.CaptureActivity;

/**
 * 应用汇聚界面
 * 
 */
@ContentViewById(R.layout.activity_utility)
public class UtilityActivity extends BaseActivity implements View.OnClickListener {

	@ViewById(R.id.ui_actionbar_home)
	UIActionBar mUIActionBar;

	@ViewById(R.id.utility_video)
	UtilityItemView utility_video;

	@ViewById(R.id.qr_code_item)
	UtilityItemView QRCodeItem;

	@ViewById(R.id.wonder_3g_item)
	UtilityItemView wonder3gItem;

	@ViewById(R.id.attribution_search_item)
	UtilityItemView attributionSearchItem;

	@ViewById(R.id.older_feedback_item)
	UtilityItemView olderFeedbackItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 记录进入应用汇聚
		DBUtil.saveClickLog("1.8");
	}

	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle(getResources().getString(R.string.utility));
		attributionSearchItem.setOnClickListener(this);
		wonder3gItem.setOnClickListener(this);
		QRCodeItem.setOnClickListener(this);
		utility_video.setOnClickListener(this);
		// All items share this one listener, so a new entry needs both a registration here and a
		// case for its id in onClick.
		olderFeedbackItem.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.utility_video:
			HbDataBaseHelper.incrementCount(UtilityActivity.this, "1.8.5");
			Intent intent = new Intent(this, WebViewActivity.class);
			// The video entry opens a fixed web address in the in-app web page screen, with the
			// action bar shown and zoom turned off.
			intent.putExtra("url", "http://itv.wo.com.cn");
			intent.putExtra("title", "视频");
			intent.putExtra("showBar", true);
			intent.putExtra("zoom", false);
			startActivity(intent);
			break;
		case R.id.attribution_search_item:
			HbDataBaseHelper.incrementCount(UtilityActivity.this, "1.8.2");
			intent = new Intent(UtilityActivity.this, AttributionActivity.class);
			startActivity(intent);
			break;
		case R.id.qr_code_item:
			HbDataBaseHelper.incrementCount(UtilityActivity.this, "1.8.3");
			intent = new Intent(UtilityActivity.this, CaptureActivity.class);
			// Request code 1 must match the check in onActivityResult, or scan results would be
			// ignored.
			startActivityForResult(intent, 1);
			break;
		case R.id.older_feedback_item:
			// The feedback entry opens directly with no counter call, and that screen logs its own
			// visit in onCreate.
			startActivity(new Intent(UtilityActivity.this, OlderFeedBackActivity.class));
			break;
		case R.id.wonder_3g_item:
			// No intent is built here, because the static starter fetches data first and starts
			// the 3G page itself once the request finishes.
			Wonderful3GActivity.startWonderful3GActivity(UtilityActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scan hands its text back: a link opens in the web page screen, other text is shown.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			String result = data.getStringExtra("result");
			if (result != null && result.matches("(?i)https?://.+")) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", result);
				intent.putExtra("title", "扫描结果");
				startActivity(intent);
			} else {
				// A long toast gives time to read text that could not be opened as a link.
				MyToast.show(this, "扫描结果：" + result, Toast.LENGTH_LONG);
			}
		}
	}

	@Override
	protected void onResume() {
		// 友盟统计sdk
		UmengUtils.onResume(this);
		super.onResume();
	};

	@Override
	protected void onPause() {
		// 友盟统计sdk
		UmengUtils.onPause(this);
		super.onPause();
	};
}
