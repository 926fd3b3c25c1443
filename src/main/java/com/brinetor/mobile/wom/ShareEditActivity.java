/*
 * Lets the user edit text and post it to one of two microblog services, chosen by the
 * ShareContent's way value (2 or 3). initData reads the ShareContent and an optional menu-id array
 * from the intent. auth then checks the stored token for that service, starts authorization if
 * there is none, and appends a per-service user suffix to the text. For way 3 it also prefetches
 * the share image into mTxBitmap. While the user types, the text is trimmed to a weighted length
 * of 140. Pressing send validates the input, shows a loading dialog and calls the service-specific
 * send method, whose callbacks dismiss the dialog, log the click and finish on success.
 */
package com.brinetor.mobile.wom;

import android.graphics.Bitmap;
import com.brinetor.mobile.wom.configs.Configs;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.ShareSinaWeiboUtils;
import com.brinetor.mobile.utils.ShareTXweiboUtils;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentViewById(R.layout.activity_share_edit)
public class ShareEditActivity extends BaseActivity implements
        View.OnClickListener {
    
    @ViewById(R.id.ui_actionbar_home)
    UIActionBar mUIActionBar;
    @ViewById(R.id.share_edit)
    EditText shareEdit;
    @ViewById(R.id.share_send)
    Button sendButton;

    /**
     * Comes from the "ShareContent" intent extra and is dereferenced without a null check in
     * initData, auth and onDestroy, so the caller must always supply it.
     */
    private ShareContent mShareContent;
    
    /**
     * Filled asynchronously by MyImageResponse; if it is still null when sending to way 3,
     * sendTXweibo substitutes the bundled default drawable.
     */
    private Bitmap mTxBitmap;
    /**
     * Optional "MenuId" extra; element 1 is logged after a way-2 success and element 2 after a
     * way-3 success, so when present it needs at least three entries.
     */
    private String[] menuId = null;
    
    private static final String TAG = "ShareEditActivity";
    private static final int DEFAULT_MAX_LENGTH = 140;
    /**
     * Image URL sent with way-2 posts when the ShareContent carries no image URL of its own.
     */
    private static final String DEFAULT_SHARE_IMG_URL = Configs.SERVER_URL + "/img/adImg/shareDefault.jpg";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void initComponents() {
        mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
        mUIActionBar.setOnLeftBtnToBack(this, true);
        mUIActionBar.setTitle("分享");
    }
    
    @Override
    public void initData() {
        super.initData();
        mShareContent = (ShareContent) getIntent().getSerializableExtra("ShareContent");
        menuId = getIntent().getStringArrayExtra("MenuId");
        // auth runs before the text is shown because buildUserContent rewrites the content; the
        // edit box therefore starts with the text already ending in the user suffix.
        auth();
        if(!StringUtils.isEmpty(mShareContent.getContent())){
            shareEdit.setText(mShareContent.getContent());
        }
    }
    
    @Override
    public void addListener() {
        super.addListener();
        sendButton.setOnClickListener(this);
        
        shareEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Links count as 10 characters each, whatever their real length. Example: 130
                // characters containing one 40-character link give 130 - 40 + 10 = 100, which
                // stays under the limit.
                String str = s.toString();
                Pattern pattern = Pattern.compile("(http://|https://){1}[[A-Za-z0-9\\._\\?%&+\\-=/#]]*");
                Matcher matcher = pattern.matcher(str);
                int length = 0;
                int size = 0;
                // 每个链接按 10 个字计算
                while (matcher.find()) {
                    length += matcher.group().length();
                    size++;
                }
                // Plain text of 150 characters gives 150, so more = 10 and the last 10 characters
                // are deleted. The delete edits s, which fires afterTextChanged again and recounts
                // the shorter text.
                length = str.length() - length + size * 10;

                if (length > DEFAULT_MAX_LENGTH) {
                    int more = length - DEFAULT_MAX_LENGTH;
                    s.delete(str.length() - more, str.length());
                }
            }
        });
    }
    
    /**
     * 授权
     */
    private void auth() {
        // Way 2 uses a Sina OAuth2 token and posts an image URL; way 3 uses a Tencent token and
        // posts a bitmap. Any other way value does nothing here.
        switch (mShareContent.getWay()) {
            case 2:
                Oauth2AccessToken accessToken = SharedPreferencesUtil.readAccessToken(this);
                if (!accessToken.isSessionValid()) {
                    ShareSinaWeiboUtils.auth(this);
                }
                // The content suffix is built even when authorization was just started, so the
                // text is ready whether or not the token arrives.
                buildUserContent(0);
                break;
            case 3:
                String accessTokenStr = Util.getSharePersistent(
                        getApplicationContext(), "ACCESS_TOKEN");
                if (accessTokenStr == null || "".equals(accessTokenStr)) {
                    ShareTXweiboUtils.auth(this);
                }
                // Index 1 selects the second ';'-separated segment of the user string, the one
                // meant for way 3.
                buildUserContent(1);
                if (!StringUtils.isEmpty(mShareContent.getImgUrl())) {
                    // Way 3 uploads a Bitmap rather than a URL, so the image is fetched now; a 0,
                    // 0 size requests no downscaling.
                    HttpTools.addReqiest(this, new ImageRequest(mShareContent.getImgUrl(), new MyImageResponse(), 0, 0, Bitmap.Config.RGB_565, new MyImageError()));
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.share_send:
                String tempContent = shareEdit.getText().toString();
                if (StringUtils.isEmpty(tempContent)) {
                    MyToast.show(this, "请输入您要分享的内容！");
                }else if (GetSystemInfo.getNetWorkType(this) == GetSystemInfo.NET_NONE) {
                    MyToast.show(this, "网络连接失败，请稍后重试!");
                }else {
                    // The edited text replaces the stored content, including any user suffix the
                    // user kept or removed.
                    mShareContent.setContent(tempContent);
                    // For ways 2 and 3, the send method or its callback dismisses this dialog on
                    // every outcome.
                    LoadingDialog.showDialog(this);
                    switch (mShareContent.getWay()) {
                        case 2:
                            sendSinaweibo();
                            break;
                        case 3:
                            sendTXweibo();
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }
    
    /**
     * The token is read again rather than trusted from initData because authorization may have
     * finished, or failed, since then. With no token, authorization restarts and the dialog closes
     * so the user can press send again.
     */
    private void sendTXweibo() {
        String accessToken = Util.getSharePersistent(
                getApplicationContext(), "ACCESS_TOKEN");
        if (accessToken == null || "".equals(accessToken)) {
            ShareTXweiboUtils.auth(this);
            LoadingDialog.dismissDialog(this);
        } else {
            MLog.d(TAG, "content:" + mShareContent.getContent() + ",imgUrl:" + mShareContent.getImgUrl());
            AccountModel account = new AccountModel(accessToken);
            WeiboAPI weiboAPI = new WeiboAPI(account);
            // The prefetched image may not have arrived yet, in which case the default resource
            // image is sent.
            if (mTxBitmap == null) {
                mTxBitmap = getDefaultImg();
            }
            weiboAPI.addPic(ShareEditActivity.this,
                    mShareContent.getContent(), "json", 0, 0, mTxBitmap,
                    0, 0, new TxHttpCallback(), null, 4);
        }
    }

    /**
     * Posts the text with an image URL through the Sina statuses API. An invalid session restarts
     * authorization and drops the dialog instead of sending.
     */
    private void sendSinaweibo() {
        Oauth2AccessToken accessToken = SharedPreferencesUtil.readAccessToken(this);
        if (!accessToken.isSessionValid()) {
            ShareSinaWeiboUtils.auth(this);
            LoadingDialog.dismissDialog(this);
        } else {
            MLog.d(TAG, "content:" + mShareContent.getContent() + ",imgUrl:" + mShareContent.getImgUrl());
            StatusesAPI sendApi = new StatusesAPI(accessToken);
            String imgUrl = DEFAULT_SHARE_IMG_URL;
            if(!TextUtils.isEmpty(mShareContent.getImgUrl())){
                imgUrl = mShareContent.getImgUrl();
            }
            MLog.d("imgtqf", imgUrl);
            sendApi.uploadUrlText(mShareContent.getContent(), imgUrl, null, "0.0", "0.0",
                    new RequestListener() {

                        @Override
                        public void onIOException(final IOException e) {
                            // The listener callbacks touch views only inside runOnUiThread, so the
                            // dialog and toast always change on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.dismissDialog(ShareEditActivity.this);
                                    MyToast.show(ShareEditActivity.this, "分享失败，请稍后重试！");
                                }
                            });
                           MLog.e(TAG, e.getMessage());
                        }

                        @Override
                        public void onError(WeiboException e) {
                            // Any Weibo error is treated as an authorization problem and restarts
                            // authorization instead of showing a failure toast.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.dismissDialog(ShareEditActivity.this);
                                    ShareSinaWeiboUtils.auth(ShareEditActivity.this);
                                }
                            });
                            MLog.e(TAG, e.getMessage());
                        }

                        @Override
                        public void onComplete(String response) {
                            // The click log is written from the callback thread before switching
                            // to the UI thread.
                            if(menuId != null){
                                DBUtil.saveClickLog(menuId[1]);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.dismissDialog(ShareEditActivity.this);
                                    MyToast.show(ShareEditActivity.this, "分享成功");
                                    ShareEditActivity.this.finish();
                                }
                                
                            });

                        }

                        @Override
                        public void onComplete4binary(ByteArrayOutputStream responseOS) {
                        }
                    });
        }
    }
    
    private void buildUserContent(int way) {
        String user = "";
        if (mShareContent.getUser() != null) {
            String[] array = mShareContent.getUser().split(";");
            if (array.length >= 2) {
                user = array[way];
            }
        }
        String content = new StringBuilder(TextUtils.isEmpty(mShareContent.getContent()) ? "" : mShareContent.getContent()).append("  ").append(user).toString();
        mShareContent.setContent(content);
    }
    
    private Bitmap getDefaultImg() {
        // The cast requires default_share_img to be a bitmap resource; another drawable type would
        // throw ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) this.getResources()
                .getDrawable(R.drawable.default_share_img);
        return drawable.getBitmap();
    }

    private void showShareResult(String result) {
        LoadingDialog.dismissDialog(this);
        MyToast.show(this, result);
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
     * Receives the Tencent addPic result and handles it on the UI thread via result.
     */
    private class TxHttpCallback implements HttpCallback {

        @Override
        public void onResult(final Object object) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    result(object);
                }
            });
            
        }
        
        /**
         * A null result only dismisses the dialog. An expired or unsuccessful result restarts
         * authorization, and success logs menuId[2], toasts and finishes.
         */
        private void result(Object object){
            if (object != null) {
                ModelResult result = (ModelResult) object;
                if (!result.isExpires() && result.isSuccess()) {
                    if (result.isSuccess()) {
                        if(menuId != null){
                            DBUtil.saveClickLog(menuId[2]);
                        }
                        MyToast.show(ShareEditActivity.this, "分享成功");
                        Log.d("分享成功", object.toString());
                        ShareEditActivity.this.finish();
                    }else{
                        MyToast.show(ShareEditActivity.this, "分享失败，请稍后重试");
                    }
                } else {
                    ShareTXweiboUtils.auth(ShareEditActivity.this);
                }
            }
            // Runs on every path, including re-authorization, so the dialog from onClick never
            // stays open.
            LoadingDialog.dismissDialog(ShareEditActivity.this);
        }
    }
    
    private class MyImageResponse implements Response.Listener<Bitmap>{
        @Override
        public void onResponse(Bitmap res) {
            // Only sends made after this callback use the fetched image.
            mTxBitmap = res;
        }
    }
    
    private class MyImageError implements Response.ErrorListener{
        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed fetch is only logged; sending falls back to the default image.
            MLog.d(TAG, error.getLocalizedMessage());
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with the image URL so the image fetch is dropped if the
        // activity closes first.
        HttpTools.cancelWithTag(mShareContent.getImgUrl());
    }
}
