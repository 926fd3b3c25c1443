/*
 * Shows a centred notice with a single OK button, and tapping outside the notice does not close
 * it. Confirming, or pressing back, sends message 1 to the caller's Handler and then closes the
 * dialog, so the caller reacts in its own message handling.
 */
package com.brinetor.mobile.comm;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.brinetor.mobile.wom.gz.R;

public class ModifyOrderDialog extends Dialog {
	Handler handler;
	private Context mContext;
	private LayoutInflater mInflater;
	Button btn_ok;
	private WindowManager.LayoutParams mLp;

	public ModifyOrderDialog(Context context, final Handler handler) {

		super(context, R.style.AddressDialog);
		this.handler = handler;
		setCanceledOnTouchOutside(false);
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.dialog_modifyorder, null);
		setContentView(view);
		btn_ok = (Button) view.findViewById(R.id.modifyorder_dialog_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message is sent before dismissing, so the handler receives it even though
				// the dialog is gone when the message is processed.
				handler.sendEmptyMessage(1);
				dismiss();
			}
		});

		mLp = this.getWindow().getAttributes();

		mLp.gravity = Gravity.CENTER;
		mLp.dimAmount = 0.5f;
		mLp.alpha = 1.0f;
		this.getWindow().setAttributes(mLp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			handler.sendEmptyMessage(1);
			ModifyOrderDialog.this.dismiss();
		}
		// Every key is reported as unhandled. Back is dealt with above, and other keys get no
		// dialog handling because super is not called.
		return false;

	}
}
