/*
 * Shows one data-bag offer as a list row with a name, a description and an action button whose
 * label and click depend on the bean's ts value. When ts is 1 the button orders the bag; when it
 * is 2 the button unsubscribes. A click opens a password dialog, and the entered service password
 * is checked over HTTP. A passing check chains to an order request or an unsubscribe request. Each
 * network callback posts a message with a code from 0 to 4 to one Handler, which drives the
 * loading dialog, toasts, follow-up requests and result dialogs, using the shared fields flowBean,
 * num, pwd and mDialog.
 */
package com.brinetor.mobile.business.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.business.TabFlowPreActivity;
import com.brinetor.mobile.business.bean.comm.CheckPwdReqBean;
import com.brinetor.mobile.business.bean.comm.FlowBagBean;
import com.brinetor.mobile.business.bean.comm.FlowConDuctReqBean;
import com.brinetor.mobile.business.bean.comm.FlowConDuctResBean;
import com.brinetor.mobile.business.bean.comm.FlowUnConDuctReqBean;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;

public class TabFlowPreItemView extends LinearLayout {
	private static final String TAG = "FlowPreItemView";

	/**
	 * Holds the hosting activity; the constructor's cast throws ClassCastException if the view is
	 * built with any other Context.
	 */
	private TabFlowPreActivity mContext;

	private FlowBagBean flowBean;
	private TextView flowname;
	private TextView flowContent;

	private Button transbtn;
	/**
	 * Phone number read once at construction and sent with every request this row makes.
	 */
	private String num;
	/**
	 * Last password entered in the dialog; flowConduct reads it after the check passes.
	 */
	private String pwd;
	/**
	 * Kept as a field so a failed password check (case 3) can show the same dialog again.
	 */
	private Dialog mDialog;
	private View lineView;

	public TabFlowPreItemView(Context context) {
		super(context);
		mContext = (TabFlowPreActivity) context;

		initCompnents();
		initData();
	}

	private void initCompnents() {
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing attachToRoot true makes the inflated children part of this layout, so the
		// findViewById calls below search this view.
		inflater.inflate(R.layout.flowpre_item, this, true);

		flowname = (TextView) findViewById(R.id.meal_name);
		flowContent = (TextView) findViewById(R.id.meal_explain);
		transbtn = (Button) findViewById(R.id.meal_banli);
		lineView = findViewById(R.id.line_view);
	}

	private void initData() {
		num = new UserInfoSharedPreferences(mContext).getPhoneNumber();
	}

	/**
	 * Must run before any click, since the listeners read flowBean. isLastItem true hides the divider;
	 * isTransaction true makes a click only show a toast.
	 */
	public void setData(FlowBagBean fBean, boolean isTransaction, boolean isLastItem) {
	    // The last row in the list hides its divider.
	    lineView.setVisibility(isLastItem?GONE:VISIBLE);
		flowBean = fBean;
		// Must come after flowBean is assigned, because addListence branches on flowBean.getTs().
		addListence(isTransaction);
		flowname.setText(flowBean.getCn());
		flowContent.setText(flowBean.getCi());
	}

