/*
 * Shows a fault alert and closes on any tap. The text comes from the pro extra when present;
 * otherwise the layout's own text stays. The close image and the confirm button share one listener
 * that just finishes the activity, with no result set.
 */
package com.brinetor.mobile.broadband;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.annotation.ViewFactory;
import com.brinetor.mobile.wom.gz.R;

/**
 * 故障告警
 *
 */
@ContentViewById(R.layout.activity_broad_band_fault_cue)
public class BroadBandFaultCueActivity extends Activity implements
		View.OnClickListener {
	/**
	 * debug打印TAG
	 */
	public static final String TAG = "BroadBandFaultCueActivity";

	/**
	 * 关闭
	 */
	@ViewById(R.id.img_close)
	ImageView mImageFail;

	/**
	 * 确定
	 */
	@ViewById(R.id.btn_cue_sure)
	Button mSureBtn;

	/**
	 * 故障提醒内容
	 */
	@ViewById(R.id.fault_cue_text)
	TextView mFaultCueText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be bound before initData writes the alert text.
		ViewFactory.InitActivity(this);
		initData();
		addListener();
	}

	public void initData() {
		String pro=getIntent().getStringExtra("pro");
		if(pro!=null){
			mFaultCueText.setText(pro);
		}
		// This runs right after creation, so it applies to this activity's opening transition.
		overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
	}

	public void addListener() {
		mImageFail.setOnClickListener(this);
		mSureBtn.setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		finish();
	}

}
