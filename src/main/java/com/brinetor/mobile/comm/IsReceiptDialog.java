/*
 * Builds a centred confirmation dialog that reuses the order-detail layout, with its top message
 * replaced by a question about confirming receipt. The buttons do nothing until setListener is
 * called. One listener then serves both buttons, so it must tell them apart by view id and dismiss
 * the dialog itself.
 */
package com.brinetor.mobile.comm;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brinetor.mobile.wom.gz.R;

public class IsReceiptDialog extends Dialog {
	private LayoutInflater mInflater;
	private Context context;
	private WindowManager.LayoutParams mLp;
	Button btn_ok,btn_cancle;
	IsReceiptDialog dialog;
	TextView dialog_top;
	public IsReceiptDialog(Context context) {
		super(context, R.style.AddressDialog);
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.dialog_myorderdetail, null);
		 btn_ok = (Button) view.findViewById(R.id.orderdetail_dialog_ok);
		 btn_cancle = (Button) view.findViewById(R.id.orderdetail_dialog_cancle);
		 dialog_top = (TextView) view.findViewById(R.id.dialog_top_message);
		 dialog_top.setText("是否确定收货?");
		// The window attributes are applied before setContentView, and the content view is
		// attached last.
		mLp = this.getWindow().getAttributes();
		mLp.gravity = Gravity.CENTER;
		mLp.dimAmount = 0.5f;
		mLp.alpha = 1.0f;
		this.getWindow().setAttributes(mLp);
		this.setContentView(view);
	}

	/**
	 * Both buttons get the same listener, so the click's view id, orderdetail_dialog_ok or
	 * orderdetail_dialog_cancle, tells which one was pressed.
	 */
	public void setListener(View.OnClickListener listener) {
		btn_ok.setOnClickListener(listener);
		btn_cancle.setOnClickListener(listener);
	}
}
