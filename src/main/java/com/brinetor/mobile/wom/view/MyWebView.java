/*
 * WebView that tracks whether the current page is on the app server and hands its JsObject to
 * pages. The phone-number and close calls work only while that flag is set; the version goes to
 * any page.
 */
package com.brinetor.mobile.wom.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

/**
 * 应用内的WebView，带一个供网页调用的 JS 对象（以 "android" 之名注册）
 */
public class MyWebView extends WebView {

	private final JsObject jsObject = new JsObject();
	/**
	 * volatile because the JavaScript bridge calls JsObject on a different thread from the one
	 * calling setAppPage; false until setAppPage is first called.
	 */
	private volatile boolean appPage;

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
	 * 记下当前页面的地址：只有应用服务器(Configs.SERVER_URL 的协议、主机、端口)上的页面可用本地接口
	 */
	public void setAppPage(String url) {
		Uri page = Uri.parse(String.valueOf(url)), server = Uri.parse(Configs.SERVER_URL);
		appPage = server.getScheme().equals(page.getScheme()) && server.getHost().equals(page.getHost())
				&& server.getPort() == page.getPort();
	}

	public boolean isAppPage() {
		return appPage;
	}

	/**
	 * 网页可调用的方法：取当前用户号码、客户端版本，关闭页面
	 */
	public class JsObject {

		@JavascriptInterface
		public String getPhoneNumber() {
			return appPage && UserInfoSharedPreferences.isLogin(getContext())
					? UserInfoSharedPreferences.getPhoneNumber(getContext()) : "";
		}

		@JavascriptInterface
		public String getVersion() {
			return AppInfo.getVersion(getContext());
		}

		@JavascriptInterface
		public void close() {
			if (!appPage) {
				return;
			}
			// The bridge calls in on its own thread, so finish is posted to the UI thread.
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
