/*
 * Collects a contact phone number for a broadband fault report and submits it. initData parses the
 * "fcl" extra as JSON, shows its "fd" value as the title, and pre-fills the phone field when the
 * user is logged in. The submit click validates the number, then picks the fault code from the
 * "fcl" array whose "bt" matches the "btn" extra. regiserFault sends that code together with the
 * account, address and user name extras. On success it returns result code 1001 with the raw
 * response and the phone, then finishes.
 */
package com.brinetor.mobile.broadband;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.broadband.bean.RequestFaultBean;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 故障报修提交手机号界面
 * 
 */
@ContentViewById(R.layout.activity_broad_band_submit)
public class BroadBandSubmitActivity extends BaseActivity {
	public static final String TAG = "BroadBandSubmitActivity";
	@ViewById(R.id.img_broad_band_close_dialog)
	ImageView mImageView;
	@ViewById(R.id.text_dialog_fault_info)
	TextView mTextTitle;
	@ViewById(R.id.edit_phone)
	EditText mEditText;
	@ViewById(R.id.btn_submit_phone)
	Button mBtnSubmit;
	/**
	 * Set only in initData; the submit handler later reads its "fcl" array to find the fault code.
	 */
	JSONObject mJsonObject;// 故障列表集

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		// The arguments are ignored, so every transition made through this method uses fade_in and
		// fade_out.
		super.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void initData() {
		super.initData();
		try {
			// A missing extra, bad JSON or a missing "fd" key jumps to the empty catch, and the
			// phone pre-fill after it is then skipped.
			mJsonObject = new JSONObject(getIntent().getStringExtra("fcl"));
			mTextTitle.setText(mJsonObject.getString("fd"));
			// 手机号码
			String phoneNumber = getIntent().getStringExtra("ph");
			String mPh = "";
			// The saved phone is used only while logged in; otherwise mPh stays empty and the
			// field keeps whatever the layout gives it.
			if(UserInfoSharedPreferences.isLogin(this)){
				mPh =UserInfoSharedPreferences.getPhoneNumber(this);
			}
			if (!TextUtils.isEmpty(mPh)) {
				mEditText.setText(mPh);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void addListener() {
		super.addListener();
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBUtil.saveClickLog("2.0.4.2");
				HbDataBaseHelper.incrementCount(BroadBandSubmitActivity.this,
						"2.0.4.2");
				String mPhone = mEditText.getText().toString();
				// Empty input and anything StringUtils.isPhoneNum refuses produce a toast and send
				// no request.
				if (TextUtils.isEmpty(mPhone) || !StringUtils.isPhoneNum(mPhone)) {
					MyToast.show(BroadBandSubmitActivity.this, "\u8bf7\u8f93\u5165\u6b63\u786e\u768411\u4f4d\u624b\u673a\u53f7\uff01");
					return;
				}
				try {
					// brandType is 0 when the "btn" extra is absent.
					int brandType = getIntent().getIntExtra("btn", 0);
					JSONArray mJsonArray = mJsonObject.getJSONArray("fcl");
					String mFc = "";
					// The first entry whose "bt" equals brandType wins; with entries bt=1/fc="A"
					// and bt=2/fc="B" and btn=2, mFc becomes "B". If nothing matches, mFc stays ""
					// and the request is still sent.
					for (int i = 0; i < mJsonArray.length(); i++) {
						JSONObject mObj = mJsonArray.getJSONObject(i);
						if (mObj.getInt("bt") == brandType) {
							mFc = mObj.getString("fc");
							break;
						}
					}
					regiserFault(mFc, mPhone);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 提交故障报修
	 * 
	 * @param fc 故障代码
	 * @param phoneNumber 联系手机号
	 */
	private void regiserFault(final String fc, final String phoneNumber) {
		// The dialog shown here is closed on every listener path: in finally after a response, and
		// directly on error.
		LoadingDialog.showDialog(this);
		RequestFaultBean mRequestFaultBean = new RequestFaultBean();
		mRequestFaultBean.phoneNumber = phoneNumber;
		mRequestFaultBean.fautCode = fc;
		mRequestFaultBean.account = getIntent().getStringExtra("account");
		mRequestFaultBean.address = getIntent().getStringExtra("address");
		// Uses the same "btn" default of 0 as the fault-code lookup, so the brand sent matches the
		// code chosen.
		mRequestFaultBean.brandType = getIntent().getIntExtra("btn", 0);
		mRequestFaultBean.userName = getIntent().getStringExtra("userName");
		HttpTools.addRequest(this, mRequestFaultBean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int code) {
				try {
					JSONObject mJson = new JSONObject(response);
					System.out.println(mJson);
					// A body that is not JSON or lacks "success" throws; it is only logged, and
					// finally still closes the dialog.
					if (mJson.getBoolean("success")) {
						Intent mIntent = new Intent();
						mIntent.putExtra("result", response);
						mIntent.putExtra("phoneNumber", phoneNumber);
						// The caller receives result code 1001, not RESULT_OK, plus the response
						// string and the submitted phone.
						setResult(1001, mIntent);
						finish();
					} else {
						MyToast.show(BroadBandSubmitActivity.this,
								mJson.getString("msg"));
					}
				} catch (Exception e) {
					MLog.e(TAG, "", e);
				} finally {
					LoadingDialog.dismissDialog(BroadBandSubmitActivity.this);
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				MyToast.show(BroadBandSubmitActivity.this, "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff01");
				LoadingDialog.dismissDialog(BroadBandSubmitActivity.this);
			}
		}, 1, true, 30000);
	}

	@Override
	protected void onResume() {
		// The UmengUtils calls are paired here and in onPause around the superclass lifecycle
		// calls.
		UmengUtils.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
	}

}
