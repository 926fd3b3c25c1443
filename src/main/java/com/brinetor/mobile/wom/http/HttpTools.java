/*
 * Sends app requests through one shared Volley queue. Each parameter value is DES-encrypted, a
 * hash over the encrypted values plus os and ect is added as hsey, and the request is posted to
 * the server URL for the bean's request tag. A response with stt equal to 1 shows a re-login
 * dialog and gives the listener an empty string. The queue, the last dialog and its activity are
 * static state shared by all callers.
 */
package com.brinetor.mobile.wom.http;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brinetor.mobile.utils.DialogUtils;
import com.brinetor.mobile.utils.HashAlgorithms;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpTools {
	private static RequestQueue mRequestQueue;
	private final static String TAG = "HttpTools";
	/**
	 * Timeout in milliseconds, used when a request gives none or a non-positive one.
	 */
	private final static int DEFAULT_TIME_OUT = 15000;
	/**
	 * One encryptor shared by URL building, body parameters and the hash field, so all three use
	 * the same key.
	 */
	private static DESUtils des = new DESUtils("YOUR_DES_KEY");
	/**
	 * Activity that owns promptsDialog; together they let repeated expiry responses reuse one
	 * dialog.
	 */
	private static Activity currentActivity;
	private static Dialog promptsDialog;

	/**
	 * Creates the queue lazily from the first context given; later contexts are ignored until stop
	 * sets the field back to null.
	 */
	public static RequestQueue getInstance(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
		}
		return mRequestQueue;
	}
	
	public static StringRequest addRequest(Context context,BaseRequestBean requestBean,final ResponseListener listener,final int finalTag){
		return addRequest(context, requestBean, listener,finalTag, true,0);
	}
	//增加超时时间的请求定制
	public static StringRequest addRequest(Context context,BaseRequestBean requestBean,int timeOut,final ResponseListener listener){
		// The overloads fill in defaults: tag -1 when none is given, caching on unless stated, and
		// timeout 0, which selects DEFAULT_TIME_OUT.
		return addRequest(context, requestBean, listener,-1, true,timeOut);
	}
	
	public static StringRequest addRequest(Context context,BaseRequestBean requestBean,final ResponseListener listener){
		return addRequest(context, requestBean, listener,-1, true,0);
	}
	public static StringRequest addRequest(Context context,BaseRequestBean requestBean,final ResponseListener listener,boolean shouldCache){
		return addRequest(context, requestBean, listener,-1, shouldCache,0);
	}
	
	public static void addReqiest(Context context,ImageRequest imageRequest){
		getInstance(context);
		mRequestQueue.add(imageRequest);
	}
	
	public static StringRequest addRequest(final Context context,final BaseRequestBean requestBean,final ResponseListener listener,final int finalTag,boolean shouldCache,int timeOut){
		getInstance(context);
		requestBean.setContext(context);
		// The escaped URL is only logged; the request posts to the base URL plus the tag and sends
		// its parameters in the body from getParams.
		String url = getHttpUrl(requestBean);
		// Every % becomes %25, e.g. "a%b" becomes "a%25b", so percent signs are not read as escape
		// sequences.
		url = url.replaceAll("%", "%25");
	
		MLog.d(TAG,"已转义URL-->"+url);
		StringRequest request = new StringRequest(Request.Method.POST,Configs.SERVER_URL+ requestBean.getRequestTag(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MLog.writeFileToSD(response);
				// A failed check gives the listener an empty string with the same tag, so callers
				// must handle an empty response.
				if(checkResponse(context,response)){
					listener.onResponse(response, finalTag);
				}else{
					listener.onResponse("", finalTag);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onErrorResponse(error, finalTag);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls getParams when it builds the body, so values are read and encrypted
				// at send time; null values are left out of both the body and the hash.
				RequestParameters tempParams = new RequestParameters();
				Map<String, String> params = new HashMap<String, String>();

				RequestParameters parameters = requestBean.getParams();
				String encryptValueString = null;

				for (int i = 0; i < parameters.size(); i++) {
					String key = parameters.getKey(i);
					String value = parameters.getValue(key);
					if(value != null){
						encryptValueString = des.encryptStr(value);
						params.put(key, encryptValueString);
						//des加密后的数据去计算hash
						tempParams.add(key, encryptValueString);
					}
				}
				//ect等于加密方式，1表示des加密
				tempParams.add("os", 2);
				tempParams.add("ect", 1);
				// The hash covers the encrypted values plus os and ect, as getHttpUrl does, and is
				// itself encrypted before sending.
				int hashValue =computeHashValue(tempParams);

				params.put("os", "2");
				params.put("ect", "1");
				params.put("hsey",des.encryptStr(hashValue+""));
				
				return params;
			}
		};
		
		request.setTag(requestBean.getRequestTag());
		request.setShouldCache(shouldCache);
		// Zero retries with a multiplier of 1.0 mean a single attempt that fails after the
		// timeout, 15000 ms by default.
		if(timeOut>0){
			request.setRetryPolicy(new DefaultRetryPolicy(timeOut,0,1.0f));
		}else{
			request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIME_OUT,0,1.0f));
		}
		mRequestQueue.add(request);
		return request;
	}

	/**
	 * 验证HTTP请求结果是否有效
	 * 类描述：
		true：数据正常
		false：状态值stt为1，已提示重新登录
	 * @param context
	 * @param response
	 * @return
	 */
	private static boolean checkResponse(Context context,String response){
		// Starts true, so a body that is not JSON or has no stt (optInt gives 0) counts as valid;
		// only stt equal to 1 fails.
		boolean result = true;
		try{
			JSONObject json = new JSONObject(response);
			String message = json.optString("msg");
			int stt = json.optInt("stt");
			if(stt == 1){
				if(context!=null&&context instanceof Activity){
					Activity act = (Activity)context;
					// No dialog appears for a finishing activity or a non-Activity context, but
					// the result is still false.
					if(act.isFinishing()){
						
					}else{
						showPromptsDialog(act,message);
					}
				}
				result = false;
			}
		}catch(Exception e){
			Log.e(TAG, e.getLocalizedMessage(),e);
		}
		return result;
	}
	
	public static String getTopActivityName(Context mcontext){
		ActivityManager am = (ActivityManager)mcontext.getSystemService(Context.ACTIVITY_SERVICE);
		String topAcitivityName=null;
		List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
		if(taskInfos != null){
			topAcitivityName=taskInfos.get(0).topActivity.getClassName();
		}
		return topAcitivityName;
	}
	
	/**
	 * 显示掉线信息提示框
	 * @param act
	 * @param msg
	 */
	private static void showPromptsDialog(final Activity act,String msg){
		// The dialog is reused only when the same activity asks again; another activity gets a
		// fresh dialog that replaces the static reference.
		if (act.equals(currentActivity)&&promptsDialog!=null) {
			if (!promptsDialog.isShowing()) {
				promptsDialog.show();
			}
		}else {
			View view = LayoutInflater.from(act).inflate(R.layout.dialog_prompts_comfirm, null);
			ImageButton closeBtn = (ImageButton)view.findViewById(R.id.close_wlan_dialog);
			TextView msgTextView = (TextView)view.findViewById(R.id.msg_text);
			msgTextView.setText(msg);
			Button comfirmBtn = (Button)view.findViewById(R.id.comfirm_btn);
			promptsDialog = DialogUtils.getDialog(act, view, null);
			comfirmBtn.setText("重新登录");
			comfirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming clears the login flags, opens LoginActivity in its back-login
					// mode and stops the queue, so the next request builds a new queue.
					promptsDialog.dismiss();
					UserInfoSharedPreferences userInfoShared = new UserInfoSharedPreferences(act);
					userInfoShared.setIsLogin(false);
					userInfoShared.setIsLoginOut(true);
					
					Intent intent = new Intent(act,LoginActivity.class);
					intent.putExtra("startType", LoginActivity.START_ACTIVITY_BACK_LOGIN);
					act.startActivity(intent);
					stop();
				}
			});
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					promptsDialog.dismiss();;
				}
			});
			promptsDialog.show();
			currentActivity = act;
		}
	}

	public static String getRequestUrl(Context context,BaseRequestBean requestBean){
		requestBean.setContext(context);
		String url = getHttpUrl(requestBean);
		url = url.replaceAll("%", "%25");
		return url;
	}

	public static void cancelWithTag(Object tag){
		if(mRequestQueue!=null){
			mRequestQueue.cancelAll(tag);
		}
	}
	
	public static void start(){
		if(mRequestQueue!=null){
			mRequestQueue.start();
		}
	}
	
	/**
	 * The queue is nulled after stopping, so start does nothing afterwards and getInstance builds
	 * a new queue.
	 */
	public static void stop(){
		if(mRequestQueue!=null){
			mRequestQueue.stop();
		}
		mRequestQueue = null;
	}
	private static String getHttpUrl(BaseRequestBean parameterBean) {
		RequestParameters parameters =  parameterBean.getParams();

		RequestParameters tempParams = new RequestParameters();

		// The plain string is only logged, with ect=0 and the raw hash; the encrypted one is
		// returned, with ect=1 and the encrypted hash.
		StringBuilder noEncodeStr = new StringBuilder("?");// 未加密请求URL
		StringBuilder encodeStr = new StringBuilder("?");// 加密请求URL

		String encryptValueString = null;
		for (int i = 0; i < parameters.size(); i++) {

			String key = parameters.getKey(i);
			String value = parameters.getValue(key);
			if(value != null){
				noEncodeStr.append(key + "=" + value + "&");
				encryptValueString = des.encryptStr(value);
				encodeStr.append(key + "=" + encryptValueString + "&");
				tempParams.add(key, encryptValueString);
			}
		}

		tempParams.add("os", 2);
		tempParams.add("ect", 1);
		int hashValue = computeHashValue(tempParams);

		noEncodeStr.append("os=2")
		.append("&ect=0").append("&hsey="+hashValue);
		encodeStr.append("os=2")
		.append("&ect=1").append("&hsey="+des.encryptStr(hashValue+""));

		MLog.d(TAG, "no encode request parameters:"+noEncodeStr.toString());
		return Configs.SERVER_URL+parameterBean.getRequestTag() + encodeStr.toString();
	}

	/**
	 * 
	 *@Description:计算Hash值
	 *@param parameters
	 *@return
	 */
	private static int computeHashValue(RequestParameters parameters) {
		
		// Sorting the keys makes the hash independent of the order they were added: keys uid, pwd,
		// os and ect sort to ect, os, pwd, uid, and their values are joined in that order with no
		// separator before hashing.
		ArrayList<String> list = parameters.getKeys();
		
		int size = list.size();
		String[] stringArray = list.toArray(new String[size]);
		Arrays.sort(stringArray);
		
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<size;i++){
			sb.append(parameters.getValue(stringArray[i]));
		}
		
		MLog.d(TAG, sb.toString());
		return HashAlgorithms.FNVHash1(sb.toString());
	}
	
	/**
	 * myTag is the finalTag passed to addRequest, or -1 from the overloads without one.
	 */
	public static interface ResponseListener {
		void onErrorResponse(VolleyError error,int myTag);

		void onResponse(String response,int myTag);
	}
}
