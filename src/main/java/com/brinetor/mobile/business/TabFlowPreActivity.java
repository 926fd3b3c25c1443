/*
 * First tab of BusinessActivity, which sends a flow pre-query with the user's phone number, user
 * type and pe each time initUI runs. A successful reply is saved to
 * BusinessActivity.buinessResponseString for the appreciation tab, sets the prompt text and fills
 * a list of TabFlowPreItemView rows. While building rows, the first package with ts 2 and ct 0 has
 * its cn saved in shared preferences, and that match decides which rows are flagged. A request
 * error shows a retry layout, which calls initUI and so sends the query again.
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
import com.brinetor.mobile.business.ui.TabFlowPreItemView;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.job.fragment.StartingJobsFragment;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;

import java.util.List;

public class TabFlowPreActivity extends Activity {
	private static final String TAG = TabFlowPreActivity.class.getSimpleName();

	private Button receiveFlowButton;
	private LinearLayout mealLayout;
	
	private LinearLayout infoPage;
	private ScrollView scrollView;
	private Context context;
	private TextView promt;
	private UserInfoSharedPreferences mUserInfo;
	View layout_network_error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A click log and a count are recorded each time the activity is created.
		DBUtil.saveClickLog("1.4.1");
		HbDataBaseHelper.incrementCount(this,"1.4.1");
		
		context = this;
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
				UserInfoSharedPreferences user = new UserInfoSharedPreferences(TabFlowPreActivity.this);
				StartingJobsFragment.loadJobList(
						TabFlowPreActivity.this, user.getPhoneNumber(), null, null);
			}
		});

		layout_network_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the appreciation tab, retrying here resets the views and sends the query
				// again.
				initUI();
			}
		});

	}

	private void initUI() {
		infoPage.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
		layout_network_error.setVisibility(View.GONE);
		mealLayout.removeAllViews();
		// The request is sent from onCreate and from every retry, after all content has been
		// hidden.
		doFlowPre();
	}

	/**
	 * 开始流量预查询
	 * 
	 * 
	 * @return void
	 */
	public void doFlowPre() {
		// The loading dialog opens before the request and is closed in both the success and error
		// callbacks.
		LoadingDialog.showDialog(this);
		FlowAndApprQueryReqBean fqBean = new FlowAndApprQueryReqBean();
		fqBean.setNum(mUserInfo.getPhoneNumber());
		fqBean.setTp(mUserInfo.getUserType());
		fqBean.setPe(mUserInfo.getPe());
		HttpTools.addRequest(this, fqBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(TabFlowPreActivity.this);
				MLog.d(TAG, response);
				// An empty reply only closes the dialog, so updateUI always receives a non-empty
				// string.
				if (!StringUtils.isEmpty(response)) {
					updateUI(response);
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(TabFlowPreActivity.this);
				MLog.e(TAG, erro.toString());
				layout_network_error.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 根据返回数据的本地处理和更新UI
	 * 
	 * @param response
	 * 
	 *            void
	 */
	private void updateUI(String response) {

		// There is no empty check here because the only caller already skips empty replies.
		// Argument 0 selects how FlowQueryResBean parses the response.
		FlowQueryResBean flowWeb = new FlowQueryResBean(response, 0);
		if (!flowWeb.isSuccess()) {
			MyToast.show(context, flowWeb.getMessage(), Toast.LENGTH_LONG);
		} else {
			// Only successful responses are shared. A failed reply leaves the earlier value, so
			// the appreciation tab may show older data.
			BusinessActivity.buinessResponseString = response;
			promt.setText(flowWeb.getWp());
			setFlowItemView(flowWeb);
		}
	}

	/**
	 * 用户点击ListView的空白区域，隐藏输入键盘
	 * 
	 * @param v
	 * @return void
	 */
	public void InputManager(View v) {
		EditText servicePwdTv = (EditText) v.findViewById(R.id.service_pwd);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(servicePwdTv.getWindowToken(), 0); // 强制隐藏键盘
	}

	/**
	 * 
	 * 设置流量列表内容和UI的展示
	 * 
	 * @param flowWeb
	 * 
	 *            void
	 */
	private void setFlowItemView(FlowQueryResBean flowWeb) {
		// Old rows are removed first so that a repeated query does not add them twice.
		mealLayout.removeAllViews();
		List<FlowBagBean> list = flowWeb.getFlowBean();
		if (list.size() != 0) {
			scrollView.setVisibility(View.VISIBLE);
			// 查找 ts 为 2 且 ct 为 0 的流量包，并保存其 cn
			boolean isTransaction = false;
			for (int i = 0; i < list.size(); i++) {
				FlowBagBean flowBean = list.get(i);
				// The break keeps only the first match. If nothing matches, cn is not written and
				// any value stored earlier stays.
				if (flowBean.getTs() == 2 && flowBean.getCt() == 0) {
					isTransaction = true;
					SharedPreferencesUtil.putString(context, "cn",
							flowBean.getCn());
					break;
				}
			}
			// 初始化流量列表
			for (int i = 0; i < list.size(); i++) {
				FlowBagBean flowBean = list.get(i);
				TabFlowPreItemView flowItem = new TabFlowPreItemView(context);
				boolean flag;
				// Once any package matches, every package with ct 0 is flagged, not only the one
				// found. Packages (ts 2, ct 0), (ts 1, ct 0) and (ts 1, ct 1) give true, true,
				// false. With no match, all three give false.
				if (isTransaction && flowBean.getCt() == 0) {
					flag = true;
				} else {
					flag = false;
				}
				// The third argument is true only for the final row, where i + 1 equals the list
				// size.
				flowItem.setData(flowBean, flag, list.size() == i + 1);
				mealLayout.addView(flowItem);
			}
		} else {
			// An empty package list leaves the scroll view hidden, although the prompt text has
			// already been set.
			scrollView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
