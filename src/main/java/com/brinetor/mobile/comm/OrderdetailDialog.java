/*
 * Asks the user to confirm cancelling an order and, if they confirm, sends the change to the
 * server. The OK button dismisses the dialog and calls ModifyOrderhttp with the order id, the
 * stored phone number and type 2, while the cancel button only dismisses. A loading dialog is
 * shown on the context while the request runs, so that context must be an Activity. Only a
 * successful response reaches PriorityListener.refreshPriorityUI(true), and a failure or a
 * connection error shows a toast instead.
 */
package com.brinetor.mobile.comm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;

public class OrderdetailDialog extends Dialog {

	private TextView mLoadtext;
	private Context mContext;
	private LayoutInflater mInflater;
	private WindowManager.LayoutParams mLp;
	int width;
	int height;
	private PriorityListener listener;
	Button btn_ok, btn_cancle;
	UserInfoSharedPreferences userinfo;
	TextView dialog_top;
	String oid;

	/**
	 * 构造
	 * 
	 * @param context
	 * @param theme
	 * @param listener
	 * @param oid
	 */
	public OrderdetailDialog(Context context, int theme,
			PriorityListener listener, String oid) {
		super(context, R.style.AddressDialog);
		mContext = context;
		setCanceledOnTouchOutside(false);
		this.oid = oid;
		this.listener = listener;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.dialog_myorderdetail, null);
		userinfo = new UserInfoSharedPreferences(mContext);
		setContentView(view);
		btn_ok = (Button) view.findViewById(R.id.orderdetail_dialog_ok);
		// The click field is initialised before this constructor body runs, so it is already
		// non-null here.
		btn_ok.setOnClickListener(click);
		btn_cancle = (Button) view.findViewById(R.id.orderdetail_dialog_cancle);
		btn_cancle.setOnClickListener(click);
		dialog_top = (TextView) view.findViewById(R.id.dialog_top_message);
		dialog_top.setText("您是否要取消订单?");
		mLp = this.getWindow().getAttributes();
		mLp.gravity = Gravity.CENTER;
		mLp.dimAmount = 0.5f;
		mLp.alpha = 1.0f;
		this.getWindow().setAttributes(mLp);
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.orderdetail_dialog_ok:
				dismiss();
				// The dialog closes before the request starts, so the loading dialog and any toast
				// appear over the Activity.
				ModifyOrderhttp(oid, userinfo.getPhoneNumber(),2);
				break;
			case R.id.orderdetail_dialog_cancle:
				dismiss();
				break;
			}

		}
	};

	/*
	 * 取消或确认收货
	 */
	private void ModifyOrderhttp(String oid, String phoneNumber, int type) {
		LoadingDialog.showDialog((Activity) mContext);
		ModifyOrderReqBean bean = new ModifyOrderReqBean();
		bean.oid = oid;
		bean.num = phoneNumber;
		bean.type = type;
		 
		HttpTools.addRequest(mContext, bean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int what) {
				// The loading dialog is hidden first in both the response and the error callback,
				// so it does not stay up after a reply.
				LoadingDialog.dismissDialog((Activity) mContext);
				ModifyOrderResBean data = new ModifyOrderResBean(response);
				Log.i("debug", "hhhhhhhhhhhhhhhh"+response);
				// Only success notifies the listener, always with true. Otherwise the server's
				// message is shown as a toast.
				if (data.isSuccess()) {
					
						listener.refreshPriorityUI(true);
				
				} else {
					MyToast.show(mContext, data.getMessage());
				}

			}

			@Override
			public void onErrorResponse(VolleyError erro, int what) {
				LoadingDialog.dismissDialog((Activity) mContext);
				MyToast.show(mContext, "服务器连接失败！");
			}
		});
	}

	public interface PriorityListener {
		/**
		 * 订单修改成功后刷新界面
		 */

		public void refreshPriorityUI(boolean b);

	}
}
