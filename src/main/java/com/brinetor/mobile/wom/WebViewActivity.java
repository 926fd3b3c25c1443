/*
 * Hosts an in-app browser for a URL passed in the intent, with optional back/forward buttons and
 * JavaScript bridges for page control and payment. onCreate sets the layout, then getIntentData
 * fills title, URL and flags into views that initComponents has already looked up. It then either
 * shows the network-error layer or calls openWeb, which configures the WebView, registers the
 * "wom", "android" and "uppay" bridges and loads the URL with a phone-number header. startPay from
 * JavaScript launches a payment; onActivityResult maps its "pay_result" into a state code and
 * calls the page's pay_result function. The upPay and resultIndex fields allow only one payment at
 * a time.
 */
package com.brinetor.mobile.wom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinetor.mobile.utility.VideoPlayerActivity;
import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.PaymentModeUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.bean.payment.UpPay;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.MyWebView;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    
    protected static final String TAG = WebViewActivity.class.getSimpleName();
    
    private String title;
    private String urlStr;
    private boolean use;
    
    public UIActionBar mUIActionBar;
    private MyWebView webView;
    private RelativeLayout networkErrLayer;
    RelativeLayout controlBar;
    
    ImageView webBack, webAdvance;
    /**
     * Starts true and becomes false on the first load error, and nothing shown resets it; after
     * any error the back key finishes instead of navigating history.
     */
    private boolean noLoadError = true;
    
    private boolean showBar = false;
    private boolean isZoom = true;
    
    /**
     * Created on the main thread during construction, so bridge methods, which WebView calls on a
     * background thread, post UI work through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views exist when the base class
        // initialises components.
        setContentView(R.layout.activity_web_browser);
        super.onCreate(savedInstanceState);
        // getIntentData uses mUIActionBar and controlBar, which initComponents assigns, so it must
        // run after super.onCreate.
        getIntentData();
        if (GetSystemInfo.getNetWorkType(this) == GetSystemInfo.NET_NONE) {
            networkErrLayer.setVisibility(View.VISIBLE);
        } else {
            openWeb(urlStr);
        }
    }
    
    private void getIntentData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        urlStr = intent.getStringExtra("url");
        use = intent.getBooleanExtra("use", false);
        isZoom = intent.getBooleanExtra("zoom", true);
        showBar = intent.getBooleanExtra("showBar", false);
        if (!TextUtils.isEmpty(title)) {
            mUIActionBar.setTitle(title);
        }
        // The "showBar" extra defaults to false, so the back/forward bar is hidden unless the
        // caller asks for it.
        controlBar.setVisibility(showBar ? View.VISIBLE : View.GONE);
    }
    
    @Override
    public void initComponents() {
        mUIActionBar = (UIActionBar) findViewById(R.id.ui_actionbar_home);
        webView = (MyWebView) findViewById(R.id.web);
        networkErrLayer = (RelativeLayout) findViewById(R.id.network_err);
        controlBar = (RelativeLayout) findViewById(R.id.control_bar);
        webBack = (ImageView) findViewById(R.id.webkit_back);
        webAdvance = (ImageView) findViewById(R.id.webkit_advance);
        
        mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
        mUIActionBar.setOnLeftBtnToBack(this, true);
    }
    
    @Override
    public void addListener() {

        mUIActionBar.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webBack.setOnClickListener(this);
        webAdvance.setOnClickListener(this);
    }
    
    private void openWeb(String url) {
        LoadingDialog.showDialog(this);
        webView.setWebViewClient(new WebViewClient() {
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                MLog.e(TAG, "errorCode:" + errorCode + ",description:" + description);
                // Recording the error makes the back key close the activity instead of returning
                // to a page that failed.
                noLoadError = false;
                LoadingDialog.dismissDialog(WebViewActivity.this);
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every navigation updates the page that isAppPage checks, so the bridges answer
                // according to the page currently loading.
                webView.setAppPage(url);
            }
            
            // Returning true stops the WebView from loading tel:, sms: and rtsp: links itself and
            // hands them to other activities; all other URLs get the default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = true;
                if (url.startsWith("tel:") || url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("rtsp://")) {
                    // If no app can open the rtsp stream, startActivity throws and the URL goes to
                    // VideoPlayerActivity instead.
                    try {
                        Intent mIntent = new Intent();
                        mIntent.setAction(android.content.Intent.ACTION_VIEW);
                        mIntent.setData(Uri.parse(url));
                        startActivity(mIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent i = new Intent(WebViewActivity.this, VideoPlayerActivity.class);
                        i.putExtra("url", url);
                        startActivity(i);
                    }
                } else {
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
                return ret;
            }
            
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The loading dialog closes only when a page reaches 100%; a failed load closes it
                // in onReceivedError instead.
                if (newProgress == 100) {
                    LoadingDialog.dismissDialog(WebViewActivity.this);
                }
            }
        });
        // 下载链接交给外部应用打开
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                // An exception, such as no app handling the URL, is only printed, and the download
                // is dropped.
                try {
                    Intent mIntent = new Intent();
                    mIntent.setAction(android.content.Intent.ACTION_VIEW);
                    mIntent.setData(Uri.parse(url));
                    startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 添加JS接口(只应答应用服务器上的页面，见 MyWebView.setAppPage)
        webView.setAppPage(url);
        // Three bridges are exposed: page control as "wom", the view's own object as "android" and
        // payment as "uppay". The two bridge classes here refuse calls when isAppPage is false.
        webView.addJavascriptInterface(new JavaScripdtObject(), "wom");
        webView.addJavascriptInterface(webView.getJsObject(), "android");
        webView.addJavascriptInterface(new JavaScriptUPPay(), "uppay");
        WebSettings websetting = webView.getSettings();
        websetting.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        websetting.setBuiltInZoomControls(true);
        // The FAR default zoom below applies only when the "zoom" extra is true or absent.
        websetting.setSupportZoom(false);
        // With caching off, every load comes from the network.
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websetting.setDomStorageEnabled(true);
        if (isZoom) {
            websetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        // 打开新页面时，自适应屏幕
        websetting.setUseWideViewPort(true);
        websetting.setLoadWithOverviewMode(true);
        Map<String, String> heads = new HashMap<String, String>();
        UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(WebViewActivity.this);
        String phoneNum = userInfo.getPhoneNumber();
        // Every initial load sends the stored phone number in the x-up-calling-line-id header;
        // later navigations inside the page do not add it.
        heads.put("x-up-calling-line-id", phoneNum);
        MLog.d(TAG, "url--->" + url);
        webView.loadUrl(url, heads);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.webkit_back:
                webView.goBack();
                break;
            case R.id.webkit_advance:
                webView.goForward();
                break;
        }
    }
    
    /**
     * Back steps through web history while loads have succeeded and history exists, and otherwise
     * closes the activity. Menu is consumed so nothing else handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 捕捉返回键并执行web返回上一步操作
                if (noLoadError && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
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
    
    /**
     * Methods called from page JavaScript as "wom"; they do nothing unless the current page passes
     * isAppPage.
     */
    public class JavaScripdtObject {
        @JavascriptInterface
        public void showControlBar(String message) {
            if (!webView.isAppPage()) {
                return;
            }
            final String fMessage = message;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the exact string "1" shows the bar; any other value, including null,
                    // hides it.
                    showBar = "1".equals(fMessage);
                    controlBar.setVisibility(showBar ? View.VISIBLE : View.GONE);
                }
            });
        }
        
        @JavascriptInterface
        public void setTitle(String message) {
            if (!webView.isAppPage()) {
                return;
            }
            // The title is stored on the bridge thread and applied on the main thread, where an
            // empty or null value clears the action bar title.
            title = message;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(title)) {
                        mUIActionBar.setTitle(title);
                    } else {
                        mUIActionBar.setTitle("");
                    }
                }
            });
        }
        
    }
    
    /**
     * Set to 1 when startPay launches a payment and back to 0 by payResult; onActivityResult reads
     * "pay_result" only while it is 1.
     */
    private int resultIndex;
    /**
     * Non-null while a payment is in progress; startPay ignores new requests until payResult or an
     * empty result clears it.
     */
    private UpPay upPay;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data, such as the payment screen closing without one, abandons the
        // payment so a new one can start.
        if (data == null) {
            upPay = null;
            return;
        }
        switch (resultIndex) {
            case 1:
                String str = data.getExtras().getString("pay_result");
                payResult(str);
                break;
        }
    }
    
    /**
     * Maps the payment result to a state: success gives 0, fail 1, cancel -1 and repeat 2, and any
     * other text keeps 1. Example: "cancel" produces {"state":"-1","id":tn,"sysBackUrl":url}.
     */
    private void payResult(String str) {
        int state = 1;
        if (str.equalsIgnoreCase("success")) {
            state = 0;
        } else if (str.equalsIgnoreCase("fail")) {
            state = 1;
        } else if (str.equalsIgnoreCase("cancel")) {
            state = -1;
        } else if (str.equalsIgnoreCase("repeat")) {
            state = 2;
        }
        
        // The values are put into the JSON without escaping, and the JSON is passed as an object
        // literal to the page's pay_result function.
        String json = "{\"state\":\"" + state + "\",\"id\":\"" + upPay.getTn() + "\",\"sysBackUrl\":\"" + upPay.getSysBackUrl() + "\"}";
        webView.loadUrl("javascript:pay_result(" + json + ")");
        // Clearing both fields lets startPay accept the next payment.
        resultIndex = 0;
        upPay = null;
    }
    
    /**
     * Exposed as "uppay"; starts a payment only from an app page and only while no other payment
     * is pending.
     */
    public class JavaScriptUPPay {
        @JavascriptInterface
        public void startPay(String message) {
            if (upPay == null && webView.isAppPage()) {
                upPay = new UpPay(message);
                if (!TextUtils.isEmpty(upPay.getTn())) {
                    resultIndex = 1;
                    PaymentModeUtils.PayMent(WebViewActivity.this, 2, upPay);
                } else {
                    // A missing transaction number fails at once; the result is posted to the main
                    // thread because loadUrl must run there.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            payResult("fail");
                        }
                    });
                }
            }
        }
    }
    
}
