/*
 * Collects feedback text and an optional contact, then posts them with device details through
 * HttpTools. The send button records a count through HbDataBaseHelper and calls attempSend.
 * attempSend rejects empty content with a toast and moves focus to that field; otherwise sendInfo
 * shows a loading dialog, builds a FeedbackReqBean and handles the reply. Logged-in users do not
 * see the contact field.
 */
package com.brinetor.mobile.wom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.FeedbackReqBean;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 意见反馈
 * @FileName: com.brinetor.mobile.wom.FeedBackActivity.java
 */
@ContentViewById(R.layout.activity_feed_back)
public class FeedBackActivity extends BaseActivity {
	private static final String TAG = FeedBackActivity.class.getSimpleName();
	@ViewById(R.id.ui_actionbar)
	UIActionBar mUIActionBar;
	@ViewById(R.id.feed_edit)
	private EditText feedbackEt;
	@ViewById(R.id.contact_edit)
	private EditText contactEt;
	@ViewById(R.id.textshow2)
	private TextView contactTv;
	@ViewById(R.id.send_message)
	private Button mSendBtn;
	private UserInfoSharedPreferences userInfoShared;
	// 反馈内容
	private String content;
	// 联系方式
	private String contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initComponents() {
		super.initComponents();
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle("意见反馈");
	}

	@Override
	public void initData() {
		super.initData();
		userInfoShared = new UserInfoSharedPreferences(this);
		// When the user is logged in, the contact field is hidden; sendInfo then falls back to the
		// stored phone number.
		if (userInfoShared.isLogin()) {
			contactEt.setVisibility(View.GONE);
			contactTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void addListener() {
		super.addListener();
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HbDataBaseHelper.incrementCount(FeedBackActivity.this, "");
				attempSend();
			}
		});
	}

	private void attempSend() {
		// attempSend must run before sendInfo, because sendInfo reads the content and contact
		// fields set here.
		content = feedbackEt.getText().toString();
		contact = contactEt.getText().toString();
		String msg = null;
		View focusView = null;
		boolean cancel = false;
		// Only the feedback content is checked; an empty contact is allowed.
		if (StringUtils.isEmpty(content)) {
			msg = "请输入反馈意见";
			focusView = feedbackEt;
			cancel = true;
		}
		if (cancel) {
			focusView.requestFocus();
			MyToast.show(this, msg, Toast.LENGTH_SHORT);
		} else {
			sendInfo();
		}
	}

	private void sendInfo() {
		LoadingDialog.showDialog(FeedBackActivity.this);
		FeedbackReqBean feedbackBean = new FeedbackReqBean();
		// An empty contact falls back to the logged-in user's phone number from
		// UserInfoSharedPreferences.
		feedbackBean.setPhoneNum(TextUtils.isEmpty(contact) ? userInfoShared.getPhoneNumber() : contact);
		feedbackBean.setType("");
		feedbackBean.setTitle("");
		feedbackBean.setContent(content);
		feedbackBean.setOtherMessage(getOthermsg());
		HttpTools.addRequest(this, feedbackBean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(FeedBackActivity.this);
				MLog.d(TAG, response);
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject json = new JSONObject(response);
						MyToast.show(FeedBackActivity.this, json.optString("msg"));
						if (json.optBoolean("success")) {
							FeedBackActivity.this.finish();
							DBUtil.saveClickLog("");
						}
					} catch (JSONException e) {
						MLog.e(TAG, e.getLocalizedMessage(), e);
						MyToast.show(FeedBackActivity.this, "服务器返回异常，请稍后查看反馈是否已提交");
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(FeedBackActivity.this);
				MyToast.show(FeedBackActivity.this, "连接服务器失败！");
			}
		});
	}

	/**
	 * Builds a comma-separated string: system version, app version, device model (appended twice),
	 * then operator code.
	 */
	private String getOthermsg() {
		StringBuilder sbu =new StringBuilder();
		sbu.append(MobileInfoUtils.getSysVersion()+",");
		sbu.append(AppInfo.getVersion(this)+",");
		sbu.append(MobileInfoUtils.getModel()+",");
		sbu.append(MobileInfoUtils.getModel()+",");
		sbu.append(MobileInfoUtils.getOperatorCode(this));
		MLog.d(TAG, "othermsg = "+sbu.toString());
		return sbu.toString();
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
