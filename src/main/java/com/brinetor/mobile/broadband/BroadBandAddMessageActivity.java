/*
 * Collects a free-text supplementary message for a broadband request and posts it to the server.
 * initData copies the phone numbers from the launching intent into a single RequestMessageBean.
 * The confirm image triggers addMessage, which fills in the text and sends the bean through
 * HttpTools. A successful reply returns result code 1002, carrying the server time and the
 * message, and then finishes. The close image finishes with no result set.
 */
package com.brinetor.mobile.broadband;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.broadband.bean.RequestMessageBean;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.view.LoadingDialog;

import org.json.JSONObject;

/**
 * 补充信息
 *
 */
@ContentViewById(R.layout.activity_broad_band_add_msg)
public class BroadBandAddMessageActivity extends BaseActivity {

	/**
	 * debug打印TAG
	 */
	public static final String TAG = "BroadBandAddMessageActivity";

	/**
	 * 关闭
	 */
	@ViewById(R.id.img_add_msg_close)
	ImageView mImageFail;

	/**
	 * 成功
	 */
	@ViewById(R.id.img_add_msg_success)
	ImageView mImageSuccess;

	/**
	 * 内容文本框
	 */
	@ViewById(R.id.edit_add_msg)
	EditText mEditMessage;

	/**
	 * One bean is reused across attempts: initData fills the numbers once, and each addMessage
	 * overwrites only the message field.
	 */
	RequestMessageBean mRequestMessageBean = new RequestMessageBean();

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void initData() {
		super.initData();
		mRequestMessageBean.phoneNumber = getIntent().getStringExtra("ph");
		mRequestMessageBean.subNumber = getIntent().getStringExtra("subPh");
	}

	@Override
	public void addListener() {
		super.addListener();
		mImageFail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mImageSuccess.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addMessage();
			}
		});
	}

	/**
	 * 进行添加消息操作
	 */
	private void addMessage() {
		// An empty box blocks the request with a toast; whitespace-only text is not empty to
		// TextUtils.isEmpty, so it is sent.
		mRequestMessageBean.message = mEditMessage.getText().toString();
		if (TextUtils.isEmpty(mRequestMessageBean.message)) {
			MyToast.show(this, "补充信息不能为空!");
		} else {
			LoadingDialog.showDialog(this);
			HttpTools.addRequest(this, mRequestMessageBean,
					new HttpTools.ResponseListener() {

						@Override
						public void onResponse(String response, int code) {
							try {
								JSONObject mJson = new JSONObject(response);
								System.out.println(mJson);
								// On success the caller receives code 1002 with extras time, taken
								// from the reply's ct field, and msg, the text just sent.
								if (mJson.getBoolean("success")) {
									Intent mIntent = new Intent();
									mIntent.putExtra("time",
											mJson.getString("ct"));
									mIntent.putExtra("msg",
											mRequestMessageBean.message);
									setResult(
											1002,
											mIntent);
									finish();
								} else {
									MyToast.show(BroadBandAddMessageActivity.this, mJson
											.getString("msg"));
								}
							} catch (Exception e) {
								MLog.e(TAG, "", e);
							} finally {
								// The finally block dismisses the loading dialog on success, on a
								// server-side failure and when the reply can't be parsed.
								LoadingDialog.dismissDialog(
										BroadBandAddMessageActivity.this);
							}
						}

						@Override
						public void onErrorResponse(VolleyError erro, int code) {
							MyToast.show(BroadBandAddMessageActivity.this, "连接服务器失败！");
							LoadingDialog.dismissDialog(BroadBandAddMessageActivity.this);
						}
					});
		}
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
