/*
 * Stand-in for the UnionPay mobile payment plug-in (not on Maven Central, and no real payment can
 * be made here). startPay opens UPPayActivity for a result, which answers at once the way the
 * plug-in does: a result Intent whose extra "pay_result" is "success", "fail" or "cancel". It
 * answers "fail" (unpaid); only a test's own call to setAnswerForTest may make it answer "success".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;

public final class UPPayPlugin {

	/** Extra of the result Intent that holds the outcome. */
	public static final String RESULT_KEY = "pay_result";

	private static String sAnswer = "fail";

	private UPPayPlugin() {
	}

	/**
	 * Opens the payment screen for the trade number tn; the outcome comes back in
	 * activity.onActivityResult with the given request code.
	 *
	 * @param mode "00" for the live system, "01" for the test system
	 */
	public static void startPay(Activity activity, String tn, String mode, int requestCode) {
		Intent intent = new Intent(activity, UPPayActivity.class);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		// UPPayActivity never reads tn or mode, so every order gets the same stored answer, unlike
		// the plug-in, which pays that order.
		activity.startActivityForResult(intent, requestCode);
	}

	/** For tests only: the outcome that the next payments answer ("success", "fail", "cancel"). */
	public static void setAnswerForTest(String answer) {
		sAnswer = answer;
	}

	static String answer() {
		return sAnswer;
	}
}
