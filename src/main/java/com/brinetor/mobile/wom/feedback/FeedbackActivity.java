/*
 * Runs a feedback screen with two tabs: the first shows either a chat-style list of a logged-in
 * user's feedback messages or, when logged out, a form that takes a message and a phone number;
 * the second shows a help page in a WebView. Logged-in users enter through startFeedbackActivity,
 * which fetches page 0 and passes the raw response as the "data" extra. initData parses it and
 * shows at most three entries. The first pull-down reveals the rest of that cached list, and later
 * pulls request pages from the server using pageNo and ct. Both send paths share the isRepeat
 * flag, which blocks a second request while one is pending.
 */
package com.brinetor.mobile.wom.feedback;

import android.app.Activity;
import com.brinetor.mobile.wom.configs.Configs;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.feedback.adapter.InteractionMsgAdapter;
import com.brinetor.mobile.wom.feedback.bean.FeedbackListResBean;
import com.brinetor.mobile.wom.feedback.bean.FeedbackReqBean;
import com.brinetor.mobile.wom.feedback.bean.InteractionMsg;
import com.brinetor.mobile.wom.feedback.bean.OpinionInfoPage;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
@ContentViewById(R.layout.activity_feedback_pager)
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "FeedbackActivity";
	private InteractionMsgAdapter adapter;
	/**
	 * Set only in the logged-in branch of initData, and loadFirtFeedback reads it, so it relies on
	 * that branch having run.
	 */
	private LinkedList<InteractionMsg> firstList = null;
	/**
	 * Backing list shared with the adapter, so every change must be followed by
	 * notifyDataSetChanged. History entries are inserted at the front with addFirst and messages
	 * sent here are appended with addLast, so the list grows upward on pull and downward on send.
	 */
	private LinkedList<InteractionMsg> msgList = new LinkedList<InteractionMsg>();
	
	/**
	 * 0 means the cached first response has not been expanded yet, and onRefresh uses this to
	 * choose between local expansion and a server request. It becomes 2 after local expansion and
	 * grows by one after each non-empty server page. If the cached list has three or fewer entries
	 * it stays 0, so every pull only sets the no-history labels again.
	 */
	private int pageNo = 0;
	/**
	 * dateStr of firstList's first entry, sent unchanged with every history request; stays empty
	 * when the cached list has no entries.
	 */
	private String ct = "";

	@ViewById(value = R.id.ui_actionbar)
	UIActionBar mUIActionBar;
	@ViewById(value = R.id.send_btn)
	Button sendBtn;
	@ViewById(value = R.id.editText)
	EditText editText;
	@ViewById(value = R.id.msg_listview)
	PullToRefreshListView listView;
	@ViewById(value = R.id.my_advice_btn)
	RelativeLayout myAdviceBtn;
	@ViewById(value = R.id.common_problem_btn)
	RelativeLayout commonProblemBtn;
	@ViewById(value = R.id.my_advice_tv)
	TextView myAdviceTv;
	@ViewById(value = R.id.common_problem_tv)
	TextView commonProblemTv;
	@ViewById(value = R.id.my_advice_line)
	View myAdviceLine;
	@ViewById(value = R.id.common_problem_line)
	View commonProblemLine;
	@ViewById(value = R.id.my_advice_layer)
	RelativeLayout myAdviceLayer;
	@ViewById(value = R.id.webview_layout)
	LinearLayout webLayout;
	@ViewById(value = R.id.webView)
	WebView webView;
	@ViewById(value = R.id.control_bar)
	RelativeLayout controlBar;
	@ViewById(value = R.id.webkit_back)
	ImageView webBack;
	@ViewById(value = R.id.webkit_advance)
	ImageView webAdvance;
	@ViewById(click = "sendMessageUnLogin", value = R.id.send_message)
	Button sendMessageButton;
	@ViewById(value = R.id.feed_back_info)
	RelativeLayout feedBackInfo;
	@ViewById(value = R.id.feed_edit)
	EditText feedEdit;
	@ViewById(value = R.id.contact_edit)
	EditText contactEdit;
	
	/**
	 * Created in initData; its login state decides which content the first tab shows, both at
	 * start and on each tab tap.
	 */
	UserInfoSharedPreferences userInfo;
	/**
	 * Set before a send request and cleared in both the success and error callbacks, so taps while
	 * a request is in flight are ignored; shared by sendMessage and sendMessageUnLogin.
	 */
	private boolean isRepeat = false;
	
	/**
	 * Created on the thread that constructs the activity. Message 1 is posted by onRefresh with an
	 * 800 ms delay, so the refresh header stays open for that time before loadFirtFeedback
	 * completes it.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadFirtFeedback();
				break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initComponents() {
		super.initComponents();

		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle("意见反馈");
	}

	@Override
	public void initData() {
		super.initData();
		userInfo = new UserInfoSharedPreferences(this);

		if(userInfo.isLogin()){
			
			String data = getIntent().getStringExtra("data");
			FeedbackListResBean bean = new FeedbackListResBean(data);
			firstList = bean.getFeedbackBeans();
			if(firstList.size() > 0){
				InteractionMsg interactionMsg = firstList.get(0);
				ct = interactionMsg.dateStr;
				
				MLog.d(TAG, interactionMsg.msg);
			}
			
			//load 3 rows
			
			for (int i = 0; i < firstList.size(); i++) {
				// addFirst reverses the order. With cached entries [a,b,c,d], steps i=0..2 give
				// msgList [c,b,a], and the break at i==2 leaves d for the first pull.
				msgList.addFirst(firstList.get(i));
				if(i == 2){
					break;
				}
			}
			
			showContent(1);
			
			adapter = new InteractionMsgAdapter(this, 0, msgList);
			listView.getRefreshableView().setAdapter(adapter);
			listView.setShowIndicator(false);
			listView.getRefreshableView().setFooterDividersEnabled(false);
			listView.setPullLabel("下拉加载历史记录");
			listView.setReleaseLabel("放开以加载");
			listView.setLastUpdatedLabel("");
			
			// Scrolls to the last row, which holds the first cached entry, since it was inserted
			// first and pushed down by later addFirst calls.
			showListBottom();
			
		}else{
			showContent(0);
		}
		
		// Tab 1 is highlighted whether or not the user is logged in, because both the list and the
		// logged-out form live under it.
		setTabsColor(1);
		

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings websetting = webView.getSettings();
		websetting.setJavaScriptEnabled(true);
		websetting.setBuiltInZoomControls(true);
		websetting.setSupportZoom(false);
		websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		websetting.setUseWideViewPort(true);
		websetting.setLoadWithOverviewMode(true);
		websetting.setDomStorageEnabled(true);
		// tel: and sms: links are handed to the system through ACTION_VIEW and not loaded in the
		// page; every other URL takes the default WebViewClient handling.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.startsWith("tel:") || url.startsWith("sms:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					FeedbackActivity.this.startActivity(intent);
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

		});

		// Downloads are opened by whichever app handles ACTION_VIEW for the URL; if startActivity
		// throws, for example when no app can handle it, the trace is printed and nothing else
		// happens.
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(Uri.parse(url));
					FeedbackActivity.this.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// The help page is loaded at start even though its tab stays hidden until the second tab
		// is tapped.
		webView.loadUrl(Configs.SERVER_URL + "/html/help/list.html");
	}

	@Override
	public void addListener() {
		super.addListener();

		myAdviceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HbDataBaseHelper.incrementCount(FeedbackActivity.this, "");
				setTabsColor(1);
				// Reads the login state again on each tap instead of reusing what initData saw.
				showContent(userInfo.isLogin()?1:0);

			}
		});

		commonProblemBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HbDataBaseHelper.incrementCount(FeedbackActivity.this, "");
				setTabsColor(2);
				showContent(2);

			}
		});
		
		/**
		 * 下拉加载历史记录
		 */
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageNo 0 expands the cached list locally after the handler delay; any other
				// value asks the server for that page.
				if(pageNo == 0){
					mHandler.sendEmptyMessageDelayed(1, 800);
				}else{
					loadFeedbackHistroy();
				}
			}
		});

		
		listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});

		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendMessage(v);
			}
		});

		// Both buttons route to this activity's onClick, which switches on the view id.
		webBack.setOnClickListener(this);
		webAdvance.setOnClickListener(this);
	}
	
	/**
	 * Inserts cached entries from index 3 onward, the ones initData skipped, at the front. With 10
	 * entries, indexes 3..9 give [9,8,...,3,2,1,0]. It then sets pageNo to 2, so the next pull
	 * asks the server for page 2. With three or fewer entries it only sets the no-history labels.
	 * onRefreshComplete runs in both cases to close the header.
	 */
	private void loadFirtFeedback(){
		if(firstList.size() > 3){
			for (int i = 3; i < firstList.size(); i++) {
				msgList.addFirst(firstList.get(i));
			}
			adapter.notifyDataSetChanged();
			pageNo = 2;
		}else{
			notFeedbackHistory();
		}
		listView.onRefreshComplete();
	}
	
	/**
	 * 加载历史记录
	 */
	private void loadFeedbackHistroy() {
		// Each request carries the user's phone number, the current pageNo and the ct captured
		// from the first cached entry.
		OpinionInfoPage opinionInfoPage = new OpinionInfoPage();
		opinionInfoPage.setPhoneNum(userInfo.getPhoneNumber());
		opinionInfoPage.setPn(pageNo);
		opinionInfoPage.setCt(ct);
		HttpTools.addRequest(FeedbackActivity.this, opinionInfoPage, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response,int code) {
				MLog.d(TAG, response);
				FeedbackListResBean feedbackList = new FeedbackListResBean(response);
				if(feedbackList.isSuccess()){
					LinkedList<InteractionMsg> fbs = feedbackList.getFeedbackBeans();
					// An empty page sets the no-history labels and leaves pageNo as is, so a later
					// pull asks for the same page again.
					if(fbs.size() > 0){
						for (int i = 0; i < fbs.size(); i++) {
							msgList.addFirst(fbs.get(i));
						}
						adapter.notifyDataSetChanged();
						pageNo++;
					}else{
						notFeedbackHistory();
					}
				}else{
					MyToast.show(FeedbackActivity.this, feedbackList.getMessage(), Toast.LENGTH_SHORT);
				}
				// Reached on both success and failure, so the refresh header always closes after a
				// response.
				listView.onRefreshComplete();
			}

			@Override
			public void onErrorResponse(VolleyError erro,int code) {
				MyToast.show(FeedbackActivity.this, R.string.connection_server_faild, Toast.LENGTH_SHORT);
				listView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Changes only the header labels; pulling still triggers onRefresh and a request.
	 */
	private void notFeedbackHistory(){
		listView.setPullLabel("无历史记录");
		listView.setReleaseLabel("无历史记录");
	}
	
	/**
	 * For a logged-in user, fetches page 0 with an empty ct before opening the screen and passes
	 * the raw response as "data" for initData to parse. On a failed result or a network error the
	 * screen is not opened and a toast is shown, and the loading dialog is dismissed in both
	 * callbacks. A logged-out user gets the screen directly with no extra, and initData takes the
	 * form branch.
	 */
	public static void startFeedbackActivity(final Activity context,String phoneNum,boolean isLogin){
		
		if(isLogin){
			LoadingDialog.showDialog(context);
			OpinionInfoPage opinionInfoPage = new OpinionInfoPage();
			opinionInfoPage.setPhoneNum(phoneNum);
			opinionInfoPage.setPn(0);
			opinionInfoPage.setCt("");
			HttpTools.addRequest(context, opinionInfoPage, new HttpTools.ResponseListener() {
				
				@Override
				public void onResponse(String response, int code) {
					MLog.d(TAG, response);
					LoadingDialog.dismissDialog(context);
					FeedbackListResBean bean = new FeedbackListResBean(response);
					if(bean.isSuccess()){
						// The shared singleton's showFeedbackNewImg flag is cleared only after a
						// successful fetch.
						SingletonData.getInstance().showFeedbackNewImg = false;
						DBUtil.saveClickLog("");
						Intent intent = new Intent(context, FeedbackActivity.class);
						intent.putExtra("data", response);
						context.startActivity(intent);
					}else{
						MyToast.show(context, bean.getMessage());
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError erro, int code) {
					LoadingDialog.dismissDialog(context);
					MyToast.show(context, "网络连接失败！");
				}
			});
			
		}else{
			
			Intent intent = new Intent(context, FeedbackActivity.class);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Bound to the send_message button through the ViewById click attribute. Checks run in order
	 * and the first failure wins: empty text, then more than 200 characters, then a contact that
	 * fails isPhoneNum. So 201 characters with a bad phone reports the length error. The failing
	 * field gets focus and a toast.
	 */
	public void sendMessageUnLogin(View v) {
		
		String feedText = feedEdit.getText().toString().trim();
		String contactText = contactEdit.getText().toString().trim();

		View focusView = null;
		boolean cancel = false;
		int msgRes = 0;

		if (TextUtils.isEmpty(feedText)) {
			msgRes = R.string.please_input_feeback;
			focusView = feedEdit;
			cancel = true;
		} else if(feedText.length() > 200) {
			msgRes = R.string.feeback_length_limit;
			focusView = feedEdit;
			cancel = true;
		} else if (!StringUtils.isPhoneNum(contactText)) {
			msgRes = R.string.please_phone_number;
			focusView = contactEdit;
			cancel = true;
		}
		
		if (cancel) {
			focusView.requestFocus();
			MyToast.show(this, msgRes, Toast.LENGTH_SHORT);
		} else {
			if (!isRepeat) {
				isRepeat = true;

				HbDataBaseHelper.incrementCount(FeedbackActivity.this, "");
				FeedbackReqBean bean = new FeedbackReqBean();
				bean.setNum(contactText);
				bean.setCon(feedText);
				bean.setMod(MobileInfoUtils.getModel());
				bean.setCont("");
				uploadFeedbackUnLogin(bean);
			}
		}
		
	}

	/**
	 * The server's message is shown whatever the result; only a successful result closes the
	 * activity.
	 */
	private void uploadFeedbackUnLogin(FeedbackReqBean bean) {
		LoadingDialog.showDialog(this);
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(FeedbackActivity.this);
				isRepeat = false;
				
				BaseResponseBean bean = new BaseResponseBean(response);
				MyToast.show(FeedbackActivity.this, bean.getMessage());
				if(bean.isSuccess()){
					DBUtil.saveClickLog("");
					finish();
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(FeedbackActivity.this);

				isRepeat = false;
				MyToast.show(FeedbackActivity.this, R.string.connection_server_faild, Toast.LENGTH_SHORT);
			}
		});
		
	}
	/**
	 * Same text checks as the logged-out form, but with no contact field; the phone number comes
	 * from userInfo.
	 */
	public void sendMessage(View v) {
		
		String feedText = editText.getText().toString().trim();

		View focusView = null;
		boolean cancel = false;
		int msgRes = 0;

		if (TextUtils.isEmpty(feedText)) {
			msgRes = R.string.please_input_feeback;
			focusView = editText;
			cancel = true;
		} else if(feedText.length() > 200) {
			msgRes = R.string.feeback_length_limit;
			focusView = editText;
			cancel = true;
		}
		
		if (cancel) {
			focusView.requestFocus();
			MyToast.show(this, msgRes, Toast.LENGTH_SHORT);
		} else {
			if (!isRepeat) {
				isRepeat = true;

				HbDataBaseHelper.incrementCount(FeedbackActivity.this, "");
				FeedbackReqBean bean = new FeedbackReqBean();
				bean.setNum(userInfo.getPhoneNumber());
				bean.setCon(feedText);
				bean.setMod(MobileInfoUtils.getModel());
				bean.setCont("");
				uploadFeedback(bean);
			}
		}
		
	}

	/**
	 * Parses the response directly as JSON. On success it appends an InteractionMsg of type 0,
	 * carrying the server's "ct" as its date and the sent text, then scrolls to the bottom and
	 * clears the input. On failure it toasts the "msg" field. An empty response or a JSON error
	 * only dismisses the dialog and hides the keyboard, and the text stays in the box.
	 */
	private void uploadFeedback(final FeedbackReqBean bean) {

		LoadingDialog.showDialog(this);
		
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(FeedbackActivity.this);
				isRepeat = false;

				KeyBoardCancle();
				
				if(!TextUtils.isEmpty(response)){
					try {
						JSONObject json = new JSONObject(response);
						if(json.optBoolean("success")){
							InteractionMsg data = new InteractionMsg();
							data.dateStr = json.optString("ct");
							data.msg = bean.getCon();
							data.type = 0;
							msgList.addLast(data);
							adapter.notifyDataSetChanged();
							// Computed after notifyDataSetChanged, so the count already includes
							// the row just added.
							int bottomPosition = listView.getRefreshableView().getCount() - 1;
							listView.getRefreshableView().setSelection(bottomPosition);
							DBUtil.saveClickLog("");
							
							editText.setText("");
						}else{
							MyToast.show(FeedbackActivity.this, json.optString("msg"));
						}
						
					} catch (JSONException e) {
						MLog.e(TAG, e.getLocalizedMessage(),e);
					}
				}
				
				
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				MLog.d(TAG, "VolleyError:"+erro.toString()+",code:"+code);
				LoadingDialog.dismissDialog(FeedbackActivity.this);
				
				isRepeat = false;
				MyToast.show(FeedbackActivity.this, R.string.connection_server_faild, Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Exactly one of the three panels is visible for 0, 1 or 2; any other value hides all of them.
	 */
	private void showContent(int number) {
		//0,留言；1，我的意见；2，常见问题
		feedBackInfo.setVisibility(number == 0 ? View.VISIBLE : View.GONE);
		myAdviceLayer.setVisibility(number == 1 ? View.VISIBLE : View.GONE);

		if (number == 2) {
			webLayout.setVisibility(View.VISIBLE);
		} else {
			webLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Selects the last adapter position so the list opens at its bottom.
	 */
	private void showListBottom(){
		int bottomPosition = listView.getRefreshableView().getCount() - 1;
		listView.getRefreshableView().setSelection(bottomPosition);
	}

	/**
	 * 设置tab颜色
	 * 
	 * @param number
	 */
	private void setTabsColor(int number) {

		setButtonTextColor(number);
		showLine(number);
	}

	/**
	 * 显示隐藏线
	 * 
	 * @param number
	 */
	private void showLine(int number) {
		// 1 underlines the advice tab and every other value underlines the common-problem tab;
		// INVISIBLE keeps each line's space, so the tabs keep their layout.
		myAdviceLine.setVisibility(number == 1 ? View.VISIBLE : View.INVISIBLE);
		commonProblemLine.setVisibility(number != 1 ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * 设置标签文本颜色
	 * @param type
	 */
	private void setButtonTextColor(int type){
		// Uses the same split as showLine: 1 colours the advice tab blue, and any other value
		// colours the common-problem tab blue.
		myAdviceTv.setTextColor(type == 1 ? getResources().getColor(R.color.blue_color) : getResources().getColor(R.color.text_color));
		commonProblemTv.setTextColor(type == 1 ?  getResources().getColor(R.color.text_color) : getResources().getColor(R.color.blue_color));
	}
	
	/**
	 * 获取用户的基本信息
	 */
	private String getOthermsg(){
		
		StringBuilder sb = new StringBuilder();
		sb.append(String.valueOf(MobileInfoUtils.getSysVersion()) + ",");	//系统版本号
		sb.append(String.valueOf(AppInfo.getVersion(this)) + ",");			//客户端版本号
		sb.append(String.valueOf(MobileInfoUtils.getModel()) + ",");		//手机型号
		sb.append(String.valueOf(MobileInfoUtils.getModel()) + ",");
		sb.append(String.valueOf(MobileInfoUtils.getOperatorCode(this)));	//运营商
		
		MLog.d(TAG,"othermsg = " + sb.toString());
		return sb.toString();
	}
	
	/****
	 * 
	 * 隐藏软键盘
	 */
	public void KeyBoardCancle(){
		// peekDecorView returns null before the window's decor exists, and in that case there is
		// no token to hide the keyboard with, so nothing happens.
		View view = getWindow().peekDecorView();
	    if(view != null){     
	        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
	    }	
	}


	@Override
	protected void onResume() {
		// The Umeng session hook runs before super in onResume here, and in onPause below.
		UmengUtils.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		// Steps the help WebView back or forward through its own history; any other id is ignored.
		switch (v.getId()) {
		case R.id.webkit_back:
			webView.goBack();
			break;
		case R.id.webkit_advance:
			webView.goForward();
			break;
		default:
			break;
		}
	}

}
