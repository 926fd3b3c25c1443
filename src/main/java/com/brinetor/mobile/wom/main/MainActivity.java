/*
 * Main home screen: it shows the user line, the remaining call minutes, balance and data, an ad
 * pager, a module grid, and red dots for messages, updates and tasks, all refreshed by a chain of
 * HTTP requests that initData starts. Refreshes are driven by three things: the login-state
 * broadcast (through LoginUpdateUI), the throttle in onResume, and one-shot flags in SingletonData
 * that other screens set and checkUserStateChanged clears. A JPush alias is set through mHandler,
 * with mAliasCallback re-posting the same alias after a timeout. onResume and onStop register and
 * unregister a Home-key receiver, and the time it records decides whether AdverActivity opens on
 * the next resume.
 */
package com.brinetor.mobile.wom.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.bean.CanRewardJobRequest;
import com.brinetor.mobile.job.bean.JobListRequestBean;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.job.fragment.StartingJobsFragment;
import com.brinetor.mobile.job.model.DataLog;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.AdverActivity;
import com.brinetor.mobile.wom.LoginRedirectFactory;
import com.brinetor.mobile.wom.SetActivity;
import com.brinetor.mobile.wom.WomApplication;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.MainNewsReqBean;
import com.brinetor.mobile.wom.bean.comm.MainNewsResBean;
import com.brinetor.mobile.wom.bean.comm.ReminderReqBean;
import com.brinetor.mobile.wom.bean.comm.ReminderResBean;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.db.DataMapUtils;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.http.HttpTools.ResponseListener;
import com.brinetor.mobile.wom.service.DataInitService;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页
 */
@ContentViewById(R.layout.activity_main)
public class MainActivity extends MyMenuSlidingActivity {

	/** 设置推送别名消息 */
	private static final int MSG_SET_ALIAS = 1001;

	protected static final String TAG = MainActivity.class.getSimpleName();

	@ViewById(R.id.ui_actionbar_home)
	UIActionBar mUIActionBar;
	
	/**广告栏管理*/
	@ViewById(R.id.ad_layer)
	RelativeLayout adLayer;
	@ViewById(R.id.ad_pager)
	ViewPager adPager;
	/** 圆点指示层 */
	@ViewById(R.id.page_dot_layer)
	LinearLayout pageDotLayer;
	
	/**模块管理*/
	@ViewById(R.id.gridView)
	GridView moduleGridView;
	
	/** 我要点餐 */
	@ViewById(R.id.main_meal_layout)
	LinearLayout mealLayerButton;
	/** 本月剩余通话时长 */
	@ViewById(R.id.call_remainder_tv)
	TextView callRemainderTv;
	/** 本月剩余短信 */
	@ViewById(R.id.msg_remainder_tv)
	TextView msgRemainderTv;
	/** 本月剩余流量 */
	@ViewById(R.id.traffic_remainder_tv)
	TextView trafficRemainderTv;
	
	/**图片加载*/
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private Context mContext;
	
	/**广告栏工具类*/
	private AdLayerUtil mAdLayerUtil;
	
	/**九宫格工具类*/
	private ModuleLayerUtil mModuleLayerUtil;
	
	/**消息对话框工具类*/
	private MessageDialogUtil mMessageDialogUtil;
	/**更新对话框工具类*/
	private UpdataDialogUtil mUpdataDialogUtil;
	
	/**是否有消息提示*/
	private boolean messageDotFlag = false;
	/**是否有升级提示*/
	private boolean settingDotFlag = false;

	/**
	 * Holds SystemClock.uptimeMillis() from the last initData call, so onResume refetches
	 * everything only once Configs.MAIN_DATA_REFRESH has passed since then.
	 */
	private long lastRefreshTime = 0L;

	/**
	 * Set true when a reminder request starts and on its success, false on its error;
	 * checkUserStateChanged asks again while it is false, so a failed fetch is retried on the next
	 * resume.
	 */
	public boolean mealInitState = false;

	private HomeKeyEventBroadCastReceiver myHomeReceiver;

	private long onStopTime = 0L;

