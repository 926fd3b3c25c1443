/*
 * Starts the payment SDK for the chosen mode. Only the UnionPay mode is handled, and any other
 * mode is only logged. The result arrives later in the calling activity's onActivityResult under
 * REQUEST_CODE_PAY, so that activity must check this code.
 */
package com.brinetor.mobile.utils;

import android.app.Activity;

import com.brinetor.mobile.wom.bean.payment.UpPay;
import com.unionpay.uppay.UPPayPlugin;

/**
 * 支付方式：按支付方式打开对应的支付控件，支付结果由控件通过调用页面的 onActivityResult 返回（extra "pay_result"：success、fail、cancel）
 */
public class PaymentModeUtils {
	private static final String TAG = PaymentModeUtils.class.getSimpleName();

	/** 银联手机支付 */
	public static final int PAY_MODE_UPPAY = 2;

	/** 打开支付控件的请求码 */
	public static final int REQUEST_CODE_PAY = 10;

	/**
	 * 发起支付
	 * 
	 * @param activity 接收支付结果的页面
	 * @param payMode 支付方式，目前只有 {@link #PAY_MODE_UPPAY}
	 * @param upPay 支付信息：交易流水号 tn 和环境类型（"00" 正式环境）
	 */
	public static void PayMent(Activity activity, int payMode, UpPay upPay) {
		if (payMode == PAY_MODE_UPPAY) {
			MLog.d(TAG, "银联支付 tn=" + upPay.getTn());
			// tn and type are passed to the plugin unchanged, and upPay must not be null here.
			UPPayPlugin.startPay(activity, upPay.getTn(), upPay.getType(), REQUEST_CODE_PAY);
		} else {
			MLog.e(TAG, "不支持的支付方式：" + payMode);
		}
	}
}
