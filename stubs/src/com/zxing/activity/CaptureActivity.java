/*
 * Stand-in for the zxing QR-scan screen (com.zxing.activity.CaptureActivity), which needs a camera.
 * No camera here: the scanned text is taken from the "result" extra of the starting intent (the
 * screen then returns at once), or typed into a field. It is handed back as a scan would be:
 * RESULT_OK with the text in the "result" extra.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	private EditText mInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String given = getIntent().getStringExtra("result");
		if (!TextUtils.isEmpty(given)) {
			returnResult(given);
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView hint = new TextView(this);
		hint.setText("扫描二维码（无摄像头，请输入二维码内容）");
		layout.addView(hint);
		mInput = new EditText(this);
		layout.addView(mInput);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = mInput.getText().toString().trim();
				if (!TextUtils.isEmpty(text)) {
					returnResult(text);
				}
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}

	private void returnResult(String text) {
		Intent data = new Intent();
		data.putExtra("result", text);
		setResult(RESULT_OK, data);
		finish();
	}
}
