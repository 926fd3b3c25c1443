/*
 * Shows a subscriber's plan usage and bill summary, and opens itself only after two network
 * replies have both succeeded. The static startMyMealActivity resets shared static state and sends
 * the plan request and the balance request in parallel. Each success stores its body in a static
 * field and raises a counter under the class lock; the reply that brings the counter to 2 calls
 * jumpMyMealPage, which validates both bodies and passes them as intent extras. Once open,
 * initData draws the usage rows and bill summary from those extras, and choosing a month in the
 * dialog fetches either the balance or that month's bill and redraws only the bill area.
 */
package com.brinetor.mobile.meal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.meal.bean.comm.BillBalanceReqBean;
import com.brinetor.mobile.meal.bean.comm.BillBalanceResBean;
import com.brinetor.mobile.meal.bean.comm.BillRequestBean;
import com.brinetor.mobile.meal.bean.comm.BillResBean;
import com.brinetor.mobile.meal.bean.comm.MealItemBean;
import com.brinetor.mobile.meal.bean.comm.MealRequestBean;
import com.brinetor.mobile.meal.bean.comm.MealResBean;
import com.brinetor.mobile.meal.view.MealListItemView;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.view.BillItemView;
import com.brinetor.mobile.view.BillSelectMonthDialog;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@ContentViewById(R.layout.activity_meal)
public class MyMealActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used for logging by the static request callbacks, which have no activity instance.
	 */
	protected static final String TAG = MyMealActivity.class.getSimpleName();
	@ViewById(R.id.ui_actionbar_meal)
	private UIActionBar mUiActionBar;
	@ViewById(R.id.meal_user_desc)
	private TextView mUserDescText;
	@ViewById(R.id.meal_user_remain)
	private TextView mUserRemainText;
	@ViewById(R.id.meal_called_min)
	private TextView mRemainCallText;
	@ViewById(R.id.meal_total_flow)
	private TextView mTotalFlowText;
	@ViewById(R.id.meal_flowed_mb)
	private TextView mRemainFlowText;
	@ViewById(R.id.meal_total_sms)
	private TextView mTotalSmsText;
	@ViewById(R.id.meal_smsed)
	private TextView mRemainSmsText;
	@ViewById(R.id.meal_desc_layout)
	private RelativeLayout mMealDescLayout;
	@ViewById(R.id.meal_total_mms)
	private TextView mTotalMmsText;
	@ViewById(R.id.meal_mmsed)
	private TextView mRemainMmsText;
	// 总通话时长
	@ViewById(R.id.meal_totalcall_min)
	private TextView mTotalCallText;
	@ViewById(R.id.call_arrow)
	private ImageView callArrow;
	@ViewById(R.id.flow_arrow)
	private ImageView flowArrow;
	@ViewById(R.id.sms_arrow)
	private ImageView smsArrow;
	@ViewById(R.id.sms_arrow2)
	private ImageView mmsArrow;
	@ViewById(R.id.r1)
	private LinearLayout callRow;
	@ViewById(R.id.r2)
	private LinearLayout flowRow;
	@ViewById(R.id.r3)
	private LinearLayout smsRow;
	@ViewById(R.id.r4)
	private LinearLayout mmsRow;
	@ViewById(R.id.r1_inner)
	private LinearLayout callContainer;
	@ViewById(R.id.r2_inner)
	private LinearLayout flowContainer;
	@ViewById(R.id.r3_inner)
	private LinearLayout smsContainer;
	@ViewById(R.id.r4_inner)
	private LinearLayout mmsContainer;
	@ViewById(R.id.bill_select_month)
	private RelativeLayout mBillMonthSelectLayer;
	@ViewById(R.id.bill_content_layout)
	private LinearLayout mBillContentLayout;
	@ViewById(R.id.bill_detail_btn)
	private TextView detailBillBtn;
	@ViewById(R.id.bill_month)
	private TextView mBillMonthText;
	/**
	 * Raw reply strings read from the intent; mBillResponse is overwritten by later month
	 * requests, so it may hold either a balance reply or a monthly bill reply, whichever was
	 * fetched last.
	 */
	private String mMealResponse;
	private String mBillResponse;
	private String phoneNum;
	/**
	 * Static because the two request callbacks run before any instance exists; startMyMealActivity
	 * resets them before each launch.
	 */
	private static String mealResponse = null;
	private static String billResponse = null;
	/**
	 * Counts finished start requests, successes and failures alike; 2 means both have returned. It
	 * is changed only inside synchronized (MyMealActivity.class).
	 */
	private static volatile int requestCounter = 0;
	/**
	 * Selected bill month as yyyyMM, taken from the device clock by default; it is what the
	 * detail-bill button sends.
	 */
	String selectMonth = getCurrentDate();
	BillSelectMonthDialog mMonthDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SingletonData.getInstance().mealFlag = true;
	}

	@Override
	public void initComponents() {
		mUiActionBar.setTitle("我的套餐");
		mUiActionBar.setOnLeftBtnToBack(this, true);
	}

	@Override
	public void addListener() {
		mMealDescLayout.setOnClickListener(this);
		mBillMonthSelectLayer.setOnClickListener(this);
		detailBillBtn.setOnClickListener(this);
		// This button has no bound field, so it is looked up directly.
		findViewById(R.id.meal_top_btn).setOnClickListener(this);
		callRow.setOnClickListener(this);
		flowRow.setOnClickListener(this);
		smsRow.setOnClickListener(this);
		mmsRow.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		// Both extras are put by jumpMyMealPage, which only starts this screen after both replies
		// parsed as successful.
		mMealResponse = intent.getStringExtra("meal");
		mBillResponse = intent.getStringExtra("bill");
		UserInfoSharedPreferences uip = new UserInfoSharedPreferences(this);
		phoneNum = uip.getPhoneNumber();

		// The two updates are independent: each shows its own toast and stops on failure without
		// affecting the other.
		updateMealUi();
		updateBillBalanceUi();
	}

	/**
	 * 初始化UI
	 * 
	 */
	private void updateMealUi() {

		MealResBean resBean = new MealResBean(mMealResponse);
		if (!resBean.isSuccess()) {
			MyToast.show(this, resBean.getMessage());
			return;
		}

		// Each count goes through convertString, so a negative value shows as "0" (for example, -5
		// gives "0" and 120 gives "120").
		int reCall = resBean.getCalledMin();
		int reFlow = resBean.getFlowedMb();
		int reSms = resBean.getSmsedNum();
		int reMms = resBean.getMmsedNum();

		String remainCall = convertString(reCall);
		String remainFlow = convertString(reFlow);
		String remainSms = convertString(reSms);
		String remainMms = convertString(reMms);

		String name;
		// An empty user name falls back to the logged-in phone number read in initData.
		if (StringUtils.isEmpty(resBean.getUserName())) {
			name = phoneNum;
		} else {
			name = resBean.getUserName();
		}
		String payType = "";
		// Only pay types 1 and 2 have labels; any other value leaves payType empty, so the
		// greeting simply omits it.
		if (resBean.getPayType() == 1) {
			payType = "预付费";
		} else if (resBean.getPayType() == 2) {
			payType = "后付费";
		}
		String money = StringUtils.formatNumber(resBean.getPu());

		mUserDescText.setText("尊敬的" + payType + "用户（" + name + "），您好！");
		mRemainCallText.setText("剩余通话：" + remainCall + "分钟");
		mTotalCallText.setText(convertString(resBean.getTotalCallMin()));
		mRemainFlowText.setText("剩余流量：" + remainFlow + "MB");
		mTotalFlowText.setText(convertString(resBean.getTotalFlowMb()));

		mRemainSmsText.setText("剩余短信：" + remainSms + "条");
		mTotalSmsText.setText(convertString(resBean.getTotalSmsNum()));
		mRemainMmsText.setText("剩余彩信：" + remainMms + "条");
		mTotalMmsText.setText(convertString(resBean.getTotalMMSNum()));
		mUserRemainText.setText("余额：" + money + "元");

		// 语音通话列表项
		if (resBean.getTotalCallMin() != 0) {
			callArrow.setVisibility(View.VISIBLE);
			List<MealItemBean> calList = resBean.getCall_Item_List();
			for (int i = 0; i < calList.size(); i++) {
				MealItemBean bean = calList.get(i);
				String item0 = bean.getNa() + ":" + convertString(bean.getNow()) + "分";
				MealListItemView itemView = new MealListItemView(this, item0, convertString(bean.getTol()),
						"总分钟");
				callContainer.addView(itemView);
			}
		}
		// 流量列表项
		if (resBean.getTotalFlowMb() != 0) {
			flowArrow.setVisibility(View.VISIBLE);
			List<MealItemBean> flowList = resBean.getFlow_Item_List();
			for (int i = 0; i < flowList.size(); i++) {
				MealItemBean bean = flowList.get(i);
				String item0 = bean.getNa() + ":" + convertString(bean.getNow()) + "M";
				MealListItemView itemView = new MealListItemView(this, item0, convertString(bean.getTol()),
						"总流量");
				flowContainer.addView(itemView);
			}
		}
		// 短信列表项
		if (resBean.getTotalSmsNum() != 0) {
			smsArrow.setVisibility(View.VISIBLE);
			List<MealItemBean> smsList = resBean.getSms_Item_List();
			for (int i = 0; i < smsList.size(); i++) {
				MealItemBean bean = smsList.get(i);
				String item0 = bean.getNa() + ":" + convertString(bean.getNow()) + "条";
				MealListItemView itemView = new MealListItemView(this, item0, convertString(bean.getTol()),
						"总条数");
				smsContainer.addView(itemView);
			}
		}
		// 彩信列表项
		if (resBean.getTotalMMSNum() != 0) {
			mmsArrow.setVisibility(View.VISIBLE);
			List<MealItemBean> mmsList = resBean.getMss_Item_List();
			for (int i = 0; i < mmsList.size(); i++) {
				MealItemBean bean = mmsList.get(i);
				String item0 = bean.getNa() + ":" + convertString(bean.getNow()) + "条";
				MealListItemView itemView = new MealListItemView(this, item0, convertString(bean.getTol()),
						"总条数");
				mmsContainer.addView(itemView);
			}
		}
	}

	/**
	 * Clamps zero and negative values to "0"; any positive value is printed as is.
	 */
	private String convertString(int i) {
		if (i <= 0) {
			return "0";
		} else {
			return String.valueOf(i);
		}
	}

	/**
	 * Builds the current-month summary from a balance reply. The shown month comes from the stored
	 * "current_system_time" preference, falling back to the device clock. The layout is cleared
	 * first, because this also runs again when "本月" is picked in the month dialog.
	 */
	private void updateBillBalanceUi() {

		BillBalanceResBean resBean = new BillBalanceResBean(mBillResponse);
		if (!resBean.isSuccess()) {
			MyToast.show(this, resBean.getMessage());
			return;
		}

		// 更改本月标题
		String currentMonth = StringUtils.convertDate(SharedPreferencesUtil.getLong(this, "current_system_time",
				System.currentTimeMillis()), "yyyy年MM月");
		// The label is always "(本月)" here, since a balance reply describes only the current month.
		mBillMonthText.setText("(本月)");

		mBillContentLayout.removeAllViews();
		mBillContentLayout.addView(new BillItemView(this, R.drawable.meal_bill_date, "账单日期",currentMonth));
		mBillContentLayout.addView(new BillItemView(this, R.drawable.meal_bill_total, "本月已使用话费：", resBean
				.getRt()));
		mBillContentLayout.addView(new BillItemView(this, R.drawable.meal_bill_money, "本月余额：", resBean
				.getOver()));
	}

	/**
	 * Expects month as yyyyMM and mBillResponse to hold a monthly bill reply. The month is
	 * reformatted to yyyy年MM月 for both the label and the date row.
	 */
	private void updateBillUi(String month) {
		BillResBean resBean = new BillResBean(mBillResponse);
		if (!resBean.isSuccess()) {
			MyToast.show(this, resBean.getMessage());
			return;
		}
		List<BillResBean.BillInfoBean> list = resBean.getList();
		String monthStr = StringUtils.convertDate(month, "yyyyMM", "yyyy年MM月");
		mBillMonthText.setText("(" + monthStr + ")");
		String currentMonth = StringUtils.convertDate(SharedPreferencesUtil.getLong(this, "current_system_time",
				System.currentTimeMillis()), "yyyyMM");
		// When the chosen month matches the stored current month, "(本月)" replaces the dated label.
		if (currentMonth.equals(month)) {
			mBillMonthText.setText("(本月)");
		}
		mBillContentLayout.removeAllViews();
		mBillContentLayout.addView(new BillItemView(this, R.drawable.meal_bill_date, "账单日期",monthStr));
		for (int i = 0; i < list.size(); i++) {
			BillResBean.BillInfoBean bean = list.get(i);
			// An "in" value of 0 gets the total icon; any other value gets the money icon. Both
			// show the item's fn label and ob value.
			if (bean.getIn() == 0) {
				mBillContentLayout.addView(new BillItemView(this, R.drawable.meal_bill_total, bean.getFn(), bean
						.getOb()));
			} else {
				mBillContentLayout.addView(new BillItemView(this, R.drawable.meal_bill_money, bean.getFn(), bean
						.getOb()));
			}
		}
	}

	@Override
	protected void onResume() {
		// The analytics resume and pause calls are paired across onResume and onPause.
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
		switch (v.getId()) {
		case R.id.meal_desc_layout:
			DBUtil.saveClickLog("1.3.1");
			HbDataBaseHelper.incrementCount(this, "1.3.1");
			Intent intent = new Intent(this, MyMealDescActivity.class);
			intent.putExtra("result", mMealResponse);
			startActivity(intent);
			break;
		// Toggles the call list, then reads the new visibility to pick the arrow: meal_up when
		// open and meal_below when closed. The other three rows follow the same pattern.
		case R.id.r1:
			callContainer
					.setVisibility(callContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			callArrow
					.setImageResource(callContainer.getVisibility() == View.VISIBLE ? R.drawable.meal_up : R.drawable.meal_below);
			break;
		case R.id.r2:
			flowContainer
					.setVisibility(flowContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			flowArrow
					.setImageResource(flowContainer.getVisibility() == View.VISIBLE ? R.drawable.meal_up : R.drawable.meal_below);
			break;
		case R.id.r3:
			smsContainer
					.setVisibility(smsContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			smsArrow
					.setImageResource(smsContainer.getVisibility() == View.VISIBLE ? R.drawable.meal_up : R.drawable.meal_below);
			break;
		case R.id.r4:
			mmsContainer
					.setVisibility(mmsContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			mmsArrow
					.setImageResource(mmsContainer.getVisibility() == View.VISIBLE ? R.drawable.meal_up : R.drawable.meal_below);
			break;
		case R.id.bill_select_month:
			// 选择月份
			DBUtil.saveClickLog("1.3.2");
			HbDataBaseHelper.incrementCount(this, "1.3.2");
			// The dialog also receives the current label text. Picking "本月" reloads the balance;
			// any other choice is converted from yyyy年MM月 to yyyyMM and loads that month's bill.
			// selectMonth is set before the request returns, so the detail button uses the new
			// month even if the load fails. The dialog is dismissed after any choice.
			mMonthDialog = new BillSelectMonthDialog(this, new BillSelectMonthDialog.OnMonthSelectListener() {
				@Override
				public void onMonthSelect(String month) {
					if (month.equals("本月")) {
						selectMonth = getCurrentDate();
						addBalanceInfo();
					} else {
						selectMonth = StringUtils.convertDate(month, "yyyy年MM月", "yyyyMM");
						addBillInfo(selectMonth);
					}
					mMonthDialog.dismiss();
				}
			}, mBillMonthText.getText().toString());
			break;
		case R.id.bill_detail_btn: // 月详单
			HbDataBaseHelper.incrementCount(this, "1.3.3");
			// Sends the month chosen last in the dialog, or the current month if none was chosen.
			MyDetailBillActivity.requestJSONDataAndStartActivity(this, selectMonth);
			break;
		case R.id.meal_top_btn: // 联络达人
			MealTopActivity.startMealTopActivity(this, phoneNum);
			break;
		default:
			break;
		}
	}

	/**
	 * The phone number is read again from preferences instead of the phoneNum field. On success
	 * the reply replaces mBillResponse and the summary is redrawn; on error the loading dialog
	 * closes and the previous bill view stays.
	 */
	private void addBalanceInfo() {
		LoadingDialog.showDialog(this);
		BillBalanceReqBean blBean = new BillBalanceReqBean();
		UserInfoSharedPreferences uip = new UserInfoSharedPreferences(this);
		blBean.setNum(uip.getPhoneNumber());
		HttpTools.addRequest(this, blBean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int actionId) {
				LoadingDialog.dismissDialog(MyMealActivity.this);
				MLog.d(tag, response);
				mBillResponse = response;
				updateBillBalanceUi();
			}

			@Override
			public void onErrorResponse(VolleyError erro, int actionId) {
				LoadingDialog.dismissDialog(MyMealActivity.this);
				MLog.e(tag, erro.toString());
			}
		});
	}

	/**
	 * month is final so the callback can pass it to updateBillUi; error handling matches
	 * addBalanceInfo.
	 */
	private void addBillInfo(final String month) {
		LoadingDialog.showDialog(this);
		BillRequestBean billBean = new BillRequestBean();
		UserInfoSharedPreferences uip = new UserInfoSharedPreferences(this);
		billBean.setNum(uip.getPhoneNumber());
		billBean.setTime(month);
		HttpTools.addRequest(this, billBean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int actionId) {
				LoadingDialog.dismissDialog(MyMealActivity.this);
				MLog.d(tag, response);
				mBillResponse = response;
				updateBillUi(month);
			}

			@Override
			public void onErrorResponse(VolleyError erro, int actionId) {
				LoadingDialog.dismissDialog(MyMealActivity.this);
				MLog.e(tag, erro.toString());
			}
		});
	}

	/**
	 * Entry point for opening this screen. The counter and stored bodies are cleared first so that
	 * results from an earlier launch cannot count; then both requests are sent without waiting for
	 * each other.
	 */
	public static void startMyMealActivity(final Activity context, String phoneNum) {
		LoadingDialog.showDialog(context);
		requestCounter = 0;
		mealResponse = null;
		billResponse = null;

		requestMeal(context, phoneNum);
		requestBill(context, phoneNum);
	}

	private static void requestMeal(final Activity context, String phoneNum) {
		MealRequestBean mealRb = new MealRequestBean();
		mealRb.setNum(phoneNum);
		HttpTools.addRequest(context, mealRb, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int actionId) {
				MLog.d(TAG, response);
				mealResponse = response;
				// The body is stored before taking the lock. The increment and check share the
				// lock, so only the callback that makes the count 2 launches the page.
				synchronized (MyMealActivity.class) {
					requestCounter++;
					if (requestCounter == 2) {
						jumpMyMealPage(context);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int actionId) {
				LoadingDialog.dismissDialog(context);
				// If the count is still below 2, the bill request has not returned, so it is
				// cancelled by its tag; a fresh bean is built only to read that tag. If the other
				// request had already succeeded, the count reaches 2 here, but a failure never
				// launches the page.
				synchronized (MyMealActivity.class) {
					requestCounter++;
					// 另一个请求尚未返回
					if (requestCounter < 2) {
						// 取消bill请求
						BillBalanceReqBean blBean = new BillBalanceReqBean();
						HttpTools.cancelWithTag(blBean.getRequestTag());
					}
				}
				// Every failure shows this toast, whatever the order of the replies.
				MyToast.show(context, "网络连接失败，请稍后重试");
				MLog.e(TAG, erro.toString());
			}
		});
	}

	/**
	 * Mirrors requestMeal with the roles swapped: it stores billResponse and, on failure, cancels
	 * the meal request.
	 */
	private static void requestBill(final Activity context, String phoneNum) {
		BillBalanceReqBean blBean = new BillBalanceReqBean();
		blBean.setNum(phoneNum);
		HttpTools.addRequest(context, blBean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int actionId) {
				MLog.d(TAG, response);
				billResponse = response;
				synchronized (MyMealActivity.class) {
					requestCounter++;
					if (requestCounter == 2) {
						jumpMyMealPage(context);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int actionId) {
				LoadingDialog.dismissDialog(context);
				synchronized (MyMealActivity.class) {
					requestCounter++;
					// 另一个请求尚未返回
					if (requestCounter < 2) {
						// 取消meal请求
						MealRequestBean mealRb = new MealRequestBean();
						HttpTools.cancelWithTag(mealRb.getRequestTag());
					}
				}
				MyToast.show(context, "网络连接失败，请稍后重试");
				MLog.e(TAG, erro.toString());
			}
		});
	}

	/**
	 * Runs inside the class lock from whichever success callback reached 2. Bill validity is
	 * checked before meal validity, so only the first failure's message appears. The click log
	 * uses the singleton's jumpMenuId if it is set, and "1.3" otherwise.
	 */
	private static void jumpMyMealPage(final Activity context) {
		LoadingDialog.dismissDialog(context);
		BillBalanceResBean billBean = new BillBalanceResBean(billResponse);
		MealResBean mealBean = new MealResBean(mealResponse);

		if (!billBean.isSuccess()) {
			MyToast.show(context, billBean.getMessage());
		} else if (!mealBean.isSuccess()) {
			MyToast.show(context, mealBean.getMessage());
		} else {
			// 记录点击日志
			String menuId = SingletonData.getInstance().jumpMenuId;
			if (!TextUtils.isEmpty(menuId)) {
				DBUtil.saveClickLog(menuId);
			} else {
				DBUtil.saveClickLog("1.3");
			}

			Intent intent = new Intent(context, MyMealActivity.class);
			intent.putExtra("meal", mealResponse);
			intent.putExtra("bill", billResponse);
			context.startActivity(intent);
		}
	}

	/**
	 * 获取当前年月yyyyMM
	 */
	@SuppressLint("SimpleDateFormat")
	private static String getCurrentDate() {
		// Uses the device clock and default time zone, unlike the bill views, which prefer the
		// stored "current_system_time".
		SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
		return format.format(new Date());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static reply strings; the counter is not reset here, because
		// startMyMealActivity resets it on the next launch.
		mealResponse = null;
		billResponse = null;
	}
}
