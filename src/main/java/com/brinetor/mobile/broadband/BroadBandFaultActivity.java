/*
 * Drives a step-by-step broadband fault report for one account. loadFaultList fetches the
 * account's fault data and, on success, starts this activity with the raw JSON reply plus the
 * account, name and address; initData then parses the reply, and its st field picks the first
 * screen. setCurrentStep swaps fragments in flayout_fragments (type list, phenomenon list, contact
 * form or accepted summary), while public setters store the user's choices in fields that
 * regiserFault later copies into a RequestFaultBean. A successful submission stores the server's
 * time and state text and moves to step 3, and the address can be changed through
 * BroadBandEditAddressActivity.
 */
package com.brinetor.mobile.broadband;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.broadband.bean.FaultListBean;
import com.brinetor.mobile.broadband.bean.RequestFaultBean;
import com.brinetor.mobile.broadband.fragment.BroadBandAcceptFragment;
import com.brinetor.mobile.broadband.fragment.BroadBandContactWayFragment;
import com.brinetor.mobile.broadband.fragment.BroadBandDisposeFragment;
import com.brinetor.mobile.broadband.fragment.BroadBandPhenomenonFragment;
import com.brinetor.mobile.broadband.fragment.BroadBandTypeFragment;
import com.brinetor.mobile.broadband.ui.UITimeLineView;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseFragmentActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import org.json.JSONObject;

@ContentViewById(R.layout.activity_broad_band_fault)
public class BroadBandFaultActivity extends BaseFragmentActivity {

	/**
	 * debug打印TAG
	 */
	public static final String TAG = "BroadBandFaultActivity";

	@ViewById(R.id.ui_actionbar_fault_broadband)
	UIActionBar mUIActionBar;

	/**
	 * 时间线
	 */
	@ViewById(R.id.ui_time_line)
	UITimeLineView mUITimeLineView;

	@ViewById(R.id.text_broad_fault_account)
	TextView mTextAccount;

	@ViewById(R.id.text_broad_fault_address)
	TextView mTextAddress;

	@ViewById(R.id.text_broad_fault_name)
	TextView mTextUser;

	@ViewById(R.id.text_modify_address)
	TextView mTextModify;

	@ViewById(R.id.llayout_address)
	LinearLayout mLlayoutAddress;

	@ViewById(R.id.fault_split_view)
	View mSplitView;

	/**
	 * Shared report state, filled from extras and the JSON in initData, from the setters during
	 * the steps, and from server replies; each stays null until one of these sets it.
	 */
	String mAccount, mUserName, mAddress, mFaultCode, mFaultType, mFaultPhenomenon, mBroadBandType, mCreateTime, mStateTip, mPhoneNumber;

	/**
	 * Parsed reply from loadFaultList; setCurrentStep reads its lf and lbt arrays, so if parsing
	 * fails this stays null and steps 0 and 1 fail inside setCurrentStep's catch.
	 */
	JSONObject mJsonObject;

	// 宽带类型索引
	int mBroadBandTypeIndex=0;

	// 是否正在提交报障请求
	private boolean uploadFlag = false;

	/**
	 * Returns the stored type index, which stays 0 until setBindType is called and is sent as
	 * brandType on submission.
	 */
	public int getBroadBandTypeIndex() {
		return mBroadBandTypeIndex;
	}

	private BroadBandContactWayFragment mContactWayFragment;

	/**
	 * setBindType, setFaultType and setFaultAndContactWay only store values; nothing is sent until
	 * regiserFault runs.
	 */
	public void setBindType(int index, String type) {
		mBroadBandTypeIndex = index;
		mBroadBandType = type;
	}

	public void setFaultType(String faultCode, String type) {
		mFaultCode = faultCode;
		mFaultType = type;
	}

	public void setFaultAndContactWay(String faultPhenomenon, String phoneNumber) {
		mPhoneNumber = phoneNumber;
		mFaultPhenomenon = faultPhenomenon;
	}

