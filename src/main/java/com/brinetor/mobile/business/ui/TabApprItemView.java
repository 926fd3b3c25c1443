/*
 * Shows one flow package as a list row whose button drives ordering or cancelling it. setData
 * binds a FlowBagBean and picks the button state from its ts value; a tap opens a password dialog,
 * and the password is checked on the server before an order or cancel request is sent. Each
 * network callback posts a numbered message to one Handler, which manages the loading dialog,
 * toasts and follow-up requests, so the steps run as 0, then 3, then 2 or 4, with 1 on any network
 * error. flowBean, num, pwd and mDialog are the state these steps share.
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
import com.brinetor.mobile.business.TabAppreciationActivity;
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

public class TabApprItemView extends LinearLayout {
	private static final String TAG = "FlowPreItemView";

	private Button transbtn;
	private TextView flowname;
	private TextView flowContent;
	private View lineView;
	/**
	 * The constructor casts the given Context, so the row can only be built from a
	 * TabAppreciationActivity; any other context throws ClassCastException.
	 */
	private TabAppreciationActivity mContext;
	private FlowBagBean flowBean;
	private Dialog mDialog;
	/**
	 * Password typed in the dialog, kept so flowConduct can send it after the server check
	 * succeeds.
	 */
	private String pwd;
	/**
	 * Phone number read once at construction in initData; every request from this row uses it.
	 */
	private String num;

	public TabApprItemView(Context context) {
		super(context);
		mContext = (TabAppreciationActivity) context;
		initCompnents();
		initData();
	}

	private void initCompnents() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with attachToRoot true, so the layout's views become children of this row and
		// the findViewById calls below find them.
		li.inflate(R.layout.flowpre_item, this, true);
		flowname = (TextView) findViewById(R.id.meal_name);
		flowContent = (TextView) findViewById(R.id.meal_explain);
		transbtn = (Button) findViewById(R.id.meal_banli);
		lineView = findViewById(R.id.line_view);

	}

	private void initData() {
		UserInfoSharedPreferences uiSP = new UserInfoSharedPreferences(mContext);
		num = uiSP.getPhoneNumber();
	}

	/**
	 * isLastItem true hides the divider. isTransaction true means a package is already held, so a tap
	 * shows a toast instead of the password dialog.
	 */
	public void setData(FlowBagBean vb, boolean isTransaction, boolean isLastItem) {
		lineView.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
		flowBean = vb;

		// Must run after flowBean is set, because addListence reads its ts; setData must therefore
		// be called before the button can be tapped.
		addListence(isTransaction);
		flowname.setText(flowBean.getCn());
		flowContent.setText(flowBean.getCi());
	}

	private void addListence(final boolean isTransaction) {
		int whileColor = mContext.getResources().getColor(R.color.white_color);
		int blackColor = mContext.getResources().getColor(R.color.text_color);

		// For ts values other than 1 and 2, nothing here sets text, colour or a listener on the
		// button.
		if (flowBean.getTs() == 1) {//办理
			transbtn.setText("办理");
			transbtn.setTextColor(whileColor);
			transbtn.setBackgroundResource(R.drawable.blue_btn_bg);
			transbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MLog.d(TAG, "vb.getPd() : " + flowBean.getCo());
					// Records the tap under the id 1.4.3 both in the click log and in the counter
					// before the dialog opens.
					DBUtil.saveClickLog("1.4.3");
					HbDataBaseHelper.incrementCount(mContext, "1.4.3");
					transactionDialogShow(isTransaction);
				}
			});
		} else if (flowBean.getTs() == 2) {//已办理
			transbtn.setText("已办理");
			transbtn.setTextColor(blackColor);
			transbtn.setBackgroundResource(R.color.white_color);
			// A held package always goes to the dialog, and since ts is 2 the dialog offers
			// cancelling rather than ordering.
			transbtn.setOnClickListener(v -> transactionDialogShow(false));
		}

	}

	private void statisticsCount(int what) {
		String menuId = null;
		switch (what) {
		case 1:
			if (flowBean.getTs() == 2) {
				menuId = "1.9.5";
			} else {
				menuId = "1.9.2";
			}
			break;
		case 2:
			if (flowBean.getTs() == 2) {
				menuId = "1.9.6";
			} else {
				menuId = "1.9.3";
			}
			break;
		case 3:
			if (flowBean.getTs() == 2) {
				menuId = "1.9.7";
			} else {
				menuId = "1.9.4";
			}
			break;
		default:
			break;
		}
		DBUtil.saveClickLog(menuId);
		HbDataBaseHelper.incrementCount(mContext, menuId);
	}

	private void transactionDialogShow(boolean isTransaction) {
		// Only the ts 1 button passes the flag from setData. When it is set, the toast names the
		// stored package: a saved cn of "A包（月）" is cut before the full-width parenthesis to "A包",
		// and with no parenthesis the whole value is used.
		if (isTransaction) {
			String oldCn = SharedPreferencesUtil.getString(mContext, "cn", "");
			int index = oldCn.indexOf("（");
			if (index == -1)
				index = oldCn.length();
			MyToast.show(mContext, "您已办理" + oldCn.substring(0, index) + "，不能重复办理其他流量包业务！");
		} else {
			editTransactDialog();
		}
	}

	private void editTransactDialog() {
		final View view = LayoutInflater.from(mContext).inflate(
				R.layout.insure_service_pwd_dialog2, null);
		// Kept in a field so handler case 3 can show it again after a failed password check.
		mDialog = new Dialog(mContext);
		view.setPadding(32, 0, 32, 0);
		mDialog.show();
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.setContentView(view);

		TextView title = (TextView) view.findViewById(R.id.dialog_top);
		String mTitle = flowBean.getCn();
		final EditText servicePwdTv = (EditText) view
				.findViewById(R.id.service_pwd);
		Button ok = (Button) view.findViewById(R.id.login_insure_ok);

		// ts 1 labels the dialog as ordering; any other value, including 2, labels it as
		// cancelling, matching the branch in handler case 3.
		if (flowBean.getTs() == 1) {// 办理
			title.setText("办理" + mTitle);
			ok.setText("确认办理");
		} else { title.setText("退订" + mTitle); ok.setText("确认退订"); }

		Button cancel = (Button) view.findViewById(R.id.login_insure_cancel);

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.InputManager(view);

				pwd = servicePwdTv.getText().toString();
				// An empty password keeps the dialog open and sends nothing.
				if (TextUtils.isEmpty(pwd)) {
					MyToast.show(mContext, "请输入服务密码！");
					return;
				}
				mDialog.dismiss();
				// The password is checked first; message 3 then orders or cancels.
				validateWomPass(pwd);
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

	}

	private void validateWomPass(String pwd) {
		// Message 0 opens the loading dialog; it stays up until a later message 1, 2 or 4, or a
		// failed 3, dismisses it.
		handler.sendEmptyMessage(0);
		CheckPwdReqBean cpBean = new CheckPwdReqBean();
		cpBean.setNum(num);
		cpBean.setPwd(pwd);
		HttpTools.addRequest(mContext, cpBean,
				new HttpTools.ResponseListener() {

					@Override
					public void onResponse(String response, int requestCode) {
						MLog.d(TAG, response);
						// The password check only needs the base success flag and message, so the
						// plain BaseResponseBean is enough.
						sendHandlerMessage(3, new BaseResponseBean(response));
					}

					@Override
					public void onErrorResponse(VolleyError erro,
							int requestCode) {
						MLog.d(TAG, erro.toString());
						handler.sendEmptyMessage(1);
					}
				});
	}

	private void flowConduct() {
		FlowConDuctReqBean fdBean = new FlowConDuctReqBean();
		fdBean.setNum(num);
		// Sends the package code, the saved password, a fixed pt of "1" and the package count as
		// text, e.g. ct 3 becomes "3".
		fdBean.setCo(flowBean.getCo());
		fdBean.setPwd(pwd);
		fdBean.setPt("1");
		fdBean.setCt(String.valueOf(flowBean.getCt()));
		HttpTools.addRequest(mContext, fdBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int requestCode) {
				MLog.d(TAG, response);
				// Message 2 is the only one carrying a FlowConDuctResBean, which handler case 2
				// relies on when it casts.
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
		// Unlike ordering, the cancel request carries no password; it is sent only after handler
		// case 3 has seen a successful check.
		FlowUnConDuctReqBean fcdBean = new FlowUnConDuctReqBean();
		fcdBean.setNum(num);
		fcdBean.setCode(flowBean.getCo());
		HttpTools.addRequest(mContext, fcdBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int requestCode) {
				MLog.d(TAG, response);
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
	 * Built with the no-argument constructor, so messages are handled on the thread that created
	 * the row, where its views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				LoadingDialog.showDialog(mContext);
				break;

			case 1:
				LoadingDialog.dismissDialog(mContext);
				MyToast.show(mContext, "网络连接失败，请稍后再试！");
				break;

			case 2:
				LoadingDialog.dismissDialog(mContext);
				BaseResponseBean conductResult = (BaseResponseBean) msg.obj;
				if (conductResult.isSuccess()) {
					int blackColor = mContext.getResources().getColor(
							R.color.text_color);
					// Disabling the button and restyling it as held stops a second order from this
					// row without rebuilding it.
					transbtn.setEnabled(false);
					transbtn.setText("已办理");
					transbtn.setTextColor(blackColor);
					transbtn.setBackgroundResource(R.color.white_color);
					updateView((FlowConDuctResBean) conductResult);
				}

				// The server message is shown whether or not the order succeeded.
				MyToast.show(mContext, conductResult.getMessage());
				break;
			case 3:
				BaseResponseBean result = (BaseResponseBean) msg.obj;
				if (result.isSuccess()) {
					// Success leaves the loading dialog up because the next request follows at
					// once.
					if (flowBean.getTs() == 1) {
						flowConduct();
					} else doUnsubscribe();
				} else {
					LoadingDialog.dismissDialog(mContext);
					String message = result.getMessage();
					if (!TextUtils.isEmpty(message)) {
						MyToast.show(mContext, message);
					}
					// Reopens the same password dialog, still holding the typed text, so the user
					// can retry.
					mDialog.show();
				}

				break;
			case 4:
				LoadingDialog.dismissDialog(mContext);
				BaseResponseBean bean = (BaseResponseBean) msg.obj;
				if (bean.isSuccess()) {
					// A successful cancel asks the activity to run doFlowPre, the same call the
					// order summary's OK button makes.
					mContext.doFlowPre();
				}
				MyToast.show(mContext, bean.getMessage());
				break;

			default:
				break;
			}
		};

	};

	@SuppressWarnings("unused")
	private void showTransactionDialogInfo(String msg, final FlowBagBean fBean) {
		final View view = LayoutInflater.from(mContext).inflate(
				R.layout.notice_confirm_dialog, null);
		final Dialog dialog = new Dialog(mContext);
		view.setPadding(32, 0, 32, 0);
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(view);

		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		title.setText(msg);
		TextView contentTv = (TextView) view.findViewById(R.id.dialog_content);
		contentTv.setText("或者编辑短信【" + fBean.getPc() + "】发送到10010即可办理。"+ fBean.getCn());
		Button ok = (Button) view.findViewById(R.id.dialog_ok);
		Button cancel = (Button) view.findViewById(R.id.dialog_cancel);

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Uri smsToUri = Uri.parse("smsto:10010");
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", fBean.getPc());
				mContext.startActivity(intent);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Shows the before-and-after summary of a successful order. With syo 500 and syt 1524, the
	 * remain lines read "500 MB" and "1524 MB", and a fee of 12.5 reads "12.5 元".
	 */
	private void updateView(FlowConDuctResBean conductWeb) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.manage_call_back_pwd_dialog, null);
		final Dialog dialog = new Dialog(mContext);
		view.setPadding(32, 0, 32, 0);
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(view);

		TextView title = (TextView) view
				.findViewById(R.id.transaction_title_remain);
		TextView flowRemain = (TextView) view
				.findViewById(R.id.transaction_flow_remain);
		TextView flowRemainNow = (TextView) view
				.findViewById(R.id.transaction_flow_now);
		TextView flowPer = (TextView) view.findViewById(R.id.transaction_flow_per);
		TextView flowPerNow = (TextView) view
				.findViewById(R.id.transaction_flow_per_now);
		TextView fee = (TextView) view.findViewById(R.id.transaction_flow_fee);
		TextView feeNow = (TextView) view.findViewById(R.id.transaction_flow_fee_now);
		final Button ok = (Button) view.findViewById(R.id.transaction_flow_ok);

		title.setText(conductWeb.getXfe() + "元流量包订购成功!");
		flowRemain.setText(conductWeb.getSyo() + " MB");
		flowRemainNow.setText(conductWeb.getSyt() + " MB");
		flowPer.setText(conductWeb.getRjo() + " MB");
		flowPerNow.setText(conductWeb.getRjt() + " MB");
		fee.setText(conductWeb.getHfo() + " 元");
		feeNow.setText(conductWeb.getHft() + " 元");

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Closing the summary hands control back to the activity through doFlowPre.
				mContext.doFlowPre();
			}
		});
	}

	/**
	 * Wraps a response bean into a message so the handler processes it on its own thread; what
	 * selects the case.
	 */
	private void sendHandlerMessage(int what, Object object) {
		Message message = new Message();
		message.what = what;
		message.obj = object;
		handler.sendMessage(message);
	}
}
