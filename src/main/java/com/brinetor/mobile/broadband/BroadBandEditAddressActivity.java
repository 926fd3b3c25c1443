/*
 * Lets the user edit an installation address and hands it back to the caller. The address arrives
 * in the address extra and is shown in the edit box. Confirming with a non-empty value returns
 * result code 1003 with the new address, while closing finishes without setting a result.
 */
package com.brinetor.mobile.broadband;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.annotation.ViewFactory;
import com.brinetor.mobile.wom.gz.R;

/**
 * 修改地址信息
 *
 */
@ContentViewById(R.layout.activity_broad_band_edit_address)
public class BroadBandEditAddressActivity extends Activity {

	/**
	 * debug打印TAG
	 */
	public static final String TAG = "BroadBandEditAddressActivity";

	/**
	 * 关闭
	 */
	@ViewById(R.id.img_edit_address_close)
	ImageView mImageFail;

	/**
	 * 成功
	 */
	@ViewById(R.id.img_edit_address_success)
	ImageView mImageSuccess;

	/**
	 * 内容文本框
	 */
	@ViewById(R.id.edit_address)
	EditText mEditMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The @ViewById fields are used by initData and addListener, so the views are bound here
		// first.
		ViewFactory.InitActivity(this);
		initData();
		addListener();
	}

	public void initData() {
		mEditMessage.setText(getIntent().getStringExtra("address"));
		// This runs during creation, so it sets the animation used for this activity's opening
		// transition.
		overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
	}

	public void addListener() {
		mImageFail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mImageSuccess.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mAddress = mEditMessage.getText().toString();
				if (TextUtils.isEmpty(mAddress)) {
					MyToast.show(BroadBandEditAddressActivity.this, "安装地址不能为空!");
				} else {
					Intent mIntent = new Intent();
					mIntent.putExtra("address", mAddress);
					// Code 1003 matches both the request code and the result code that
					// BroadBandFaultActivity checks before taking the address.
					setResult(
							1003,
							mIntent);
					finish();
				}
			}
		});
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
