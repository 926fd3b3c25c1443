/*
 * Shows the result of a submitted order: its number, its total and its payment mode. It also runs
 * payment for that order. The static startReferOrderActivity posts the order and, on success,
 * opens this screen with the server response and the goods as extras, which initData reads back.
 * Tapping pay now asks the server for a payment number, hands it to PaymentModeUtils, and
 * onActivityResult passes the returned outcome to payResult and requestUppayResult. Leaving the
 * screen goes through toMyOrderPage, which opens MyOrderActivity and finishes this one.
 */
package com.brinetor.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.bean.NowPayReqBean;
import com.brinetor.mobile.bean.NowPayResBean;
import com.brinetor.mobile.bean.PayResultReqBean;
import com.brinetor.mobile.bean.ReferOderSuccessReqBean;
import com.brinetor.mobile.bean.ReferOderSuccessResBean;
import com.brinetor.mobile.comm.GoodsDetailResBean;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MallManager;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.PaymentModeUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.payment.UpPay;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 提交订单成功界面
 */
@ContentViewById(R.layout.activity_refer_order)
public class ReferOrderActivity extends BaseActivity {

	private static final String TAG = ReferOrderActivity.class.getSimpleName();

	@ViewById(R.id.ui_actionbar_refer_order)
	private UIActionBar mUIActionBar;

	@ViewById(R.id.order_num_text)
	private TextView mOrderNumText;

	@ViewById(R.id.order_money_text)
	private TextView mOrderMoneyText;

	@ViewById(R.id.mode_payment_text)
	private TextView mModePaymentText;

	@ViewById(R.id.order_now_pay)
	private Button mOrderNowPayBtn;

	@ViewById(R.id.order_pay_later_btn)
	private Button mOrderPayLaterBtn;

	/**
	 * Server response for the submitted order, read from the "data" extra; its oid is shown and is
	 * sent with both the pay request and the result report.
	 */
	private ReferOderSuccessResBean mReferOderSuccessBean;

	private GoodsDetailResBean mDgoods;

