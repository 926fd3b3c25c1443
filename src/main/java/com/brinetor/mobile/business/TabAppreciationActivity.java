/*
 * Second tab of BusinessActivity, which shows the flow packages held in
 * BusinessActivity.buinessResponseString instead of fetching them on create. initUI hides all
 * content and passes that shared string to updateUI, which parses it with FlowQueryResBean and
 * builds one TabApprItemView for each package. doFlowPre sends its own query and renders the reply
 * through the same updateUI. Tapping the error layout repeats initUI, and the receive button
 * starts job-list loading for the user's phone number.
 */
package com.brinetor.mobile.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.business.bean.comm.FlowAndApprQueryReqBean;
import com.brinetor.mobile.business.bean.comm.FlowBagBean;
import com.brinetor.mobile.business.bean.comm.FlowQueryResBean;
import com.brinetor.mobile.business.ui.TabApprItemView;
import com.brinetor.mobile.job.fragment.StartingJobsFragment;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;

import java.util.List;

public class TabAppreciationActivity extends Activity {
	private static final String TAG = TabAppreciationActivity.class.getSimpleName();

	private Button receiveFlowButton;
	private LinearLayout mealLayout;

	private LinearLayout infoPage;
	private ScrollView scrollView;
	private Context context;
	private TextView promt;
	View layout_network_error;
	private UserInfoSharedPreferences mUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is kept as context for the click listeners, toasts and item views.
		context = this;
		HbDataBaseHelper.incrementCount(this,"1.4.2");
		mUserInfo = new UserInfoSharedPreferences(this);
		setContentView(R.layout.activity_tab_flowpre);
		initComponent();
		initUI();
		SingletonData.getInstance().mealFlag = true;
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

	private void initComponent() {
		layout_network_error = findViewById(R.id.bussiness_network_error);
		infoPage = (LinearLayout) findViewById(R.id.flow_info);
		mealLayout = (LinearLayout) findViewById(R.id.meal_scroll);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		receiveFlowButton = (Button) findViewById(R.id.receive_flow);
		promt = (TextView) findViewById(R.id.meal_prompt);
		// A click records a count and passes the phone number from new preferences to
		// StartingJobsFragment.loadJobList with no further arguments.
		receiveFlowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HbDataBaseHelper.incrementCount(context,"1.9.1");
				UserInfoSharedPreferences user = new UserInfoSharedPreferences(
						TabAppreciationActivity.this);
				StartingJobsFragment.loadJobList(
						TabAppreciationActivity.this, user.getPhoneNumber(),
						null, null);
			}
		});

		// Retrying only reads the shared string again and sends no request, so the error view
		// comes back until the first tab has stored a successful response.
		layout_network_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initUI();
			}
		});

	}

	/**
	 * All content is hidden first, so only what updateUI turns on becomes visible. infoPage is
	 * never shown again in this class.
	 */
	private void initUI() {
		infoPage.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
		layout_network_error.setVisibility(View.GONE);
		mealLayout.removeAllViews();
		MLog.d("ggggggg", BusinessActivity.buinessResponseString + "--------");
		
		// The string is empty until TabFlowPreActivity gets a successful response, and then
		// updateUI shows the error layout.
		updateUI(BusinessActivity.buinessResponseString);

	}

	/**
	 * 开始流量预查询
	 * 
	 * @return void
	 */
	public void doFlowPre() {
		LoadingDialog.showDialog(this);
		FlowAndApprQueryReqBean fqBean = new FlowAndApprQueryReqBean();
		fqBean.setNum(mUserInfo.getPhoneNumber());
		fqBean.setTp(mUserInfo.getUserType());
		fqBean.setPe(mUserInfo.getPe());
		HttpTools.addRequest(this, fqBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(TabAppreciationActivity.this);
				MLog.d(TAG, response);
				// An empty reply only closes the dialog and leaves every view hidden.
				if (!StringUtils.isEmpty(response)) {
					updateUI(response);
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(TabAppreciationActivity.this);
				MLog.e(TAG, erro.toString());
				// A request failure shows the retry layout. Tapping it calls initUI, which renders
				// the shared string and does not repeat this request.
				layout_network_error.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 根据返回数据的本地处理和更新UI
	 * 
	 * @param response
	 * @return void
	 */
	private void updateUI(String response) {
		// This empty check is needed because the shared string may not be set yet.
		if (StringUtils.isEmpty(response)) {
			layout_network_error.setVisibility(View.VISIBLE);
		} else {
			// The response is parsed with argument 1, while TabFlowPreActivity parses the same
			// kind of string with 0.
			FlowQueryResBean flowWeb = new FlowQueryResBean(response, 1);
			if (!flowWeb.isSuccess()) {
				// On failure the server message is shown in a toast and the content stays hidden.
				MyToast.show(context, flowWeb.getMessage(), Toast.LENGTH_LONG);
			} else {
				promt.setText(flowWeb.getWp());
				setFlowItemView(flowWeb);
			}

		}
	}

	/**
	 * 用户点击ListView的空白区域，隐藏输入键盘
	 * 
	 * @param v
	 * @return void
	 */
	public void InputManager(View v) {
		// The view passed in must contain a service_pwd EditText, because its window token is used
		// to close the keyboard.
		EditText servicePwdTv = (EditText) v.findViewById(R.id.service_pwd);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(servicePwdTv.getWindowToken(), 0); // 强制隐藏键盘
	}

	/**
	 * 
	 * 设置流量列表内容和UI的展示
	 * 
	 * @param flowWeb
	 * @return void
	 */
	private void setFlowItemView(FlowQueryResBean flowWeb) {
		// Old rows are removed first so that rendering again does not add them twice.
		mealLayout.removeAllViews();
		List<FlowBagBean> list = flowWeb.getFlowBean();
		// An empty package list keeps the scroll view hidden.
		if (list.size() != 0) {
			scrollView.setVisibility(View.VISIBLE);
			for (int i = 0; i < list.size(); i++) {
				FlowBagBean flowBean = list.get(i);
				TabApprItemView flowItem = new TabApprItemView(context);
				// The second argument is always false here. The third is true only for the last
				// row: with three packages, only i = 2 gets true.
				flowItem.setData(flowBean, false, list.size() == i + 1);
				mealLayout.addView(flowItem);
			}
		} else {
			scrollView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
