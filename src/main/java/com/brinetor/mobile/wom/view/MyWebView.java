package com.brinetor.mobile.wom.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

/**
 * 应用内的WebView，带一个供网页调用的 JS 对象（以 "android" 之名注册）
 */
public class MyWebView extends WebView {

	private final JsObject jsObject = new JsObject();

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public JsObject getJsObject() {
		return jsObject;
	}

	/**
	 * 网页可调用的方法：取当前用户号码、客户端版本，关闭页面
	 */
	public class JsObject {

		@JavascriptInterface
		public String getPhoneNumber() {
			return UserInfoSharedPreferences.isLogin(getContext())
					? UserInfoSharedPreferences.getPhoneNumber(getContext()) : "";
		}

		@JavascriptInterface
		public String getVersion() {
			return AppInfo.getVersion(getContext());
		}

		@JavascriptInterface
		public void close() {
			post(new Runnable() {
				@Override
				public void run() {
					if (getContext() instanceof Activity) {
						((Activity) getContext()).finish();
					}
				}
			});
		}
	}
}
