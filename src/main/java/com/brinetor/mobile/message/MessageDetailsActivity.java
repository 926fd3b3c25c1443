/*
 * Shows one message's detail page in a WebView. onCreate reads the message id, bar flag and push
 * flag from the Intent, plus the stored phone number. It then builds the views, configures the
 * WebView and loads a URL built from those values. Without network, an error panel replaces the
 * WebView and nothing loads. The WebView client drives the progress bar and enables the back and
 * forward buttons from its history, and leaving a push-launched screen reopens the message list in
 * push mode.
 */
package com.brinetor.mobile.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.mobile.message.bean.comm.MessageDetailReqBean;
import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.MyWebView;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * @Description: 消息详情
 * 
 */
public class MessageDetailsActivity extends BaseActivity implements View.OnClickListener {

	private MyWebView messageWebview;
	private LinearLayout errorImage;
	private TextView errorShow, errorTextShow;
	private static final String TAG = MessageDetailsActivity.class.getName();
	protected static final int INFO_SUCCESS = 1;
	private ImageView webBack, webAdvance;
	private RelativeLayout barLayout;
	private ProgressBar progressBar;
	private String messageId;
	private String phoneNum;
	private int isShowBar;
	private UIActionBar mUiActionBar;
	private boolean push = false;// 推送标识
	private boolean isShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_details);
		// Set on open as well as by the list's item tap, so the flag is set however this screen is
		// reached.
		SingletonData.getInstance().readNewMessageFlag = true;
		// 从intent中获得数据
		getIntentData();
		// getIntentData must run first, since the URL and the bar visibility come from the fields
		// it fills.
		initComponent();

	}

	@Override
	public void LeftToFinish() {
		if (push) {
			Intent mIntent = new Intent(this, MessageCenterListActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mIntent.putExtra("push", push);
			startActivity(mIntent);
		}
		finish();
	}

	// 从intent中获得数据
	private void getIntentData() {
		Intent mIntent = getIntent();
		messageId = mIntent.getStringExtra("msgId");
		// A missing extra defaults to 0, which keeps the navigation bar hidden; only the value 1
		// shows it in initComponent.
		isShowBar = mIntent.getIntExtra("isShowBar", 0);
		push = mIntent.getBooleanExtra("isPush", false);
		UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(this);
		phoneNum = userInfo.getPhoneNumber();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initComponent() {
		mUiActionBar = (UIActionBar) findViewById(R.id.ui_actionbar_message_detail);
		mUiActionBar.setTitle("消息详情");
		mUiActionBar.setOnLeftBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (push) {
					Intent mIntent = new Intent(MessageDetailsActivity.this,
							MessageCenterListActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					mIntent.putExtra("push", push);
					startActivity(mIntent);
				}
				finish();
			}
		});
		webBack = (ImageView) findViewById(R.id.webkit_back);
		webAdvance = (ImageView) findViewById(R.id.webkit_advance);
		webBack.setOnClickListener(this);
		webAdvance.setOnClickListener(this);
		errorImage = (LinearLayout) findViewById(R.id.myMealerrorImg);
		errorTextShow = (TextView) findViewById(R.id.error_text_show);
		errorShow = (TextView) findViewById(R.id.error_show);
		messageWebview = (MyWebView) findViewById(R.id.message_webview);
		barLayout = (RelativeLayout) findViewById(R.id.r1);
		if (isShowBar == 1) {
			barLayout.setVisibility(View.VISIBLE);
		}

		progressBar = (ProgressBar) findViewById(R.id.details_progressbar);
		initWebView();
		loadWebView();

	}

	/** 初始化Webview **/
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		messageWebview.getSettings().setJavaScriptEnabled(true);
		// Page scripts can call the object returned by getJsObject under the global name
		// "android"; this relies on JavaScript being enabled on the line above.
		messageWebview.addJavascriptInterface(messageWebview.getJsObject(), "android");
		messageWebview.requestFocus();
		messageWebview.setWebViewClient(new MyWebViewClient());
		messageWebview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				MLog.d(TAG, "newProgress=" + newProgress);
				progressBar.setProgress(newProgress);
				progressBar.postInvalidate();
			}

		});

		// 监听下载功能，当用户点击下载链接的时候，直接调用系统的浏览器来下载
		messageWebview.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				// startActivity throws ActivityNotFoundException when no app handles the URL;
				// catching it keeps a download tap from closing the screen.
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 加载webview **/
	private void loadWebView() {
		// When isNetworkOK fails, it has already swapped in the error panel, so nothing else
		// happens here.
		if (isNetworkOK()) {
			errorImage.setVisibility(View.GONE);
			messageWebview.setVisibility(View.VISIBLE);
			// History is cleared before loading, so onPageFinished finds nothing to go back to for
			// the new message.
			messageWebview.clearHistory();
			messageWebview.clearView();
			String url = generateUrl();
			MLog.d(TAG, "消息详情地址-----》" + url);
			messageWebview.setAppPage(url);
			messageWebview.loadUrl(url);
		}
	}

	/**
	 * 生成url
	 * 
	 * @return
	 */
	private String generateUrl() {
		MessageDetailReqBean mdRe = new MessageDetailReqBean();
		mdRe.setNum(phoneNum);
		mdRe.setNi(messageId);
		// The detail is fetched by loading this URL in the WebView; HttpTools builds it from the
		// phone number and message id.
		return HttpTools.getRequestUrl(this, mdRe);
	}

	/** 判断网络是否可用 **/
	private boolean isNetworkOK() {
		boolean flag = true;
		if (GetSystemInfo.getNetWorkType(this) == GetSystemInfo.NET_NONE) {
			// ANDing with false makes flag false whenever there is no network; otherwise it stays
			// true.
			flag = flag & false;
			String errMessage = getResources().getString(R.string.network_error_prompt);
			loadErrorMessage(false, errMessage);
		}
		return flag;
	}

	/** 设置错误页面信息 **/
	private void loadErrorMessage(boolean canShowButton, String errMsg) {
		messageWebview.setVisibility(View.GONE);
		errorImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		// An empty message leaves the panel's existing text in place.
		if (!TextUtils.isEmpty(errMsg)) {
			errorTextShow.setText(errMsg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webkit_back:
			messageWebview.goBack();
			break;
		case R.id.webkit_advance:
			messageWebview.goForward();
			break;
		default:
			break;
		}
	}

	/**
	 * Page lifecycle: onPageStarted shows the bar at 0, the chrome client fills it, and
	 * onPageFinished hides it and refreshes the back and forward buttons.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
			isShow = true;
			// Each button's enabled state and icon follow the WebView's history after every
			// finished page.
			if (messageWebview.canGoBack()) {
				webBack.setEnabled(true);
				webBack.setImageResource(R.drawable.webkit_back_bg);
			} else {
				webBack.setEnabled(false);
				webBack.setImageResource(R.drawable.webkit_back_gone);
			}
			if (messageWebview.canGoForward()) {
				webAdvance.setEnabled(true);
				webAdvance.setImageResource(R.drawable.webkit_advance_bg);
			} else {
				webAdvance.setEnabled(false);
				webAdvance.setImageResource(R.drawable.webkit_advance_gone);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			messageWebview.setAppPage(url);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			MLog.d(TAG, "消息详情跳转地址:" + url);
			// Returning the default result lets the WebView load the link itself rather than
			// handing it to another app.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			MLog.d(TAG, "errorCode=" + errorCode);
			// Progress is hidden and the view cleared, but the error panel stays hidden; it only
			// appears for the no-network case in isNetworkOK.
			progressBar.setVisibility(View.GONE);
			view.clearView();
			isShow = false;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengUtils.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengUtils.onResume(this);
	}

	@Override
	public void onBackPressed() {
		// Same push handling as LeftToFinish: the list is reopened in push mode before finishing.
		if (push) {
			Intent mIntent = new Intent(this, MessageCenterListActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mIntent.putExtra("push", push);
			startActivity(mIntent);
		}
		finish();
	}

}