	private void addListence(final boolean isTransaction) {
		final int whileColor = mContext.getResources().getColor(
				R.color.white_color);
		final int blackColor = mContext.getResources().getColor(
				R.color.text_color);
		// Only ts 1 and 2 are handled; any other value leaves the button with its layout defaults
		// and no click listener.
		if (flowBean.getTs() == 1) {// 办理
			transbtn.setText("办理");
			transbtn.setTextColor(whileColor);
			transbtn.setBackgroundResource(R.drawable.blue_btn_bg);
			transbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					MLog.d(TAG, "vb.getPd() : " + flowBean.getCo());
					// Click statistics id; it is stored in the click log and its counter is
					// incremented before the dialog opens.
					String msgId = "1.4.3";
					DBUtil.saveClickLog(msgId);
					HbDataBaseHelper.incrementCount(mContext, msgId);
					transactionDialogShow(isTransaction);
				}
			});
		} else if (flowBean.getTs() == 2) {// 已办理
			transbtn.setText("已办理");
			transbtn.setTextColor(blackColor);
			transbtn.setBackgroundResource(R.color.white_color);
			// Always passes false, so the unsubscribe dialog opens even for rows built with
			// isTransaction true.
			transbtn.setOnClickListener(v -> transactionDialogShow(false));
		}
	}

	/**
	 * Maps what 1, 2 or 3 to a pair of click ids and picks the first id when the row is already
	 * ordered (ts 2).
	 */
	private void statisticsCount(int what) {
		String msgId = null;
		switch (what) {
		case 1:
			msgId = flowBean.getTs() == 2 ? "1.9.5" : "1.9.2";
			break;
		case 2:
			msgId = flowBean.getTs() == 2 ? "1.9.6" : "1.9.3";
			break;
		case 3:
			msgId = flowBean.getTs() == 2 ? "1.9.7" : "1.9.4";
			break;
		}
		DBUtil.saveClickLog(msgId);
		HbDataBaseHelper.incrementCount(mContext, msgId);
	}

	/**
	 * 办理的弹出框设置
	 */
	private void transactionDialogShow(boolean isTransaction) {

		if (isTransaction) {
			// Uses the saved "cn" name up to the first full-width bracket; for example "A（月）"
			// gives "A". Without a bracket the whole string is used, and a missing value gives an
			// empty name.
			String oldCn = SharedPreferencesUtil.getString(mContext, "cn", "");
			int indexs = oldCn.indexOf("（");
			if (indexs == -1) {
				indexs = oldCn.length();
			}
			MyToast.show(mContext, "您已办理" + oldCn.substring(0, indexs)
					+ "，不能重复办理其他流量包业务！");
		} else {
			final View view = LayoutInflater.from(mContext).inflate(
					R.layout.insure_service_pwd_dialog2, null);
			// A new dialog is built on each click and replaces the previous one in mDialog.
			mDialog = new Dialog(mContext);
			view.setPadding(32, 0, 32, 0);
			// show() comes before setContentView and getWindow. The background is fully
			// transparent, so only the layout's own background shows. The padding of 32 is in raw
			// pixels.
			mDialog.show();
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mDialog.setContentView(view);

			TextView dialogTop = (TextView) view.findViewById(R.id.dialog_top);
			String mTitle = flowBean.getCn();

			final EditText servicePwdTv = (EditText) view
					.findViewById(R.id.service_pwd);
			final Button dialogOkTv = (Button) view
					.findViewById(R.id.login_insure_ok);
			// Any ts other than 1 gets the unsubscribe wording.
			if (flowBean.getTs() == 1) {
				dialogTop.setText("办理" + mTitle);
				dialogOkTv.setText("确认办理");
			} else { dialogTop.setText("退订" + mTitle); dialogOkTv.setText("确认退订"); }

			Button cancelTv = (Button) view.findViewById(R.id.login_insure_cancel);
			dialogOkTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the dialog view to the activity's InputManager before the password is
					// read.
					mContext.InputManager(view);
					pwd = servicePwdTv.getText().toString();
					// An empty password shows a toast and leaves the dialog open.
					if (TextUtils.isEmpty(pwd)) {
						MyToast.show(mContext, "请输入服务密码！");
						return;
					} else {
						// Dismissed rather than discarded, so case 3 can show it again with the
						// entered text still in place.
						mDialog.dismiss();
					}

					validateWomPass(pwd);

				}
			});
			cancelTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
		}
	}

	private void validateWomPass(String pwd) {
		// The loading dialog stays up across the chained check-then-act requests and is dismissed
		// by message 1, 2 or 4, or by a failed check.
		handler.sendEmptyMessage(0);
		CheckPwdReqBean cpBean = new CheckPwdReqBean();
		cpBean.setNum(num);
		cpBean.setPwd(pwd);
		HttpTools.addRequest(mContext, cpBean,
				new HttpTools.ResponseListener() {

					@Override
					public void onResponse(String response, int requestCode) {

						MLog.d(TAG, response);
						// Message 3 carries the password-check result, which the Handler turns
						// into the next request.
						sendHandlerMessage(3, new BaseResponseBean(response));
					}

					@Override
					public void onErrorResponse(VolleyError erro, int requestCode) {
						MLog.d(TAG, erro.toString());
						// Message 1 is shared by all three requests for any network error; it
						// dismisses the loading dialog and shows a generic toast.
						handler.sendEmptyMessage(1);
					}
				});
	}

	private void flowConduct() {
		FlowConDuctReqBean fdBean = new FlowConDuctReqBean();
		fdBean.setNum(num);
		fdBean.setCo(flowBean.getCo());
		fdBean.setPwd(pwd);
		// pt is always "0"; ct is turned into a string by concatenation with an empty string.
		fdBean.setPt("0");
		fdBean.setCt(flowBean.getCt() + "");
		HttpTools.addRequest(mContext, fdBean,
				new HttpTools.ResponseListener() {

					@Override
					public void onResponse(String response, int requestCode) {

						MLog.d(TAG, response);
						// Parsed as FlowConDuctResBean so that case 2 can cast it back and pass it
						// to updateView.
						sendHandlerMessage(2, new FlowConDuctResBean(response));

					}

					@Override
					public void onErrorResponse(VolleyError erro, int requestCode) {
						MLog.e(TAG, erro.toString());
						handler.sendEmptyMessage(1);

					}
				});

	}

	private void doUnsubscribe() {
		FlowUnConDuctReqBean fcdBean = new FlowUnConDuctReqBean();
		fcdBean.setNum(num);
		// The unsubscribe request carries only the number and the bag code, not the password.
		fcdBean.setCode(flowBean.getCo());
		HttpTools.addRequest(mContext, fcdBean,
				new HttpTools.ResponseListener() {

					@Override
					public void onResponse(String response, int requestCode) {

						MLog.d(TAG, response);
						// Message 4 carries the unsubscribe result.
						sendHandlerMessage(4, new BaseResponseBean(response));

					}

					@Override
					public void onErrorResponse(VolleyError erro, int requestCode) {
						MLog.e(TAG, erro.toString());
						handler.sendEmptyMessage(1);

					}
				});

	}

	/**
	 * 提示信息框
	 */
	private void showTransactionDialogInfo(String title, final FlowBagBean fBean) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.notice_confirm_dialog, null);
		final Dialog dialog = new Dialog(mContext);
		view.setPadding(32, 0, 32, 0);
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(view);

		TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
		dialogTitle.setText(title);

		TextView contentTv = (TextView) view
				.findViewById(R.id.dialog_content);
		contentTv.setText("或者编辑短信【" + fBean.getPc() + "】发送到10010即可办理。"
				+ fBean.getCn());

		Button dialogOkTv = (Button) view.findViewById(R.id.dialog_ok);
		Button cancelTv = (Button) view.findViewById(R.id.dialog_cancel);
		dialogOkTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// ACTION_SENDTO with an smsto: URI targets SMS apps, and the sms_body extra fills
				// in the message text.
				Uri smsToUri = Uri.parse("smsto:10010");
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", fBean.getPc());
				mContext.startActivity(intent);
			}
		});

		cancelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Shows the order result: the title uses getXfe, followed by three pairs of response values,
	 * the first two in MB and the third in yuan.
	 */
	private void updateView(FlowConDuctResBean conductWeb) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.manage_call_back_pwd_dialog, null);
		final Dialog dialog = new Dialog(mContext);
		view.setPadding(32, 0, 32, 0);
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(view);

		TextView titleRemain = (TextView) view
				.findViewById(R.id.transaction_title_remain);
		TextView flowRemain = (TextView) view
				.findViewById(R.id.transaction_flow_remain);
		TextView flowRemainNow = (TextView) view
				.findViewById(R.id.transaction_flow_now);
		TextView flowPer = (TextView) view
				.findViewById(R.id.transaction_flow_per);
		TextView flowPerNow = (TextView) view
				.findViewById(R.id.transaction_flow_per_now);
		TextView flowFee = (TextView) view.findViewById(R.id.transaction_flow_fee);
		TextView flowFeeNow = (TextView) view
				.findViewById(R.id.transaction_flow_fee_now);
		Button backPwdOk = (Button) view.findViewById(R.id.transaction_flow_ok);

		titleRemain.setText(conductWeb.getXfe() + "元流量包订购成功!");
		flowRemain.setText(conductWeb.getSyo() + " MB");
		flowRemainNow.setText(conductWeb.getSyt() + " MB");
		flowPer.setText(conductWeb.getRjo() + " MB");
		flowPerNow.setText(conductWeb.getRjt() + " MB");
		flowFee.setText(conductWeb.getHfo() + " 元");
		flowFeeNow.setText(conductWeb.getHft() + " 元");

		backPwdOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Asks the host activity to run doFlowPre after the user closes the result dialog.
				mContext.doFlowPre();
			}
		});
	}

	private void sendHandlerMessage(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this view. This field
	 * is initialised before the constructor body runs, so all messages are handled on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				LoadingDialog.showDialog(mContext);
				break;
			case 1:
				LoadingDialog.dismissDialog(mContext);
				MyToast.show(mContext, "网络连接失败，请稍后再试！");
				break;
			// Case 2 handles the order result; the toast below shows the server message whether or
			// not the order succeeded.
			case 2:
				LoadingDialog.dismissDialog(mContext);

				BaseResponseBean result = (BaseResponseBean) msg.obj;
				if (result.isSuccess()) {
					int blackColor = mContext.getResources().getColor(
							R.color.text_color);
					// Disabling the button stops further clicks, because the ts 1 listener stays
					// attached.
					transbtn.setEnabled(false);
					transbtn.setText("已办理");
					transbtn.setTextColor(blackColor);
					transbtn.setBackgroundResource(R.color.white_color);
					updateView((FlowConDuctResBean) result);
				}
				MyToast.show(mContext, result.getMessage());

				break;
			case 3:
				// The loading dialog is not dismissed on a passing check, because the chained
				// request is still running. A row with ts 1 orders the bag and any other row
				// unsubscribes.
				BaseResponseBean checkResult = (BaseResponseBean) msg.obj;
				if (checkResult.isSuccess()) {
					if (flowBean.getTs() == 1) {
						// 办理
						flowConduct();
					} else doUnsubscribe();
				} else {
					LoadingDialog.dismissDialog(mContext);
					String message = checkResult.getMessage();
					if (!TextUtils.isEmpty(message)) {
						MyToast.show(mContext, message);
					}
					// Shows the password dialog again so the user can retry; an empty server
					// message skips the toast.
					mDialog.show();
				}
				break;

			case 4:
				LoadingDialog.dismissDialog(mContext);
				BaseResponseBean unsubscribeResult = (BaseResponseBean) msg.obj;

				// After a successful unsubscribe the activity runs doFlowPre; the server message
				// is shown in both outcomes.
				if (unsubscribeResult.isSuccess()) {
					mContext.doFlowPre();
				}
				MyToast.show(mContext, unsubscribeResult.getMessage());
				break;
			default:
				break;
			}
		}

	};

}