	/** 上次按返回键的时间 */
	long exitTime = 0L;

	/** 登录状态变化广播 */
	private final BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action triggers a full re-login refresh; the receiver is registered in
			// onCreate and unregistered in onDestroy.
			if (intent.getAction().equals("com.brinetor.mobile.wom.LOGIN_SATE_CHANGED")) {
				MLog.d(TAG, "myReceiver");
				LoginUpdateUI();
			}
		}
	};

	/** 推送别名设置回调，超时后60秒重试 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				break;
			// On a timeout the same alias is re-posted after 60,000 ms, and only if the device is
			// online; otherwise nothing retries until the next LoginUpdateUI or onCreate.
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				if (MobileInfoUtils.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				break;
			}
			MLog.d(TAG, logs);
		}
	};

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				// Tags are passed as null, so only the alias is sent; the result comes back to
				// mAliasCallback, which may post this message again.
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;
			default:
				break;
			}
		}
	};

	/** 自动登录超时处理 */
	private Handler mAutoLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Fires 8000 ms after onCreate when auto-login is still pending, forcing the flag so
			// autoLoginHint stops blocking the buttons even without a login broadcast.
			SingletonData.getInstance().mAutoLoginComplete = true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 初始化广播接收器
		myHomeReceiver = new HomeKeyEventBroadCastReceiver();

		super.onCreate(savedInstanceState);
		mContext = this;
		addListener();
		openWlanListenerServie();

		//推送初始化
		final boolean isLogin = UserInfoSharedPreferences.isLogin(mContext);
		if (isLogin) {
			// Drops any pending retry so the same alias is not queued twice.
			mHandler.removeMessages(MSG_SET_ALIAS);
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, UserInfoSharedPreferences.getPhoneNumber(mContext)));
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brinetor.mobile.wom.LOGIN_SATE_CHANGED");
		registerReceiver(myReceiver, filter);

		// While auto-login is pending, the refresh waits for the LOGIN_SATE_CHANGED broadcast
		// (LoginUpdateUI dismisses this dialog) or for the 8-second timeout.
		if (!SingletonData.getInstance().mAutoLoginComplete) {
			LoadingDialog.showDialog(this);
			mAutoLoginHandler.sendEmptyMessageDelayed(0, 1000 * 8);
		} else {
			LoginUpdateUI();
		}


	}
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every activity launched from here, including AdverActivity and SetActivity, gets the
		// right-in/fade-out transition.
		overridePendingTransition(R.anim.right_in ,R.anim.fade_out);
	}

	/**
	 * 初始化组件，系统自动调用方法
	 */
	@Override
	public void initComponents() {
		initUIActionBar();
		mAdLayerUtil = new AdLayerUtil(this, adLayer, adPager, pageDotLayer);
		mModuleLayerUtil = new ModuleLayerUtil(this, moduleGridView);
		mMessageDialogUtil = new MessageDialogUtil(this);
		mUpdataDialogUtil=new UpdataDialogUtil(this);

		// Puts the meal, gift, points and dot views into their empty state before any data request
		// has answered.
		clearUIData();
		mModuleLayerUtil.setModuleUI();
	}

	/**
	 * ActionBar管理
	 */
	private void initUIActionBar() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_menu_img);
		mUIActionBar.setOnLeftBtnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left action-bar button opens or closes the sliding menu, and each tap logs
				// click code "1.1" to both DBUtil and HbDataBaseHelper.
				toggle();
				DBUtil.saveClickLog("1.1");
				HbDataBaseHelper.incrementCount(mContext, "1.1");
			}
		});
	}
	
	@Override
	protected void onResume() {
		boolean adverShown = false;
		// Runs before super.onResume and also registers the Home-key receiver; when it opens the
		// ad page, the data refresh below is skipped for this resume.
		adverShown = adVerCal();
		super.onResume();
		if (!adverShown) {

			updateUserInfoUI();

			long now = SystemClock.uptimeMillis();
			// Example: with a refresh interval of N ms, a resume N+1 ms after the last initData
			// refetches everything, while an earlier resume only handles the changed flags and
			// restarts the ad pager.
			if (now - lastRefreshTime > Configs.MAIN_DATA_REFRESH) {
				updateUI();
			} else {
				checkUserStateChanged();
				mAdLayerUtil.moveAd();
			}
		}

		setFeedbackNewImg(SingletonData.getInstance().showFeedbackNewImg);
		UmengUtils.onResume(this);
	}

	private void checkUserStateChanged() {
		// Each SingletonData flag is reset before it is acted on, so one change set by another
		// screen causes exactly one reload here.
		if(SingletonData.getInstance().loginStateChanged){
			SingletonData.getInstance().loginStateChanged = false;
			updateUI();
		} else {
			if (SingletonData.getInstance().notUsedGiftCountChanged){
				SingletonData.getInstance().notUsedGiftCountChanged = false;
				requestGiftInfos();
			}
			if (SingletonData.getInstance().readNewMessageFlag){
				SingletonData.getInstance().readNewMessageFlag = false;
				requestNews();
			}
			mModuleLayerUtil.setShowJobRedFlag(SingletonData.getInstance().jobFlag);
			// Reminder data is fetched again if the last attempt failed or another screen raised
			// mealFlag.
			if (!mealInitState||SingletonData.getInstance().mealFlag) {
				requestReminderData();
			}
		}
	}

	private void updateUI() {
		// Order matters: placeholders first, then initData fires the requests whose responses
		// overwrite them, then the user line is redrawn.
		clearUIData();
		initData();
		updateUserInfoUI();
	}

	private void updateUserInfoUI() {
		String user = userInfoShared.getPhoneNumber();
		// Produces the phone number, followed by the user name in parentheses when one is stored.
		if (!TextUtils.isEmpty(userInfoShared.getUserName())) user += " (" + userInfoShared.getUserName() + ")";
		setUserInfo(userInfoShared.isLogin(), user);
	}

	/**
	 * 清空界面数据
	 **/
	private void clearUIData() {
		setPrizesNumber(0);
		setPointsNumber(0);
		// A -1 number or an empty string makes getSpannableString render "— —" in each remainder
		// field.
		setMealData(-1, "", -1);
		SingletonData.getInstance().jobFlag=false;
		mModuleLayerUtil.setShowJobRedFlag(false);
		messageDotFlag=false;
		updateMessageDotFlag();
	}

	/** 
	 * UI数据初始化：请求网络数据并设置UI
	 */
	public void initData() {
		// Stamped before the requests go out, so the onResume throttle counts from request start,
		// not from the responses.
		lastRefreshTime = SystemClock.uptimeMillis();
		requestNews();//请求新闻数据请求，新闻存储待完善
		requestGiftInfos();//请求礼品数量
		requestReminderData();//请求剩余套餐信息
		requestFeedbackMark();
		mModuleLayerUtil.initData();
		loadJobList();
		mUpdataDialogUtil.checkVersion();
		SingletonData.getInstance().loginStateChanged = false;
	}
	
	public void addListener(){
		mealLayerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 我要点餐
				if(autoLoginHint())return;
				HbDataBaseHelper.incrementCount(mContext, "1.2");
				MainModuleFactory.toMealPage(MainActivity.this,mModuleLayerUtil.mealModuleData,"1.2");
			}
		});
		
		setPrizesOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//礼品
				if(autoLoginHint())return;
				HbDataBaseHelper.incrementCount(mContext, "1.1.4");
				MainModuleFactory.toMyGiftPage(MainActivity.this);
			}
		});
		
		setPointsOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//积分
				if(autoLoginHint())return;
				HbDataBaseHelper.incrementCount(mContext, "1.1.5");
				MainModuleFactory.toMyPointsPage(MainActivity.this);
			}
		});
		setMsgBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//消息
				if(autoLoginHint())return;
				HbDataBaseHelper.incrementCount(mContext, "1.1.2");
				MainModuleFactory.toMessageCenterPage(MainActivity.this);
			}
		});
		
		setSettingBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//设置
				DBUtil.saveClickLog("1.1.1");
				HbDataBaseHelper.incrementCount(mContext, "1.1.1");
				Intent i = new Intent(MainActivity.this, SetActivity.class);
				Bundle bundle = new Bundle();
				// Passes whatever version response UpdataDialogUtil currently holds to SetActivity
				// under the key "data".
				bundle.putSerializable("data",mUpdataDialogUtil.mUpdateVersionResBean);
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		
		setRechargeBtnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//充值缴费
				if(autoLoginHint())return;
				HbDataBaseHelper.incrementCount(mContext, "2.2");
				ModuleData rechargeData = new ModuleData();
				// The recharge page is reached with a fresh ModuleData whose only field set here
				// is flag = 1.
				rechargeData.flag = 1;
				MainModuleFactory.toPhoneRechargePage(MainActivity.this, rechargeData);
			}
		});
		
		setMyOrderOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//我的订单
				if(autoLoginHint())return;
				HbDataBaseHelper.incrementCount(mContext, "1.1.8");
				MainModuleFactory.toMyOrderPage(MainActivity.this);
			}
		});
	}

	/**
	 * 更新是否显示新版本图标
	 */
	public void updateSettingDotFlag() {
		settingDotFlag=mUpdataDialogUtil.newFlag;
		showSettingBtnRedDot(settingDotFlag);
		// Both update methods recompute the action-bar dot as the OR of the message and setting
		// flags, so either one redrawing it keeps the other's state.
		mUIActionBar.showLeftActionButtonRedDot(messageDotFlag | settingDotFlag);
	}

	/**
	 * 显示消息小红点
	 */
	public void updateMessageDotFlag() {
		showMessageBtnRedDot(messageDotFlag);
		mUIActionBar.showLeftActionButtonRedDot(messageDotFlag | settingDotFlag);
	}

	/** 
	 * 套餐剩余接口
	 */
	private void requestReminderData() {
		mealInitState = true;
		// Clearing mealFlag here means a later checkUserStateChanged only re-requests if another
		// screen raises it again or this request fails.
		SingletonData.getInstance().mealFlag = false;
		// When logged out, the request still goes out with an empty phone number, and the response
		// is then only used for the ad data.
		String mPhoneNumber = "";
		final boolean isLogin = UserInfoSharedPreferences.isLogin(mContext);
		if (isLogin) {
			mPhoneNumber = UserInfoSharedPreferences.getPhoneNumber(mContext);
		}
		ReminderReqBean bean = new ReminderReqBean();
		bean.setPhoneNum(mPhoneNumber);
		HttpTools.addRequest(MainActivity.this, bean, new ResponseListener() {
			@Override

			public void onResponse(String response, int flag) {
				MLog.d(TAG, "/womthr/main_getRemind.cst=" + response);
				ReminderResBean bean = new ReminderResBean(response);

				if (bean.isSuccess()) {
					if (isLogin) {
						// Real values are shown only if the user was logged in when the request
						// was made; otherwise the fields keep the "— —" placeholders.
						setMealData(bean.getMealCall(), bean.getCr(), bean.getMealTraffic());
					} else {
						setMealData(-1, "", -1);
					}
					//将广告数据存入本地dataMap
					DataMapUtils.putDataMap(mContext, "main_ad_data",response);

				}
				// Runs after both success and error, so the ad area is rebuilt even when the
				// reminder request fails.
				mAdLayerUtil.setAdView();
				mealInitState = true;
			}
			@Override
			public void onErrorResponse(VolleyError erro, int flag) {
				mAdLayerUtil.setAdView();
				mealInitState = false;
			}
		});
		
	}
	
	/** 
	 * 独立消息中心接口
	 */
	private void requestNews() {
		MainNewsReqBean bean = new MainNewsReqBean();
		String mPhoneNumber = userInfoShared.getPhoneNumber();
		bean.setPhoneNum(mPhoneNumber);
		
		// Without a phone number and a login, no request is made and the message dot is cleared
		// directly.
		if (!TextUtils.isEmpty(mPhoneNumber) && userInfoShared.isLogin()) {
			HttpTools.addRequest(MainActivity.this, bean, new ResponseListener() {
				@Override
				
				public void onResponse(String response, int flag) {
					MLog.d(TAG, response);
					MainNewsResBean bean = new MainNewsResBean(response);
					if (bean.isSuccess()) {
						// newsFlag 1 turns on the dot; any other value turns it off. An error
						// response leaves the dot as it was.
						messageDotFlag = bean.newsFlag == 1;
						updateMessageDotFlag();
						mMessageDialogUtil.show(bean);
					}
				}
				@Override
				public void onErrorResponse(VolleyError erro, int flag) {
				}
			});
		} else {
			messageDotFlag = false;
			updateMessageDotFlag();
		}
	}

	private void setMealData(int callReminder, String msgReminder, int trafficReminder) {
		callRemainderTv.setText(getSpannableString(callReminder, "分"));//时长
		// The middle field shows a money balance with a "元" unit, formatted to two decimals by
		// hold2; a value that cannot be parsed gives "" and so the "— —" placeholder.
		msgRemainderTv.setText(getSpannableString(hold2(msgReminder), "元"));//短信-现为余额
		trafficRemainderTv.setText(getSpannableString(trafficReminder, "MB"));//流量
	}

	/** 保留两位小数，无法解析时返回空串 */
	private String hold2(String num){
		String result = "";
		try {
			double x = Double.valueOf(num);
			// Example: "5" becomes "5.00"; null or "abc" throws, is caught, and yields "". The
			// decimal separator follows the default locale.
			result = String.format("%.2f", x);
		} catch (Exception e) {
			MLog.d(TAG, e.getMessage());
		}
		return result;
	}

	private SpannableString getSpannableString(int intVal, String info) {
		SpannableString ss;
		if (intVal != -1) {
			String str = intVal + info;
			ss = new SpannableString(str);
			RelativeSizeSpan rss = new RelativeSizeSpan(0.5f);//单位显示为默认字体的50%大小
			// Example: 120 with "分" gives "120分" (length 4), and the span covers index 3 to 4, so
			// only the unit is drawn at half size.
			ss.setSpan(rss, str.length() - info.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			ss = new SpannableString("— —");
		}
		return ss;
	}
	/**
	 * String overload of the same layout, where empty text rather than -1 selects the placeholder.
	 */
	private SpannableString getSpannableString(String text, String info) {
		SpannableString ss;
		if (!TextUtils.isEmpty(text)) {
			String str = text + info;
			ss = new SpannableString(str);
			RelativeSizeSpan rss = new RelativeSizeSpan(0.5f);//单位显示为默认字体的50%大小
			ss.setSpan(rss, str.length() - info.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			ss = new SpannableString("— —");
		}
		return ss;
	}
	
	
	  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results with request codes below 2000 go to the login redirect.
		if(resultCode==Activity.RESULT_OK&&requestCode < 2000){
			LoginRedirectFactory.redirect(this, requestCode, data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		imageLoader.stop();
		mAdLayerUtil.pauseAd();
		UmengUtils.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without auto-login, the login flag is cleared here, so the next launch starts logged
		// out.
		if (!userInfoShared.isAutoLogin()) {
			userInfoShared.setIsLogin(false);
		}
		unregisterReceiver(myReceiver);
		HttpTools.stop();
		// Drops any pending alias retry and the auto-login timeout so neither fires after the
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		mAutoLoginHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 两秒内连按两次返回键退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean menuIsShow = getSlidingMenu().isMenuShowing();
		// Example: a first back press at 10,000 ms sets exitTime and is consumed; a second one at
		// 11,500 ms (1,500 ≤ 2000) falls through and exits. While the sliding menu is open, back
		// goes straight to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && !menuIsShow && System.currentTimeMillis() - exitTime > 2000) {
			MyToast.show(this, "再按一次返回键则退出沃助手", Toast.LENGTH_SHORT);
			exitTime = System.currentTimeMillis();
			return true;
		}
		// Only the back press that leaves (the second one, with the menu closed) reaches this
		// teardown of the WLAN bindings, the data service and pending HTTP requests.
		if (keyCode == KeyEvent.KEYCODE_BACK && !menuIsShow) {
			closeWlanListenerService();
			stopService(new Intent(this, DataInitService.class));
			HttpTools.stop();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 请求任务列表，更新任务红点
	 */
	public void loadJobList() {
		// The dot is cleared up front and is raised again only by a positive count in this
		// response or in the reward query.
		SingletonData.getInstance().jobFlag = false;
		mModuleLayerUtil.setShowJobRedFlag(false);
		if (userInfoShared.isLogin()) {
			String mPhoneNumber = userInfoShared.getPhoneNumber();
			JobListRequestBean mBean = new JobListRequestBean(mPhoneNumber);
			HttpTools.addRequest(this, mBean, new ResponseListener() {
				@Override
				public void onResponse(String response, int flag) {
					try {
						MLog.d(TAG, "response=" + response);
						JSONObject mJson = new JSONObject(response);
						if (mJson.getBoolean("success")) {
							final JSONArray mArray = mJson.getJSONArray("tks");
							List<String> mListTid = new ArrayList<String>();
							for (int i = 0; i < mArray.length(); i++) {
								JSONObject mObj = mArray.getJSONObject(i);
								// Only entries with sta == 1 have their tid collected; this list
								// is what deleteDataLog receives.
								if (mObj.getInt("sta") == 1) {
									mListTid.add(mObj.getString("tid"));
								}
							}
							int mCount = mJson.getInt("cou");
							// A positive cou shows the task dot at once and skips reconciling the
							// click logs and the reward query.
							if (mCount > 0) {
								SingletonData.getInstance().jobFlag = true;
								mModuleLayerUtil.setShowJobRedFlag(true);
								return;
							}
							StartingJobsFragment.deleteDataLog(mListTid);
							StartingJobsFragment.getClickLog(MainActivity.this, null, mArray,
									new StartingJobsFragment.DataCaclBack() {
										@Override
										public void callBack(Object... objects) {
											// The callback's arguments are passed through
											// unchanged; requestCanRewardJob expects them in a
											// fixed order.
											requestCanRewardJob(mArray, objects);
										}
									});
						}
					} catch (Exception e) {
						MLog.e(TAG, "", e);
					}
				}

				@Override
				public void onErrorResponse(VolleyError erro, int flag) {
				}
			});
		}
	}

	/**
	 * 查询可领奖励的任务
	 */
	@SuppressWarnings("unchecked")
	private void requestCanRewardJob(JSONArray jsonArray, Object... objs) {
		// Precondition: objs[0] is the click-log string and objs[1] a List<DataLog>; any other
		// shape throws a ClassCastException or an index error here, outside the try block.
		String mClickLogs = (String) objs[0];
		final List<DataLog> mListDataLog = (List<DataLog>) objs[1];
		MLog.d("mClickLogs", mClickLogs);
		String mPhoneNumber = userInfoShared.getPhoneNumber();
		CanRewardJobRequest mBean = new CanRewardJobRequest(mPhoneNumber, mClickLogs);
		HttpTools.addRequest(this, mBean, new ResponseListener() {
			@Override
			public void onResponse(String response, int flag) {
				try {
					JSONObject mJson = new JSONObject(response);
					if (mJson.getBoolean("success")) {
						String mIds = mJson.getString("tids");
						int cou = mJson.getInt("cou");
						// The server's cou alone decides the task dot; the returned tids are
						// handed to saveDataLog along with the local logs.
						SingletonData.getInstance().jobFlag = cou > 0;
						mModuleLayerUtil.setShowJobRedFlag(cou > 0);
						StartingJobsFragment.saveDataLog(mListDataLog, mIds);
					}
				} catch (Exception e) {
					MLog.e(TAG, "", e);
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int flag) {
			}
		});
	}

	/**
	 * 按Home键离开超过4小时且有广告图片时显示广告页
	 * @return 是否打开了广告页
	 */
	private boolean adVerCal() {
		long currentTime = System.currentTimeMillis();
		// Written by HomeKeyEventBroadCastReceiver when Home is pressed and reset to 0 below on
		// every call, so one Home exit can open the ad page at most once.
		long onStopTime = SharedPreferencesUtil.getLong(this, "home_stop_time", 0L);
		long diffTime = currentTime - onStopTime;
		MLog.d(TAG, "adverCal:" + diffTime + "bool:" + (onStopTime != 0L && diffTime > Configs.ADVER_DISTANCE));
		MLog.d(TAG, "getOnStopTime:" + onStopTime);
		MLog.d(TAG, "url:" + SharedPreferencesUtil.getString(this, "ad_image_url", null));
		boolean adverShown = false;
		// 0 means no Home-key exit was recorded. ADVER_DISTANCE is 14,400,000 ms (4 hours). The
		// times are wall-clock values, so changing the device clock shifts the result.
		if (onStopTime != 0L && diffTime > Configs.ADVER_DISTANCE
				&& SharedPreferencesUtil.getString(this, "ad_image_url", null) != null) {
			Intent intent = new Intent(this, AdverActivity.class);
			startActivity(intent);
			adverShown = true;
		}
		// The reset runs whether or not the ad was shown, so a resume without a stored image URL
		// also clears the recorded exit.
		SharedPreferencesUtil.putLong(this, "home_stop_time", 0L);
		// Registered on each resume and unregistered in onStop, so Home presses are recorded only
		// while this screen is in front.
		registerReceiver(myHomeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		return adverShown;
	}

	private void openWlanListenerServie() {
		WomApplication app = (WomApplication) getApplication();
		// Each service is bound only when the application holds no reference to it, so repeated
		// onCreate calls do not bind it twice.
		if (app.wlanUtilService == null) {
			app.bindWlanUtilService();
		}
		if (app.iWlanservice == null) {
			app.bindWlanService();
		}
	}

	private void closeWlanListenerService() {
		WomApplication app = (WomApplication) getApplication();
		// Clears the listener and unbinds both services; this is called only from the exiting back
		// press.
		app.wlanListener = null;
		app.unbindWlanUtilService();
		app.unBindWlanService();
	}

	/**
	 * 登录状态变化后设置推送别名并刷新界面
	 */
	private void LoginUpdateUI() {
		LoadingDialog.dismissDialog(this);
		try {
			// When logged in, the alias is the stored int "aliasHashCode" as decimal text, which
			// is "0" if nothing was saved; when logged out, the fixed string below is sent
			// instead.
			int aliasHashCode = SharedPreferencesUtil.getInt(this, "aliasHashCode", 0);
			MLog.d(TAG, "aliasHashCode=" + aliasHashCode);
			if (userInfoShared.isLogin()) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, String.valueOf(aliasHashCode)));
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, "00000000000"));
			}
		} catch (Exception e) {
			MLog.d(TAG, e.getMessage());
		}
		updateUserInfoUI();
		// Each login-state broadcast triggers a full data reload, which also restarts the onResume
		// throttle.
		initData();
	}

	@Override
	protected void onStop() {
		if (myHomeReceiver != null) {
			unregisterReceiver(myHomeReceiver);
		}
		// The loader is stopped in onPause: here the next screen has already queued its loads.
		super.onStop();
	}

	/**
	 * 自动登录未完成时提示
	 * @return 是否仍在自动登录
	 */
	private boolean autoLoginHint() {
		if (!SingletonData.getInstance().mAutoLoginComplete) {
			MyToast.show(this, R.string.auto_login_hint, Toast.LENGTH_LONG);
			return true;
		}
		return false;
	}

	/**
	 * 监听Home键，记录离开时间
	 */
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_REASON = "reason";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				// Only the reason "homekey" stores a time; other reasons for closing system
				// dialogs leave the stored value alone.
				if (reason != null && reason.equals(SYSTEM_HOME_KEY)) {
					SharedPreferencesUtil.putLong(MainActivity.this, "home_stop_time", System.currentTimeMillis());
				}
			}
		}
	}
	
}