	/**
	 * Set only by a successful pay-now response; requestUppayResult later reads its number as the
	 * payment serial.
	 */
	private NowPayResBean mNowPayBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIsFinishAmin(false);
		MallManager.getManager().addActivity(this);
	}

	@Override
	public void initComponents() {
		super.initComponents();
		// The left action-bar button is hidden, so this screen is left through the two buttons or
		// the back key, all of which route to the order list.
		mUIActionBar.setOnLeftBtnHide();
		mUIActionBar.setTitle(getString(R.string.up_load_order_success));
	}

	@Override
	public void addListener() {
		super.addListener();

		mOrderNowPayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HbDataBaseHelper.incrementCount(ReferOrderActivity.this, "2.1.1.1.4.3.1");
				// Disabled until the request fails or the payment result returns, so repeated taps
				// cannot send a second pay request while one is pending.
				mOrderNowPayBtn.setEnabled(false);
				NowPayRequest();
			}
		});

		mOrderPayLaterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HbDataBaseHelper.incrementCount(ReferOrderActivity.this, "2.1.1.1.4.3.2");
				// Type 2 is the same order-list page used for a failed or cancelled payment and
				// for the back key.
				toMyOrderPage(2);
			}
		});
	}

	@Override
	public void initData() {
		super.initData();

		// Both extras are put by startReferOrderActivity under these exact keys; updateUI
		// dereferences both objects, so the screen needs both.
		mReferOderSuccessBean = (ReferOderSuccessResBean) getIntent()
				.getSerializableExtra("data");
		mDgoods = (GoodsDetailResBean) getIntent().getSerializableExtra("Dgoods");

		updateUI();
	}

	private void updateUI() {

		mOrderNumText.setText(mReferOderSuccessBean.getOid());
		// The total is unit price times quantity, for example 12.5 × 3 = 37.5, which shows as
		// "￥37.50".
		mOrderMoneyText.setText("￥"+hold2(mDgoods.getPrice() * mDgoods.getBuyNum()));
		mModePaymentText.setText(R.string.uppay);
	}

	/**
	 * 保留两位小数
	 * 
	 * @param d
	 * @return
	 */
	private String hold2(Double d) {
		// Rounds to two decimals in the default locale, for example 3.456 becomes "3.46".
		return String.format("%.2f", d);
	}

	/**
	 * Submits the order with pay mode 2 and the delivery address held in
	 * GoodsDetailActivity.address, then opens this screen only when the server reports success.
	 * Every outcome (success, server failure or network error) dismisses the loading dialog and
	 * calls context.btnclick().
	 */
	public static void startReferOrderActivity(final ConfirOrderActivity context,final GoodsDetailResBean  dgoods) {
		LoadingDialog.showDialog(context);

		final UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(
				context);
		ReferOderSuccessReqBean bean = new ReferOderSuccessReqBean();

		bean.setNum(userInfo.getPhoneNumber());
		bean.setPm(2);
		bean.setGid(dgoods.getGid());
		bean.setBn(dgoods.getBuyNum());
		bean.setAid(GoodsDetailActivity.address.aid);
		bean.setGs(dgoods.getSpecs());
		HttpTools.addRequest(context, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int tag) {
				MLog.d(TAG, "response="+response);
				LoadingDialog.dismissDialog(context);

				ReferOderSuccessResBean data = new ReferOderSuccessResBean(
						response);
				if (data.isSuccess()) {
					Intent intent = new Intent(context,
							ReferOrderActivity.class);
					intent.putExtra("data", data);
					intent.putExtra("Dgoods",dgoods);
					context.startActivity(intent);
					context.btnclick();
				} else {
					MyToast.show(context, data.getMessage());
					context.btnclick();
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int tag) {

				LoadingDialog.dismissDialog(context);
				MyToast.show(context, R.string.connection_server_faild,
						Toast.LENGTH_SHORT);
				context.btnclick();
			}
		});
	}

	/**
	 * Requests a payment number for this order and passes it to PaymentModeUtils.PayMent with mode
	 * 2 and type "00". The payment result comes back through onActivityResult.
	 */
	private void NowPayRequest() {
		LoadingDialog.showDialog(this);
		final UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(
				this);

		NowPayReqBean bean = new NowPayReqBean();
		bean.setNum(userInfo.getPhoneNumber());
		bean.setOid(mReferOderSuccessBean.getOid());

		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int tag) {
				MLog.d(TAG, "response="+response);
				LoadingDialog.dismissDialog(ReferOrderActivity.this);

				// Kept in a field rather than a local because requestUppayResult needs its number
				// after the payment screen returns.
				mNowPayBean = new NowPayResBean(response);
				if (mNowPayBean.isSuccess()) {
					DBUtil.saveClickLog("2.1.1.1.4.3.1");
					UpPay uppay = new UpPay();
					uppay.setTn(mNowPayBean.getNo());
					uppay.setType("00");
					PaymentModeUtils.PayMent(ReferOrderActivity.this,
							2, uppay);
				} else {
					// Re-enabling here and in onErrorResponse lets the user retry after a failed
					// request.
					mOrderNowPayBtn.setEnabled(true);
					MyToast.show(ReferOrderActivity.this,
							mNowPayBean.getMessage());
				}

			}

			@Override
			public void onErrorResponse(VolleyError erro, int tag) {

				mOrderNowPayBtn.setEnabled(true);
				LoadingDialog.dismissDialog(ReferOrderActivity.this);
				MyToast.show(ReferOrderActivity.this,
						R.string.connection_server_faild, Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-enabled on any return, even one without data, in which case no result is reported.
		mOrderNowPayBtn.setEnabled(true);
		if (data != null) {
			payResult(data);
		}
	}

	private void payResult(Intent data) {
		/*
		 * 处理银联手机支付控件返回的支付结果
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		// Result code sent to the server: "success" gives 0, "fail" keeps 1, "cancel" gives -1.
		// Any other string also keeps 1, but no page is opened for it.
		int an = 1;
		if (str.equalsIgnoreCase("success")) {
			an = 0;
			toMyOrderPage(3);
		} else if (str.equalsIgnoreCase("fail")) {
			MyToast.show(this, R.string.pay_fail, Toast.LENGTH_LONG);
			toMyOrderPage(2);
		} else if (str.equalsIgnoreCase("cancel")) {
			an = -1;
			toMyOrderPage(2);
			MyToast.show(this, R.string.pay_cancel, Toast.LENGTH_LONG);
		}

		// Runs for every result string, so the server hears about failures and cancellations too.
		requestUppayResult(an);
	}

	/**
	 * Opens the order list with the given Type (3 after a successful payment, 2 otherwise) and
	 * finishes this activity, so back does not return to it.
	 */
	private void toMyOrderPage(int type) {

		Intent intent = new Intent(this, MyOrderActivity.class);
		intent.putExtra("Type", type);
		startActivity(intent);
		finish();
	}


	/**
	 * Reports the payment outcome for this order and serial number; the response is only logged
	 * and errors are ignored.
	 */
	private void requestUppayResult(int an) {
		UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(this);
		PayResultReqBean bean = new PayResultReqBean();
		bean.setNum(userInfo.getPhoneNumber());
		bean.setOid(mReferOderSuccessBean.getOid());
		bean.setRc(an);
		bean.setTn(mNowPayBean.getNo());

		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int tag) {
				MLog.d(TAG, response);

			}

			@Override
			public void onErrorResponse(VolleyError erro, int tag) {

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the order list before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			toMyOrderPage(2);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with UmengUtils.onResume below, so every pause has a matching resume call.
		UmengUtils.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengUtils.onResume(this);
		
	}
}
