/*
 * Runs the broadband speed-up screen, seeded from the login result in the intent, where the user
 * starts a speed-up, changes its scheduled stop time or stops it. Each action builds a request
 * bean, sends it through HttpTools and turns the callback into a Message for myHandler, which
 * alone updates the views. myBroadStateModel and isSpeedUp hold the shared state that setData, the
 * click handlers and the handler read. When a speed-up request fails at the network level, a Timer
 * polls the state every five seconds until an answer arrives or the retry budget runs out.
 */
package com.brinetor.mobile.broadband;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.broadband.bean.comm.BbLoginResBean;
import com.brinetor.mobile.broadband.bean.comm.BroadApplySpeedReqBean;
import com.brinetor.mobile.broadband.bean.comm.BroadStateModel;
import com.brinetor.mobile.broadband.bean.comm.BroadStateReqBean;
import com.brinetor.mobile.broadband.bean.comm.BroadStopReqBean;
import com.brinetor.mobile.broadband.ui.SpeedUpDialog;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 宽带提速
 * 
 */
public class BbSpeedUpActivity extends BaseActivity {
	private static final String TAG = BbSpeedUpActivity.class.getSimpleName();
	/**
	 * Message codes for myHandler; 3, 4 and 5 chain into one another with two-second delays to
	 * animate the progress text.
	 */
	private static final int SPEED_STATE_ONE = 3;// 提速状态一，正在验证提速时间
	private static final int SPEED_STATE_TWO = 4;// 提速状态二，正在改变提速状态
	private static final int SPEED_STATE_THREE = 5;// 提速状态三，正在提速中
	private static final int SPEED_REFRESH_STATE = 6;// 刷新提速状态
	private static final int STOP_SPEED_SUCCESS = 1;
	private static final int STOP_SPEED_FAILE = -1;
	private static final int START_SPEED_SUCCESS = 2;
	private static final int APPLY_SPEED_REFRESH = 7;
	private static final int START_SPEED_FAILE = -2;
	private UIActionBar mUiActionBar;
	private Button speedSwitchBtn;// 一键提速按钮
	private ImageView updateTimeImg;// 修改提速时间的按钮
	private TextView totalTimeText;// 剩余提速总时长
	private TextView broadBandAccountText;// 宽带账号
	private TextView speedAccountText;// 提速账号
	private TextView speedStateText;// 提速状态Text
	private TextView stopTimeText;// 预约停止提速时间
	private ProgressBar speedPb;// 提速进度
	private ImageView speedUpSuccImg;// 提速成功Img
	private Context context;
	/**
	 * Current broadband state, built from the intent first and replaced wholesale by each
	 * successful state query.
	 */
	private BroadStateModel myBroadStateModel = null;
	/**
	 * Chooses whether the main button stops or starts a speed-up; the two UI update methods keep
	 * it in step with the visible layout.
	 */
	private boolean isSpeedUp = false;// 是否提速中的标志
	private String speedAccount;// 提速账号
	private String broadBandAccount;// 宽带账号
	private String skipUrl;// 跳转Url
	private String uid;
	private BroadStateReqBean mBroadStateReqBean;
	private ImageView adImageView;
	private LinearLayout notSpeedUpShowLayout;
	private LinearLayout speedUpStateLayout;
	/** 判断是否需要刷新正在提速状态 */
	private boolean isNeedRefreshLoading = true;
	/** 上次页面暂停时间 */
	private long lastPauseTime = 0;
	/**
	 * Retry budget for state polling, raised by 5 on each failed poll; polling gives up once it
	 * exceeds 90.
	 */
	private int overTimers = 0;
	/**
	 * Ad image options: the default image on empty URI or failure, disk caching, exact scaling,
	 * RGB_565 bitmaps and a 100 ms fade-in.
	 */
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broad_speed_up);
		context = this;
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_default).showImageOnFail(R.drawable.img_default).resetViewBeforeLoading().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		// Order matters: the views must exist before listeners and data are applied, and
		// getIntentData must fill the model before setData reads it.
		initComponent();
		setListener();
		getIntentData();
		setData();
	}

	private void initComponent() {
		mUiActionBar = (UIActionBar) findViewById(R.id.ui_actionbar_speed_broadband);
		speedSwitchBtn = (Button) findViewById(R.id.oneKeySpeedUpBtn);
		/** 点击修改预约提速停止时间的控件 */
		updateTimeImg = (ImageView) findViewById(R.id.updateTimeImg);
		totalTimeText = (TextView) findViewById(R.id.totalSpeedTime);
		broadBandAccountText = (TextView) findViewById(R.id.broadBandUserName);
		speedAccountText = (TextView) findViewById(R.id.speedUpUserName);
		speedStateText = (TextView) findViewById(R.id.speedUpStateText);
		stopTimeText = (TextView) findViewById(R.id.stopTimeText);
		speedPb = (ProgressBar) findViewById(R.id.speedUpProgressBar);
		speedUpSuccImg = (ImageView) findViewById(R.id.speedUpSuccImg);
		adImageView = (ImageView) findViewById(R.id.ad_img);
		notSpeedUpShowLayout = (LinearLayout) findViewById(R.id.notSpeedUpLayout);
		speedUpStateLayout = (LinearLayout) findViewById(R.id.speedUpStateLayout);
		initActionBar();
	}

	/**
	 * 初始化ActonBar
	 * 
	 * @return void
	 */
	private void initActionBar() {
		mUiActionBar.setTitle("宽带提速");
		mUiActionBar.setOnLeftBtnToBack(context, true);
		mUiActionBar.addRightAction(new UIActionBar.Action() {

			@Override
			public void performAction(View view) {
				// Opens the server's broadband help page in the in-app web view, without zoom.
				Intent mIntent = new Intent(BbSpeedUpActivity.this, WebViewActivity.class);
				mIntent.putExtra("url", Configs.SERVER_URL + "/html/help/broadband.html");
				mIntent.putExtra("zoom", false);
				startActivity(mIntent);
			}

			@Override
			public int getDrawable() {
				return R.drawable.broad_band_description;
			}
		});
	}

	private void setListener() {
		adImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// skipUrl comes from the login bean and may be empty or invalid, so any failure to
				// start the viewer is only logged.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(skipUrl));
					startActivity(intent);
				} catch (Exception e) {
					MLog.e(TAG, e.getLocalizedMessage(), e);
				}
			}
		});
		speedSwitchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSpeedUp) {
					// Each click is logged under its own code both in the click log and in the
					// counter table.
					DBUtil.saveClickLog("2.0.1.6");
					HbDataBaseHelper.incrementCount(context, "2.0.1.6");
					showDialog(2, "确认要停止提速");
				} else {
					DBUtil.saveClickLog("2.0.1.4");
					HbDataBaseHelper.incrementCount(context, "2.0.1.4");
					// The speed-up dialog opens only when at least one hour of speed-up time is
					// left; an empty or non-numeric value is treated by String2Int, not here.
					int maxHours = StringUtils.String2Int(myBroadStateModel.getMaxSpeedTime());
					if (maxHours < 1) {
						MyToast.show(context, "提速时间不足1小时，请到PC端进行充值");
					} else {
						showSpeedUpDialog(1);
					}
				}
			}
		});
		updateTimeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DBUtil.saveClickLog("2.0.1.5");
				HbDataBaseHelper.incrementCount(context, "2.0.1.5");

				// Strips the hour suffix and parses the total remaining time, so a value such as
				// "12小时" becomes 12; the result must be at least 1 to allow a change.
				String time = StringUtils.String2Int(myBroadStateModel.getTotalRemainTime().replace("小时", "")) + "";
				if (StringUtils.String2Int(time) < 1) {
					MyToast.show(context, "提速时间不足1小时，无法修改预约停止时间，请到PC端进行充值");
				} else {
					showSpeedUpDialog(2);
				}
			}
		});
	}

	/**
	 * 从intent得到数据
	 * 
	 * @return void
	 */
	private void getIntentData() {
		// Reads the login result passed by the caller; a missing extra would fail here, before any
		// view is filled.
		BbLoginResBean loginBean = (BbLoginResBean) getIntent().getSerializableExtra("data");
		speedAccount = loginBean.ud;
		broadBandAccount = loginBean.an;
		skipUrl = loginBean.jurl;
		// A state code of 2 means a speed-up is already running; setData uses the same test.
		isSpeedUp = loginBean.has == 2;
		uid = loginBean.uid;
		// Must run after the account and uid are copied, since the request bean reads both fields.
		initBroadStateReqBean();
		loadAdverImg(loginBean.ad);
		myBroadStateModel = new BroadStateModel();
		myBroadStateModel.setBroadStateCode(loginBean.has);
		try {
			if (!TextUtils.isEmpty(loginBean.re)) {
				// Fields arrive as "#"-separated strings and only the first part is used, e.g.
				// "20#..." yields a speed of 20.0; a parse error skips the remaining fields.
				String speedStr = loginBean.re.split("#")[0];
				myBroadStateModel.setSpeedValue(Double.parseDouble(speedStr));
			}
			if (!TextUtils.isEmpty(loginBean.tr)) {
				myBroadStateModel.setTotalRemainTime(loginBean.tr.split("#")[0]);
			}
			String endTime = loginBean.eot;
			if (!TextUtils.isEmpty(endTime)) {
				// Drops the last three characters of the end time before it is shown.
				myBroadStateModel.setEndTime(endTime.substring(0, endTime.length() - 3));
			}
			if (!TextUtils.isEmpty(loginBean.mtr)) {
				myBroadStateModel.setMaxSpeedTime(loginBean.mtr.split("#")[0]);
			}
		} catch (Exception e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
		}
		String isSubScr = loginBean.isr;
		// Only "1" marks a scheduled stop; "0", null or anything else leaves it unscheduled.
		if ("0".equals(isSubScr)) {
			myBroadStateModel.setSubscribeSpeed(false);
		} else {
			myBroadStateModel.setSubscribeSpeed("1".equals(isSubScr));
		}
	}

	/**
	 * 初始化BroadStateReqBean
	 */
	private void initBroadStateReqBean() {
		mBroadStateReqBean = new BroadStateReqBean();
		// The phone number is attached only for a logged-in user; the other fields are always set.
		if (UserInfoSharedPreferences.isLogin(context)) {
			mBroadStateReqBean.num = UserInfoSharedPreferences.getPhoneNumber(context);
		}
		mBroadStateReqBean.un = broadBandAccount;
		mBroadStateReqBean.uid = uid;
		mBroadStateReqBean.mod = MobileInfoUtils.getModel();
		mBroadStateReqBean.osv = MobileInfoUtils.getSysVersion();
	}

	private void setData() {
		// Chooses the layout from the state code alone: 2 shows the running screen with its stop
		// time, any other code shows the start screen.
		if (myBroadStateModel != null) {
			if (myBroadStateModel.getBroadStateCode() == 2) {
				updateSpeedUpUi(true);
			} else {
				updateNotSpeedUpUi();
			}
		}
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		// Remembers when the screen was left so onResume can decide whether the state is stale.
		lastPauseTime = System.currentTimeMillis();
		// Flags the services screen through its static field on every pause.
		BbServicesActivity.beRefresh = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		UmengUtils.onResume(this);
		// Refreshes only after a real pause longer than 60 seconds; the initial value 0 means the
		// first resume never refreshes.
		if (lastPauseTime != 0 && System.currentTimeMillis() - lastPauseTime > 60 * 1000) {
			refreshSpeedState();
		}
		super.onResume();
	}

	private void showSpeedUpDialog(int code) {
		// Code 1 asks for a new speed-up, code 2 changes the scheduled stop time; the dialog
		// returns the same code in its callback.
		SpeedUpDialog sud = new SpeedUpDialog(this, mBroadStateReqBean);
		sud.setCode(code);
		sud.setCallBack(new SpeedUpDialog.SpeedDialogCallBack() {

			@Override
			public void onClickOk(int speedHours, String endTime, int code) {
				if (isConnectNetwork()) {
					/** 将提速按钮置为不可点击，同时可修改结束时间置为不可修改 */
					supdateSeedUpingUi(endTime);
					if (code == 1) {
						applySpeedUp(speedHours);
					} else if (code == 2) {
						updateSpeedTime(endTime);
					}
				}
			}
		});
	}

	private boolean isConnectNetwork() {
		boolean isConnect = true;
		// With no network only a toast is shown and no request or UI change follows.
		if (GetSystemInfo.getNetWorkType(this) == GetSystemInfo.NET_NONE) {
			MyToast.show(context, "网络失败，请稍后重试！");
			isConnect = false;
		}
		return isConnect;
	}

	private void refreshSpeedState() {
		HttpTools.addRequest(context, mBroadStateReqBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				MLog.e(tag, response);
				// The new model replaces the old one before the handler rebuilds the screen from
				// it; errors leave the current screen unchanged.
				myBroadStateModel = new BroadStateModel(response);
				myHandler.sendEmptyMessage(SPEED_REFRESH_STATE);
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				MLog.e(tag, erro.toString());
			}
		});
	}

	private void refreshSpeedStateWhenSpeed() {
		// Starts at once and repeats every 5000 ms; each tick either gives up or sends one more
		// state request.
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				// After 19 failed polls the budget is 95, so the next tick reports failure through
				// the handler, resets the budget and cancels the timer.
				if (overTimers > 90) {
					Message message = new Message();
					message.obj = "提速失败，请稍后重试";
					message.what = START_SPEED_FAILE;
					myHandler.sendMessage(message);// 提速失败给handler发消息
					MLog.d(TAG, "当前提速后刷新状态超过了90秒，停止Timer. overTimers是" + overTimers);
					overTimers = 0;
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (task != null) {
						task.cancel();
						task = null;
					}
				} else {
					// Ticks keep firing while this request is pending, so several requests may be
					// in flight at once.
					HttpTools.addRequest(context, mBroadStateReqBean, new HttpTools.ResponseListener() {

						@Override
						public void onResponse(String response, int code) {
							MLog.e(tag, response);
							myBroadStateModel = new BroadStateModel(response);
							myHandler.sendEmptyMessage(SPEED_REFRESH_STATE);
							MLog.d(TAG, "当前提速后刷新状态成功，停止Timer. overTimers是" + overTimers);
							// The first successful answer ends polling and resets the budget for
							// the next attempt.
							overTimers = 0;
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							if (task != null) {
								task.cancel();
								task = null;
							}
						}

						@Override
						public void onErrorResponse(VolleyError erro, int code) {
							MLog.e(tag, erro.toString());
							// A failed poll only spends budget; the next tick tries again.
							overTimers = overTimers + 5;
							MLog.d(TAG, "正在刷新状态发现还是没有网络,5秒后继续刷新 overTimes：" + overTimers);
						}
					});
				}
			}
		};

		// The task runs on the Timer thread, so all view changes go through myHandler.
		timer.schedule(task, 0, 5000);
	}

	private void updateNotSpeedUpUi() {// 更新没有提速的UI界面
		notSpeedUpShowLayout.setVisibility(View.VISIBLE);
		speedUpStateLayout.setVisibility(View.GONE);
		speedSwitchBtn.setEnabled(true);
		// Shows the remaining whole hours, or 0 when none are known.
		totalTimeText.setText("" + getTotalRemainTime());
		speedAccountText.setText("提速账号 " + speedAccount);
		broadBandAccountText.setText("宽带账号 " + broadBandAccount);
		speedSwitchBtn.setText("一键提速");
		isSpeedUp = false;
	}

	/**
	 * Returns the remaining hours as an int, e.g. "8小时" gives 8; an empty value or a parse error
	 * gives 0.
	 */
	private int getTotalRemainTime() {
		String totalRemainTime = myBroadStateModel.getTotalRemainTime();// 总共剩余提速时间
		try {
			if (!TextUtils.isEmpty(totalRemainTime)) {
				return StringUtils.String2Int(totalRemainTime.replace("小时", ""));
			}
		} catch (Exception e) {
			MLog.e(TAG, e.toString());
		}
		return 0;
	}

	/**
	 * Passing false keeps the stop-time text already written by the in-progress layout; passing
	 * true rebuilds it from the model.
	 */
	private void updateSpeedUpUi(boolean isSetStopTimeText) {// 更新提速中ui
		notSpeedUpShowLayout.setVisibility(View.GONE);
		speedUpStateLayout.setVisibility(View.VISIBLE);
		speedPb.setVisibility(View.GONE);
		speedUpSuccImg.setVisibility(View.VISIBLE);
		speedSwitchBtn.setEnabled(true);
		updateTimeImg.setEnabled(true);
		/** 得到总剩余提速时间 */
		int totalRemainTime = getTotalRemainTime();
		/** 将修改预约停止提速时间图片置为可按的状态，同时修改预约时间置为可修改状态 */
		updateTimeImg.setImageResource(R.drawable.p_speed_pen_bg);
		speedUpSuccImg.setImageResource(R.drawable.right);
		totalTimeText.setText(totalRemainTime + "");
		speedAccountText.setText("提速账号 " + speedAccount);
		broadBandAccountText.setText("宽带账号 " + broadBandAccount);
		speedSwitchBtn.setText("停止提速");
		isSpeedUp = true;
		speedStateText.setText("提速成功！");
		if (isSetStopTimeText) {
			// Shows the scheduled end time only when the model says a stop is scheduled.
			if (myBroadStateModel.isSubscribeSpeed()) {
				stopTimeText.setText("将在" + myBroadStateModel.getEndTime() + "停止提速");
			} else {
				stopTimeText.setText("您当前尚未预约停止提速");
			}
		}
	}

	private void updateSpeedTime(String endTime) {
		// One Message is shared by both callbacks; exactly one of them fills and sends it.
		final Message msg = new Message();
		BroadStopReqBean bsBean = getBroadStopReqBean(endTime);
		HttpTools.addRequest(context, bsBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				MLog.d(tag, response);
				BaseResponseBean bean = new BaseResponseBean(response);
				// A successful time change reuses the speed-up success code, so the screen returns
				// to the running layout.
				if (bean.isSuccess()) {
					msg.what = START_SPEED_SUCCESS;
				} else {
					msg.what = START_SPEED_FAILE;
					if (!StringUtils.isEmpty(bean.getMessage())) {
						msg.obj = bean.getMessage();
					} else {
						msg.obj = "修改预约提速时间失败，请稍后重试！";
					}
				}
				myHandler.sendMessage(msg);
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				MLog.d(tag, erro.toString());
				msg.what = START_SPEED_FAILE;
				msg.obj = "网络加载失败，请稍后重试！";
				myHandler.sendMessage(msg);
			}
		});

	}

	/**
	 * Builds the request used both to change the stop time and to stop; an end time of "-1" is
	 * passed on as is.
	 */
	private BroadStopReqBean getBroadStopReqBean(String endTime) {
		BroadStopReqBean bsBean = new BroadStopReqBean();
		if (UserInfoSharedPreferences.isLogin(context)) {
			bsBean.setNum(UserInfoSharedPreferences.getPhoneNumber(context));
		}
		bsBean.setUid(uid);
		bsBean.setUn(broadBandAccount);
		bsBean.setMod(MobileInfoUtils.getModel());
		bsBean.setOsv(MobileInfoUtils.getSysVersion());
		if ("-1".equals(endTime)) {
			bsBean.setEt(endTime);
		} else {
			bsBean.setEt(timeFormatChange(endTime));
		}
		MLog.d(TAG, "修改预约停止时间为" + bsBean.getEt());
		return bsBean;
	}

	/**
	 * Reparses a "yyyy-MM-dd HH:mm" time and writes it back with seconds; a parse failure yields
	 * "-1", the same value stopSpeedUp sends.
	 */
	private String timeFormatChange(String time) {
		String s;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			long millionSeconds = sdf.parse(time).getTime();// 毫秒
			s = StringUtils.now4Timestamp("yyyy-MM-dd HH:mm:ss", millionSeconds);
		} catch (ParseException e) {
			e.printStackTrace();
			s = "-1";
		}
		return s;
	}

	private void applySpeedUp(int speedHours) {
		BroadApplySpeedReqBean bsBean = getBroadApplySpeedReqBean(speedHours);
		// Filled and sent only for a server-side failure; success and network errors send empty
		// messages instead.
		final Message message = new Message();
		HttpTools.addRequest(context, bsBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				MLog.d(tag, response);
				BaseResponseBean bean = new BaseResponseBean(response);
				if (bean.isSuccess()) {
					// The message from the server is preferred; when empty a generic failure text
					// is shown.
					myHandler.sendEmptyMessage(START_SPEED_SUCCESS);
				} else if (!StringUtils.isEmpty(bean.getMessage())) {
					message.obj = bean.getMessage();
					message.what = START_SPEED_FAILE;// 提速失败
					myHandler.sendMessage(message);
				} else {
					message.obj = "宽带提速失败，请稍后重试！";
					message.what = START_SPEED_FAILE;
					myHandler.sendMessage(message);
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				MLog.d(tag, erro.toString());
				// A network error is not shown as a failure; it starts polling the state to learn
				// the real outcome.
				myHandler.sendEmptyMessage(APPLY_SPEED_REFRESH);
			}
		});

	}

	private BroadApplySpeedReqBean getBroadApplySpeedReqBean(int speedHours) {
		BroadApplySpeedReqBean bsBean = new BroadApplySpeedReqBean();
		if (UserInfoSharedPreferences.isLogin(context)) {
			bsBean.setNum(UserInfoSharedPreferences.getPhoneNumber(context));
		}
		// The speed is sent as a double's text, e.g. 20.0 becomes "20.0", and the hours as a whole
		// number.
		bsBean.setBand(myBroadStateModel.getSpeedValue() + "");
		bsBean.setSt(speedHours + "");
		bsBean.setUid(uid);
		bsBean.setUn(broadBandAccount);
		bsBean.setMod(MobileInfoUtils.getModel());
		bsBean.setOsv(MobileInfoUtils.getSysVersion());
		return bsBean;
	}

	/**
	 * Shows the spinner, disables both controls and starts the three-step status text.
	 */
	private void supdateSeedUpingUi(String endTime) {// 更新正在提速中的UI
		notSpeedUpShowLayout.setVisibility(View.GONE);
		speedUpStateLayout.setVisibility(View.VISIBLE);
		speedPb.setVisibility(View.VISIBLE);
		speedUpSuccImg.setVisibility(View.GONE);
		speedSwitchBtn.setEnabled(false);
		updateTimeImg.setEnabled(false);
		updateTimeImg.setImageResource(R.drawable.broadband_garypen);
		stopTimeText.setText("将在" + endTime + "停止提速");
		// Set before the first step so the chain runs; any result message clears it and stops
		// later steps.
		isNeedRefreshLoading = true;
		myHandler.sendEmptyMessage(SPEED_STATE_ONE);
	}

	private void showDialog(final int type, String contentStr) {
		// Skips showing a dialog on a finishing activity.
		if (!isFinishing()) {
			View view = LayoutInflater.from(context).inflate(R.layout.notice_confirm_dialog, null);
			final AlertDialog mDialog = new AlertDialog.Builder(context).create();
			view.setPadding(32, 0, 32, 0);
			// show() comes before setContentView on the window, so the custom view replaces the
			// content the dialog installs when shown. The background is fully transparent, so
			// only the layout's own background shows.
			mDialog.show();
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mDialog.getWindow().setContentView(view);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
			Button ok = (Button) view.findViewById(R.id.dialog_ok);
			TextView content = (TextView) view.findViewById(R.id.dialog_content);
			content.setText(contentStr);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only type 2, the stop confirmation, is logged on cancel.
					if (type == 2) {
						DBUtil.saveClickLog("2.0.1.6.2");
						HbDataBaseHelper.incrementCount(context, "2.0.1.6.2");
					}
					mDialog.dismiss();
				}
			});
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stopping shows a loading dialog that the handler dismisses on either
					// outcome, then sends the request from a new thread.
					if (type == 2) {
						DBUtil.saveClickLog("2.0.1.6.1");
						HbDataBaseHelper.incrementCount(context, "2.0.1.6.1");
						mDialog.dismiss();
						LoadingDialog.showDialog(BbSpeedUpActivity.this);
						new Thread(new Runnable() {

							@Override
							public void run() {
								stopSpeedUp();
							}
						}).start();
					}
				}
			});
		}
	}

	private void stopSpeedUp() {
		final Message msg = new Message();
		// "-1" as end time is sent as is and asks the server to stop speeding up.
		BroadStopReqBean bsBean = getBroadStopReqBean("-1");
		HttpTools.addRequest(context, bsBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				MLog.d(tag, response);
				BaseResponseBean bean = new BaseResponseBean(response);
				// A success switches back to the start layout; a failure keeps the running layout
				// and shows the server's message or a default one.
				if (bean.isSuccess()) {
					msg.what = STOP_SPEED_SUCCESS;
				} else {
					msg.what = STOP_SPEED_FAILE;
					if (!StringUtils.isEmpty(bean.getMessage())) {
						msg.obj = bean.getMessage();
					} else {
						msg.obj = "停止提速失败，请稍后重试！";
					}
				}
				myHandler.sendMessage(msg);
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				MLog.d(tag, erro.toString());
				msg.what = STOP_SPEED_FAILE;
				msg.obj = "网络加载失败，请稍后重试！";
				myHandler.sendMessage(msg);
			}
		});
	}

	// 加载广告图片
	private void loadAdverImg(final String imgUrl) {
		// Without an ad URL nothing loads and the ad view keeps its layout visibility.
		if (StringUtils.isEmpty(imgUrl)) return;
		imageLoader.displayImage(imgUrl, adImageView, options, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				MLog.d(TAG, "onLoadingStarted");
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				// Maps the failure type to a log message; an unlisted type logs null.
				switch (failReason.getType()) {
				case IO_ERROR:
					message = "Input/Output error";
					break;
				case DECODING_ERROR:
					message = "Image can't be decoded";
					break;
				case NETWORK_DENIED:
					message = "Downloads are denied";
					break;
				case OUT_OF_MEMORY:
					message = "Out Of Memory error";
					break;
				case UNKNOWN:
					message = "Unknown error";
					break;
				default:
					break;
				}
				MLog.d(TAG, message);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				MLog.d(TAG, "onLoadingComplete");
				// The ad view is made visible only after an image has loaded.
				adImageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
				MLog.d(TAG, "onLoadingCancelled");
				// A cancelled load is restarted with the same URL.
				loadAdverImg(imgUrl);
			}
		});
	}

	/**
	 * Polling timer and its task, created by refreshSpeedStateWhenSpeed and cleared when polling
	 * ends.
	 */
	private Timer timer;;
	private TimerTask task;;
	/**
	 * Created with the activity, so its messages are handled on the main thread; every result path
	 * goes through it before touching views.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOP_SPEED_SUCCESS:
				// Stop results must dismiss the loading dialog shown when the stop was confirmed.
				LoadingDialog.dismissDialog(BbSpeedUpActivity.this);
				updateNotSpeedUpUi();
				break;
			case STOP_SPEED_FAILE:
				LoadingDialog.dismissDialog(BbSpeedUpActivity.this);
				MyToast.show(context, msg.obj.toString());
				break;
			case START_SPEED_SUCCESS:
				// Stops the status text chain, then shows the running layout without overwriting
				// the stop-time text.
				isNeedRefreshLoading = false;// 将加载动画图片暂停转动
				updateSpeedUpUi(false);
				break;
			case START_SPEED_FAILE:
				// A failure keeps the in-progress layout but swaps the spinner for the failure
				// image and re-enables the main button.
				isNeedRefreshLoading = false;
				String toastStr = msg.obj.toString();
				speedPb.setVisibility(View.GONE);
				speedUpSuccImg.setVisibility(View.VISIBLE);
				speedStateText.setText("提速失败！");
				speedSwitchBtn.setEnabled(true);
				speedUpSuccImg.setImageResource(R.drawable.broadband_speedfail);
				MyToast.show(context, toastStr);
				break;
			case APPLY_SPEED_REFRESH:
				refreshSpeedStateWhenSpeed();
				break;
			case SPEED_REFRESH_STATE:
				// A fresh state ends the text chain and setData picks the layout from the new
				// state code.
				isNeedRefreshLoading = false;
				setData();
				break;
			case SPEED_STATE_ONE:
				// Each step checks the flag, so a result arriving within four seconds cuts the
				// chain short.
				if (isNeedRefreshLoading) {
					speedStateText.setText("正在验证提速时间");
					sendEmptyMessageDelayed(SPEED_STATE_TWO, 2000);
				}
				break;
			case SPEED_STATE_TWO:
				if (isNeedRefreshLoading) {
					speedStateText.setText("正在改变提速状态");
					sendEmptyMessageDelayed(SPEED_STATE_THREE, 2000);
				}
				break;
			case SPEED_STATE_THREE:
				if (isNeedRefreshLoading) {
					speedStateText.setText("正在提速中");
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the polling after a failed apply, so no request or message outlives the screen.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
