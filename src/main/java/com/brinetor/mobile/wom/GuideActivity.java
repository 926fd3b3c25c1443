/*
 * Shows a guide screen whose start button opens MainActivity and then finishes the guide, so going
 * back from MainActivity does not return here. It extends plain Activity rather than BaseActivity,
 * so it gets none of the shared gesture, animation or ad handling, and forwards pause and resume
 * to UmengUtils itself.
 */
package com.brinetor.mobile.wom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.main.MainActivity;

public class GuideActivity extends Activity {

	private static String TAG = GuideActivity.class.getSimpleName();
	private Button toMoBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		toMoBtn = (Button) findViewById(R.id.start_btn);
		toMoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this, MainActivity.class);
				startActivity(intent);
				// Set explicitly because plain Activity.startActivity adds no transition, unlike
				// BaseActivity's override.
				GuideActivity.this.overridePendingTransition(R.anim.right_in, R.anim.fade_out);
				GuideActivity.this.finish();
			}
		});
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
