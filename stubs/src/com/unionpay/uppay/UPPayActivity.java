/*
 * Stand-in for the UnionPay payment plug-in's screen: it takes no payment and returns at once
 * with "pay_result" set to UPPayPlugin's answer ("fail", i.e. unpaid, unless a test set another).
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra(UPPayPlugin.RESULT_KEY, UPPayPlugin.answer());
		setResult(RESULT_OK, data);
		finish();
	}
}