	public void switchUITimeLineViewHide(int visibility){
		mUITimeLineView.setVisibility(visibility);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {
		super.initData();
		mAccount = getIntent().getStringExtra("account");
		mAddress = getIntent().getStringExtra("address");
		mUserName = getIntent().getStringExtra("name");
		mUIActionBar.setTitle("宽带报障");
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUITimeLineView.setOnPreClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The timeline's back control logs its click id and returns to the first step,
				// rebuilding the type fragment from the lf array.
				recordMenuId("2.0.4.5");
						setCurrentStep(0);

			}
		});
		initTextAdSuf();
		try {
			// Unparsable data or any missing key throws here and lands in the catch below,
			// skipping every later line of the block, including setting the account and user name
			// text.
			mJsonObject = new JSONObject(getIntent().getStringExtra("data"));
			String address = mJsonObject.getString("addr");
			// The server's addr wins over the address extra when non-empty; if both are empty the
			// field becomes an empty string, so the label shows a space rather than " null".
			if (!TextUtils.isEmpty(address)) {
				mAddress = address;
			}
			if (TextUtils.isEmpty(mAddress)) {
				mAddress = "";
			}
			initTextAddress(" " + mAddress);
			mTextAccount.setText(mAccount);
			mTextUser.setText(mUserName);
			// st 2 opens the type picker; st 3 loads an accepted report's details and shows the
			// summary; any other value commits no fragment.
			int mStep = mJsonObject.getInt("st");
			switch (mStep) {
			case 2:
				mCreateTime = mJsonObject.getString("ct");
				setCurrentStep(0);
				break;
			case 3:
				mCreateTime = mJsonObject.getString("ct");
				mPhoneNumber = mJsonObject.getString("tel");
				mFaultType = mJsonObject.getString("fd");
				mStateTip = mJsonObject.getString("sd");
				mFaultPhenomenon = mJsonObject.getString("dc");
				mBroadBandType = mJsonObject.getString("btype");
				mUITimeLineView.setStateMessage(mStateTip);
				setCurrentStep(3);
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addListener() {
		super.addListener();
		mTextModify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recordMenuId("2.0.4.1");
				Intent mIntent = new Intent(BroadBandFaultActivity.this,
						BroadBandEditAddressActivity.class);
				mIntent.putExtra("address", mAddress);
				// Request code 1003 is checked in onActivityResult together with the result code
				// the address editor returns.
				startActivityForResult(mIntent,
						1003);
			}
		});
	}

	public void recordMenuId(String menuId) {
		// 保存点击日志
		DBUtil.saveClickLog(menuId);
		// 记录数据库中的数据
		HbDataBaseHelper.incrementCount(BroadBandFaultActivity.this, menuId);
	}

	/**
	 * ct must be an Activity, because the dialog calls cast it. The phone number is sent empty
	 * when no user is logged in. When success is false, the server's msg is shown instead of
	 * opening the screen.
	 */
	public static void loadFaultList(final Context ct, final String name,
                                     final String account, final String address) {
		LoadingDialog.showDialog((Activity) ct);
		String phoneNumber="";
		if(UserInfoSharedPreferences.isLogin(ct)){
			phoneNumber=UserInfoSharedPreferences.getPhoneNumber(ct);
		}
		FaultListBean mBean = new FaultListBean(phoneNumber, account);
		HttpTools.addRequest(ct, mBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				try {
					MLog.d(TAG, response);
					JSONObject mJson = new JSONObject(response);
					if (mJson.getBoolean("success")) {
						Intent mIntent = new Intent(ct,
								BroadBandFaultActivity.class);
						// The whole reply string is passed so that initData can parse it again in
						// the new activity.
						mIntent.putExtra("data", response);
						mIntent.putExtra("account", account);
						mIntent.putExtra("name", name);
						mIntent.putExtra("address", address);
						ct.startActivity(mIntent);
					} else {
						MyToast.show(ct, mJson.getString("msg"));
					}
				} catch (Exception e) {
					MLog.e(TAG, "", e);
				} finally {
					LoadingDialog.dismissDialog((Activity) ct);
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				MyToast.show(ct, "连接服务器失败！");
				LoadingDialog.dismissDialog((Activity) ct);
			}
		});
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(R.anim.fade_in, exitAnim);
	}

	private void initTextAdSuf() {
		String mText = "1安装地址:";
		SpannableString mSpanStr = new SpannableString(mText);
		Drawable mDrawable = getResources().getDrawable(
				R.drawable.fault_address);
		mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(),
				mDrawable.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(mDrawable, ImageSpan.ALIGN_BASELINE);
		mSpanStr.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextModify.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG); // 下划线
	}

	private void initTextAddress(String text) {
		SpannableString mSpanStr = new SpannableString(text);
		mTextAddress.setText(mSpanStr);
	}

	/**
	 *
	 * @param item
	 *            选择进行的对应的Item 0 故障类型；1故障现象；2联系方式；3受理成功时跳转页面；
	 */
	public void setCurrentStep(int item) {
		MLog.d(TAG, "item:" + item);
		try{
		// Each call first resets the modify link to visible and the split view to hidden; only
		// step 3 overrides these.
		mTextModify.setVisibility(View.VISIBLE);
		mSplitView.setVisibility(View.GONE);
		mUITimeLineView.setCurrentItem(item);
		FragmentTransaction mFt = getSupportFragmentManager()
				.beginTransaction();
		switch (item) {
		case 0:
			mFt.replace(R.id.flayout_fragments, BroadBandTypeFragment
					.newInstance(mJsonObject.getJSONArray("lf")));
			break;
		case 1:
			mFt.replace(R.id.flayout_fragments, BroadBandPhenomenonFragment
					.newInstance(mJsonObject.getJSONArray("lbt")));
			break;
		case 2:
			// The contact fragment is created once and reused, so returning to step 2 shows the
			// same instance.
			if(mContactWayFragment==null){
				mContactWayFragment=new BroadBandContactWayFragment();
			}
			mFt.replace(R.id.flayout_fragments, mContactWayFragment);
			break;
		case 3:
			// Step 3 writes the address without the leading space used elsewhere, and it makes the
			// modify link invisible while keeping its space in the layout.
			mTextAddress.setText(mAddress);
			mFt.replace(
					R.id.flayout_fragments,
					BroadBandAcceptFragment.newInstance(mCreateTime,
							mPhoneNumber, mFaultType, mAccount,
							mFaultPhenomenon,mBroadBandType));
			switchUITimeLineViewHide(View.VISIBLE);
			 mSplitView.setVisibility(View.VISIBLE);
			 mTextModify.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
		// commitAllowingStateLoss lets the swap go through even after the state has been saved,
		// for example when called from a network callback.
		mFt.commitAllowingStateLoss();
		}catch(Exception e){
			// Any exception, such as a null mJsonObject or a missing lf or lbt array, is logged
			// and the transaction is not committed.
			MLog.e(TAG,"",e);
		}
	}

	/**
	 * Shows the dispose fragment, built from the same stored report fields as the step 3 summary,
	 * without touching the timeline or the address views.
	 */
	public void showDisposeFragment(){
		FragmentTransaction mFt = getSupportFragmentManager()
				.beginTransaction();
		BroadBandDisposeFragment broadBandDisposeFragment=BroadBandDisposeFragment
				.newInstance(mCreateTime,
						mPhoneNumber, mFaultType, mAccount,
						mFaultPhenomenon,mBroadBandType);
		mFt.replace(R.id.flayout_fragments, broadBandDisposeFragment);
		mFt.commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closing the editor sets no result, so resultCode is not 1003 and the address stays
		// unchanged.
		if (requestCode == 1003
				&& resultCode == 1003
				&& data != null) {
			// 如果是从修改地址里面过来
			mAddress = data.getStringExtra("address");
			initTextAddress(" " + mAddress);
		}
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
		// The static flag is set on every pause, whether or not a report was submitted.
		BbServicesActivity.beRefresh=true;
	}

	@Override
	protected void onResume() {
		UmengUtils.onResume(this);
		super.onResume();
	}

	/**
	 * Only the address is validated; the phone, fault code and phenomenon are sent as stored,
	 * possibly null.
	 */
	public void regiserFault(){
		boolean cancel = false;
		View focusView = null;
		int msgRes = 0;
		// Store values at the time of the register attempt, without the label's leading space.
		mAddress = mTextAddress.getText().toString().trim();
		// 判断地址是否有输入
		if (TextUtils.isEmpty(mAddress)) {
			msgRes = R.string.input_broadband_install_address;
			focusView = mTextAddress;
			cancel = true;
		}
		if (cancel) {
			focusView.requestFocus();
			MyToast.show(this, msgRes, Toast.LENGTH_SHORT);
		} else {
			// The click id is recorded on every tap that passes validation, even while a
			// submission is already pending.
			recordMenuId("2.0.4.2");
			// uploadFlag blocks repeat submissions until a reply or an error arrives, and both
			// callbacks clear it.
			if (!uploadFlag) {
				uploadFlag = true;
				LoadingDialog.showDialog(this);
				RequestFaultBean mRequestFaultBean = new RequestFaultBean();
				mRequestFaultBean.phoneNumber = mPhoneNumber;
				mRequestFaultBean.fautCode = mFaultCode;
				mRequestFaultBean.account = mAccount;
				mRequestFaultBean.address = mAddress;
				mRequestFaultBean.brandType = mBroadBandTypeIndex;
				mRequestFaultBean.userName = mUserName;
				mRequestFaultBean.faultPhenomenon = mFaultPhenomenon;
				HttpTools.addRequest(this, mRequestFaultBean,
						new HttpTools.ResponseListener() {

							@Override
							public void onResponse(String response, int code) {
								// The dialog is dismissed before parsing, and uploadFlag is
								// cleared after the try, so a parse error still allows the next
								// attempt.
								LoadingDialog.dismissDialog(BroadBandFaultActivity.this);
								MLog.d(TAG, response);
								try {
									JSONObject mJson = new JSONObject(response);
									if (mJson.getBoolean("success")) {
										// On success the reply's ct and sd become the creation
										// time and the timeline state text, and then step 3 shows
										// the accepted summary.
										mCreateTime = mJson.getString("ct");
										mStateTip = mJson.getString("sd");
										mUITimeLineView
												.setStateMessage(mStateTip);
										setCurrentStep(3);
									} else {
										MyToast.show(
												BroadBandFaultActivity.this,
												mJson.getString("msg"));
									}
								} catch (Exception e) {
									MLog.e(TAG, "", e,BroadBandFaultActivity.this);
								}
								uploadFlag = false;
							}

							@Override
							public void onErrorResponse(VolleyError erro,
									int code) {
								MyToast.show(BroadBandFaultActivity.this, "连接服务器失败！");
								LoadingDialog
										.dismissDialog(BroadBandFaultActivity.this);
								uploadFlag = false;
							}
						}, 1, true, 30000);
				}
		}
	}
}
