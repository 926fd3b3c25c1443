/*
 * Shows a centered dialog with a message and one input, asking for a new six-character service
 * password. On confirm the input is trimmed and checked, and a valid value opens the messaging app
 * with prefilled text addressed to a fixed number; cancel only closes the dialog. The constructor
 * calls initControl once, which builds the view and wires both buttons to the shared clickDo
 * listener.
 */
package com.brinetor.mobile.wom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.gz.R;

/**
 * 修改密码临界菜单弹层
 * 
 */
public class LoginIsPsdSimpleDialog extends Dialog {
	Context mContext;
	LayoutInflater inflater;
	private WindowManager.LayoutParams mLp;
	int width, height;
	Button btn_ok;
	Button btn_cancle;
	EditText edit_new_psd;
	String phone;
	TextView text_message;
	String message;

	public LoginIsPsdSimpleDialog(Context context, String phone, String message) {
		super(context, R.style.AddressDialog);
		mContext = context;
		this.phone = phone;
		this.message = message;
		initControl();
	}

	View.OnClickListener clickDo = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.logindialog_ok:
					String pwd = edit_new_psd.getText().toString().trim();
					// These two checks reject any length other than six after trimming; the next
					// branch rejects two fixed values and the part of phone from index 5 on, which
					// is the last six characters of an 11-character phone, so phone must be at
					// least five characters long.
					if (pwd.length() < 6 || pwd.length() > 6)
						Toast.makeText(mContext, "请输入6位服务密码", Toast.LENGTH_SHORT).show();
					else if (pwd.equals("000000") || pwd.equals("123456") || pwd.equals(phone.substring(5)))
						Toast.makeText(mContext, "您的密码过于简单、请重新输入", Toast.LENGTH_SHORT).show();
					else {
						dismiss();
						MLog.d("LoginIsPsdSimpleDialog", "pwd1");
						// 通过短信修改服务密码
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:10010"));
						// This only opens a prefilled message for the user to send; the code does
						// not send anything itself.
						intent.putExtra("sms_body", "MMCZ#" + pwd + "#");
						mContext.startActivity(intent);
						MLog.d("LoginIsPsdSimpleDialog", "pwd2");
					}

					break;
				case R.id.logindialog_cancle:
					dismiss();
					break;
			}
		}
	};

	private void initControl() {
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_loginispsdsimple, null);

		btn_ok = (Button) view.findViewById(R.id.logindialog_ok);
		btn_cancle = (Button) view.findViewById(R.id.logindialog_cancle);

		edit_new_psd = (EditText) view.findViewById(R.id.logindialog_modify_psd);
		text_message = (TextView) view.findViewById(R.id.logindialog_message);

		text_message.setText(message);

		btn_ok.setOnClickListener(clickDo);

		btn_cancle.setOnClickListener(clickDo);

		// 获取对话框对应的Window所关联LayoutParams对象
		mLp = getWindow().getAttributes();

		// 将窗口居中
		mLp.gravity = Gravity.CENTER;
		// 设置背景色不透明度,其中0为完全透明,1为完全不透明
		mLp.dimAmount = 0.5f;
		// Dims whatever lies behind the dialog by half while the dialog itself stays fully opaque.
		mLp.alpha = 1f;
		// 设置属性
		getWindow().setAttributes(mLp);
		setContentView(view);

	}
}
