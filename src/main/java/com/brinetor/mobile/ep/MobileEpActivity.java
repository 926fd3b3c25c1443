/*
 * Runs a network speed test and shows its result, score and follow-up actions on one screen.
 * Tapping the gauge creates a Result row, then starts idle, ping, HTTP download, FTP download, FTP
 * upload and HTTP upload handlers; the HTTP upload completion ends the test and starts a UDP
 * scoring thread, a server check that can enable feedback, and a socket report of the result. The
 * flags isTestting, isgrading and isJudgeTestResult are shared by these steps and gate the share
 * action, Back and finish(). Worker threads and network callbacks reach the UI by posting codes to
 * the main-thread handler, and results left unreported (secr 1) are resent on create.
 */
package com.brinetor.mobile.ep;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.brinetor.mobile.ep.bean.CheckUseRequestBean;
import com.brinetor.mobile.ep.bean.PopupBtnRequestBean;
import com.brinetor.mobile.ep.config.Singleton;
import com.brinetor.mobile.ep.config.SpeedConfigs;
import com.brinetor.mobile.ep.db.ActiveDataBaseHelper;
import com.brinetor.mobile.ep.hb.ModelCounterStorage;
import com.brinetor.mobile.ep.model.KpiResult;
import com.brinetor.mobile.ep.model.Packet;
import com.brinetor.mobile.ep.model.Result;
import com.brinetor.mobile.ep.net.AbstractHandlerCallBack;
import com.brinetor.mobile.ep.net.FtpDownloadHandler;
import com.brinetor.mobile.ep.net.FtpUploadHandler;
import com.brinetor.mobile.ep.net.HttpDownloadHandler;
import com.brinetor.mobile.ep.net.HttpUploadHandler;
import com.brinetor.mobile.ep.net.IdelHandler;
import com.brinetor.mobile.ep.net.PhoneStateMonitor;
import com.brinetor.mobile.ep.net.PingHandler;
import com.brinetor.mobile.ep.net.SocketHandler;
import com.brinetor.mobile.ep.task.AsyncTask;
import com.brinetor.mobile.ep.ui.MyHorizontalScrollor;
import com.brinetor.mobile.ep.ui.MyVerticalScrollor;
import com.brinetor.mobile.ep.ui.SpeedSurfaceView;
import com.brinetor.mobile.ep.util.LocationUtil;
import com.brinetor.mobile.ep.util.MobileInfoUtils;
import com.brinetor.mobile.ep.util.MobileUtil;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.WomApplication;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.rensalia.power.mobileservice.comm.CommMessage;
import com.rensalia.power.mobileservice.db.pojos.ModelData;
import com.rensalia.power.mobileservice.server.comm.CmsObjectFactory;
import com.rensalia.power.mobileservice.server.comm.bean.score.CMSScoreTlv;
import com.rensalia.power.mobileservice.server.comm.bean.score.EpScoreTlv;
import com.rensalia.power.mobileservice.server.comm.packet.Head;
import com.rensalia.power.mobileservice.server.exception.CommandExecErrorException;
import com.rensalia.power.mobileservice.service.impl.HeartService;
import com.rensalia.power.mobileservice.util.MyPhoneUtil;
import com.rensalia.power.mobileservice.util.udp.UDPUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络测速的主页面
 * 
 */
public class MobileEpActivity extends BaseActivity {
	private static final String TAG = MobileEpActivity.class.getSimpleName();
	/**
	 * Message codes for the handler; 101, 102 and 103 are also used there as plain literals, so a
	 * new code must not reuse any of them.
	 */
	private static final int SHOW_START_ERR = 5;
	private static final int SHOW_STAR_MESSAGE = 6;
	private static final int SHOW_TESTTING_NOTICE = 7;
	private static final int SHOW_GRADING_NOTICE = 8;
	private static final int SHOW_JUDGE_NOTICE = 9;
	
	private Context mContext;
	private LinearLayout testResultLayer;
	/**
	 * Star slots in display order; refreshStarView fills slot i fully when i is below the integer
	 * part of the score.
	 */
	private int[] smallStarIds = { R.id.smallStar1, R.id.smallStar2, R.id.smallStar3,
			R.id.smallStar4, R.id.smallStar5 };
	
	/**
	 * -1 means no score; it is written by ReportThread off the main thread and read by
	 * setSmallStar on the main thread.
	 */
	private double starLevel = -1; // 获取星级
	private TextView downLoadText = null;
	private TextView upLoadText = null;
	private TextView pingText = null;
	private WomApplication myApp = null;

	/**
	 * Two fixed decimals, e.g. 1536 / 1024 = 1.5 formats as "1.50".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00"); // 格式化为2位小数
	private SpeedSurfaceView mSurfaceView;
	/**
	 * Cleared to zeros by initView before each test.
	 */
	private double[] downSpeed = new double[5];
	private double[] upSpeed = new double[5];
	private TextView upText;
	private TextView downText;
	/**
	 * Set by mark() before the scoring thread starts and cleared by setSmallStar or the
	 * SHOW_START_ERR case, so buttonEnable blocks while a score is pending.
	 */
	private boolean isgrading = false;
	private boolean registed = false;
	/**
	 * Set on the gauge tap before startTest and cleared when the HTTP upload completes or a
	 * scoring message arrives.
	 */
	private boolean isTestting = false;
	private long startTime = 0; // 统计活跃时间

	private MsgRunner msgRunner = null;
	private MyHorizontalScrollor mMyHorizontalScrollor;
	private MyVerticalScrollor mMyVerticalScrollor;
	/**
	 * Tracks whether the horizontal scroller was last asked to open the rule panel; it is flipped
	 * only together with a setScreen call.
	 */
	private boolean slidingMenuBool = false;
	private String phoneNumber = "";
	/**
	 * queryStatus skips its request once this is true; it is set after any response that parses as
	 * JSON, even when success is false.
	 */
	private boolean gotActiveRule = false;
	private boolean isJudgeTestResult = false;

	private Button activtyButton;
	private Button feedbackButton;

	private RuntimeExceptionDao<KpiResult, Integer> mKpiDao;
	private RuntimeExceptionDao<Result, Integer> mResultDao;
	private PhoneStateMonitor mPhoneStateMonitor;
	/**
	 * Null until startTest runs; ReportThread, judgeTestResult and the feedback button all read
	 * this same object.
	 */
	private Result mResult;
	private TextView activityRuleText;
	
	private UIActionBar actionBar;
	private String shareContent;
	AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnostic_network);
		startTime = System.currentTimeMillis();
		mContext = this;
		myApp = (WomApplication) getApplication();
		initDatas();
		initComponets();
		addListeners();
		initUI();
		prescribedData();
		queryStatus();
	}

	/**
	 * Opens the DAOs, registers the phone listener, location, broadcast receiver and polling
	 * thread, and starts HeartService if needed; onDestroy undoes the receiver, listener, location
	 * and polling thread.
	 */
	private void initDatas() {
		mResultDao = DBUtil.getResultDao();
		mKpiDao = DBUtil.getKpiDao();
		mPhoneStateMonitor = new PhoneStateMonitor(this);
		TelephonyManager mTelephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// The flags are OR-ed so one monitor receives signal, data connection, call, cell location
		// and service state events; onDestroy passes LISTEN_NONE with the same monitor to stop
		// them.
		mTelephonyManager.listen(mPhoneStateMonitor, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
				| PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_CALL_STATE
				| PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SERVICE_STATE);
		LocationUtil.start(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.rensalia.power.mobileservice.register");
		// The receiver updates registed from this broadcast, which testEnable later overwrites by
		// calling isRegister.
		registerReceiver(receiver, filter);
		// 启动核心服务
		if (!MyPhoneUtil.signalServiceIsStart(mContext, "com.rensalia.power.mobileservice.service.impl.HeartService")) {
			Intent myIntent = new Intent();
			myIntent.setClass(mContext, HeartService.class);
			myIntent.putExtra("isFirst", true);
			mContext.startService(myIntent);
			MLog.d(TAG, "HeartService 核心服务启动成功...");
		}
		msgRunner = new MsgRunner();
		new Thread(msgRunner).start();
	}

	/**
	 * Asks the server whether the activity rule applies to this phone number; no request is made
	 * when no number is stored, and the handler's 102 case then never runs from here.
	 */
	private void queryStatus() {
		if (!gotActiveRule) {
			phoneNumber = new UserInfoSharedPreferences(this).getPhoneNumber();
			if (!TextUtils.isEmpty(phoneNumber)) {
				CheckUseRequestBean bean = new CheckUseRequestBean();
				bean.setNum(phoneNumber);
				bean.setType("1");
				bean.setMi("0");
				HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
					@Override
					public void onResponse(String response, int type) {
						if (!TextUtils.isEmpty(response)) {
							MLog.d(TAG, response);
							try {
								JSONObject json = new JSONObject(response);
								if (json.optBoolean("success")) {
									// Only status 1 counts as active; for example status 0 sets
									// isExpired true, and setActivityRule then hides the activity
									// button.
									boolean isExpired = (json.optInt("status") != 1);
									// The handler's 102 case ignores the obj and reads the
									// Singleton, which the next lines update.
									handler.obtainMessage(102, !isExpired).sendToTarget();
									Singleton.getInstance().setExpired(isExpired);
									Singleton.getInstance().setActivityRule(json.optString("info"));
									Singleton.getInstance().setUserName(phoneNumber);
								}
								gotActiveRule = true;
							} catch (JSONException e) {
								MLog.e(TAG, e.getLocalizedMessage(), e);
							}
						}
						// Sent on every response, including empty, unparseable or unsuccessful
						// ones, so setActivityRule runs with whatever the Singleton holds; on
						// success 102 reaches the handler twice.
						handler.sendEmptyMessage(102);
					}

					@Override
					public void onErrorResponse(VolleyError erro, int type) {
						handler.sendEmptyMessage(102);
					}
				});
			}
		}
	}

	private void initComponets() {
		actionBar = (UIActionBar) findViewById(R.id.ui_actionbar);
		actionBar.setTitle("网络找茬");
		activtyButton = (Button) findViewById(R.id.active_button);
		feedbackButton = (Button) findViewById(R.id.feed_back_button);
		mSurfaceView = (SpeedSurfaceView) findViewById(R.id.speed_surfaceview);
		testResultLayer = (LinearLayout) findViewById(R.id.test_result_layer);
		// Returning true consumes every touch on the result layer, so touches never reach views
		// beneath it.
		testResultLayer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		downLoadText = (TextView) findViewById(R.id.download_text);
		downLoadText.setText("— —");
		upLoadText = (TextView) findViewById(R.id.upload_text);
		upLoadText.setText("— —");
		pingText = (TextView) findViewById(R.id.ping_text);
		pingText.setText("— —");
		upText = (TextView) findViewById(R.id.diagnostic_up_text);
		downText = (TextView) findViewById(R.id.diagnostic_down_text);
		mMyVerticalScrollor = (MyVerticalScrollor) findViewById(R.id.myVerticalScrollor);
		// Picks up a score kept in the Singleton from an earlier visit; Back and finish() reset it
		// to -1 on leaving.
		starLevel = Singleton.getInstance().getStarLevel();
		mMyHorizontalScrollor = (MyHorizontalScrollor) findViewById(R.id.myHorizontalScrollor);

		// rule_info is looked up inside the active_rule container rather than the whole layout.
		activityRuleText = (TextView) findViewById(R.id.active_rule).findViewById(R.id.rule_info);
	}

	private void addListeners() {

		mSurfaceView.setButtonOnClickListener(new SpeedSurfaceView.ButtonOnClickListener() {

			@Override
			public void onClick() {
				// Usage is counted on every tap made while no test runs, even when testEnable then
				// refuses the test.
				if (!isTestting) {
					DBUtil.saveClickLog("1.7.1");
					HbDataBaseHelper.incrementCount(mContext, "1.7.1");
					ActiveDataBaseHelper.addActiveTime(mContext, "1.7.1");
				}
				if (!isTestting && testEnable()) {
					try {
						mMyVerticalScrollor.setToScreen(0);
						mMyVerticalScrollor.setToScreen(0);
						// Set before startTest so a second tap during setup is ignored; an
						// exception is only logged.
						isTestting = true;
						startTest();
						initView();
					} catch (Exception e) {
						MLog.e(TAG, e.toString(), e, mContext);
					}
				}

			}
		});
		
		// 左侧默认添加一个"返回"按钮,逻辑为关闭Activity
		actionBar.setOnLeftBtnToBack(this, true);

		// 右侧增加一个 Action
		actionBar.addRightAction(new com.brinetor.mobile.wom.view.UIActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.wom_share_btn;
			}

			@Override
			public void performAction(View view) {
				// The result screen opens only when no test, scoring or result check is running;
				// otherwise buttonEnable posts a matching toast.
				if (buttonEnable()) {
					Intent intent = new Intent(MobileEpActivity.this, NewResultActivity.class);
					startActivity(intent);
				}
			}
		});
		
		feedbackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HbDataBaseHelper.incrementCount(mContext, "1.7.4");
				Intent intent = new Intent(MobileEpActivity.this, FeedbackMapActivity.class);
				// Passes mResult.pavd, huav and hdav, so this relies on mResult having been
				// created by a test.
				intent.putExtra("ping_delay", mResult.pavd);
				intent.putExtra("ftp_up_speed", mResult.huav);
				intent.putExtra("ftp_down_speed", mResult.hdav);
				// Request code 100 is the one onActivityResult reacts to.
				startActivityForResult(intent, 100);
			}
		});
		activtyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HbDataBaseHelper.incrementCount(mContext, "1.7.2");
				// slidingMenuBool is flipped after the call, so it keeps matching the state just
				// requested.
				mMyHorizontalScrollor.setScreen(!slidingMenuBool, 1000);
				slidingMenuBool = !slidingMenuBool;
			}
		});
		mMyVerticalScrollor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the vertical scroller only closes the rule panel; when the panel is
				// closed the tap does nothing.
				if (slidingMenuBool) {
					mMyHorizontalScrollor.setScreen(!slidingMenuBool, 1000);
					slidingMenuBool = !slidingMenuBool;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for request 100 returns the vertical scroller to its first screen; other
		// results are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				mMyVerticalScrollor.setToScreen(0);
			}
		}
	}

	/**
	 * Checks run in a fixed order and the first failing one shows its toast and returns false:
	 * test running, SD card, GPS, registration, bound service, network connection.
	 */
	private boolean testEnable() {
		boolean isCanTest = false;
		if (isTesting()) {
			MyToast.show(this, "服务器正忙，请稍后再试...", Toast.LENGTH_SHORT);
		} else if (!isSdcardEnable()) {
			MyToast.show(this, "SDcard未加载!", Toast.LENGTH_SHORT);
		} else {
			boolean isOPenGps = MobileInfoUtils.isOPenGps(this);
			if (!isOPenGps) {
				MyToast.show(this, "请打开GPS再进行测速", Toast.LENGTH_SHORT);
			} else {
				// isRegister may also ask the service to register, but a device found unregistered
				// still fails this tap.
				registed = isRegister();
				if (!registed) {
					MyToast.show(this, "连接不到服务器...", Toast.LENGTH_SHORT);
				} else if (myApp.testService == null) {
					// A missing service triggers a rebind and the user is told to retry later.
					myApp.reBindService();
					MyToast.show(this, "服务器正忙，请稍后再试...", Toast.LENGTH_SHORT);
				} else if (!MobileUtil.checkNetworkIsConnect(this)) {
					MyToast.show(this, getResources().getString(R.string.network_error_prompt));
				} else { // 满足所有的条件
					isCanTest = true;
				}
			}
		}
		return isCanTest;
	}

	/**
	 * Priority is testing, then scoring, then result check; the toast is posted through the
	 * handler so it shows on the main thread.
	 */
	private boolean buttonEnable() {
		boolean able = false;
		if (isTesting()) {
			handler.sendEmptyMessage(SHOW_TESTTING_NOTICE);
		} else if (isgrading) {
			handler.sendEmptyMessage(SHOW_GRADING_NOTICE);
		} else if (isJudgeTestResult) {
			handler.sendEmptyMessage(SHOW_JUDGE_NOTICE);
		} else {
			able = true;
		}
		return able;
	}

	/**
	 * 是否正在测试
	 */
	public boolean isTesting() {
		return isTestting;
	}

	/**
	 * 生成测试实体
	 */
	public CommMessage creatTestComm() {
		CommMessage commMsg = new CommMessage();
		// Whole seconds since the epoch, used as both serial number and creation time; e.g.
		// 12,345,678 ms gives 12,345.
		int sn = (int) (System.currentTimeMillis() / 1000);
		commMsg.setSerialNum(sn); // 设置测试序列码
		commMsg.setCommCreatTime(sn); // 设置测试时间
		commMsg.setTestObject(6); // 设置测试对象
		commMsg.setTestMode(CommMessage.TEST_MODE_USER); // 设置测试方式
		commMsg.setCommType(1); // 设置命令子类型
		commMsg.setFtpTestType(3); // 设置FTP测试类型
		// The system property "wom.speed.host", when set, replaces both the ping and FTP targets
		// with the same host; each has its own default.
		commMsg.setPingTar(System.getProperty("wom.speed.host", "203.0.113.74")); // 设置Ping目标地址
		commMsg.setPingSize(32); // 设置Ping大小
		commMsg.setFtpTar(System.getProperty("wom.speed.host", "203.0.113.75")); // 设置FTP目标地址
		commMsg.setFtpPort(SpeedConfigs.FTP_PORT); // 设置FTP端口
		commMsg.setFtpUser("ftpuser"); // 设置FTP用户名
		commMsg.setFtpPasswd("<FTP_PASSWORD>"); // 设置FTP密码
		return commMsg;
	}

	/**
	 * 是否有网络连接
	 * 
	 * @return true 是，false 否
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network yields false; otherwise the result is the network's isAvailable().
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * The speed is in K units; 1024 or more is shown in M units, e.g. 2048 gives "2.00Mbps" and
	 * 512.5 gives "512.50Kbps". Type 1 sets the download unit label, 2 the upload label, any other
	 * value neither.
	 */
	public String getSpeedStr(double speed, int type) {
		String loadStr = null;
		if (speed >= 1024) {
			loadStr = df.format(speed / 1024) + "Mbps";
			if (type == 1) {
				downText.setText("Mbps");
			} else if (type == 2) {
				upText.setText("Mbps");
			}
		} else {
			loadStr = df.format(speed) + "Kbps";
			if (type == 1) {
				downText.setText("Kbps");
			} else if (type == 2) {
				upText.setText("Kbps");
			}
		}
		return loadStr;
	}

	/**
	 * 更新星级评价信息
	 */
	private void setSmallStar() {
		if (starLevel != -1) {
			refreshStarView(starLevel);
		} else {
			for (int i = 0; i < 5; i++) {
				ImageView im = (ImageView) findViewById(smallStarIds[i]);
				im.setBackgroundResource(R.drawable.hyaline_pic);
			}
		}
		isgrading = false;
	}

	private void refreshStarView(final double starLevel) {
		// The tenths digit decides the half star: 3.5 gives 35 % 10 = 5, so stars 0-2 are full,
		// star 3 is half and star 4 is empty; 3.0 gives 0 and no half star.
		final int remainder = (int) (starLevel * 10 % 10);
		// Runs on its own thread so it can sleep 400 ms between stars, filling them one at a time;
		// each image change is posted back to the UI thread.
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < 5; i++) {
					final ImageView starView = (ImageView) findViewById(smallStarIds[i]);
					// A final copy of the loop index is needed for the Runnable to read it.
					final int temp = i;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (temp < (int) starLevel) {
								starView.setBackgroundResource(R.drawable.small_star);
							} else if (remainder > 0 && temp == (int) starLevel) {
								starView.setBackgroundResource(R.drawable.small_half_star);
							} else {
								starView.setBackgroundResource(R.drawable.hyaline_pic);
							}
						}
					});
					try {
						Thread.sleep(400);
					} catch (InterruptedException e) {
					}
				}
			}
		}.start();
	}

	private void setPingText(int value) {
		// Zero or negative means no sample, shown as dashes; otherwise e.g. 45 is shown as
		// "45.00".
		if (value <= 0) {
			pingText.setText("— —");
		} else {
			pingText.setText(df.format(value));
		}
	}

	private void initUI() {
		setPromptText("测速");
	}

	/**
	 * Clears all readings and stars and resets the shared score and feedback flag before a new
	 * test, so stale results aren't shown or reused.
	 */
	private void initView() {
		setPromptText(getResources().getString(R.string.ready_test));
		upLoadText.setText("");
		downLoadText.setText("");
		pingText.setText("");
		upText.setText("");
		downText.setText("");
		Arrays.fill(downSpeed, 0);
		Arrays.fill(upSpeed, 0);
		starLevel = -1;
		Singleton.getInstance().setStarLevel(starLevel);
		Singleton.getInstance().setCanFeedBack(false);
		clearStar();
	}

	private void setActivityRule() {
		Singleton data = Singleton.getInstance();
		// The activity button and rule text are shown only when the rule has not expired.
		if (!data.isExpired()) {
			activtyButton.setVisibility(Button.VISIBLE);
			activityRuleText.setText(data.getActivityRule());
		} else {
			activtyButton.setVisibility(Button.INVISIBLE);
		}
	}

	private void clearStar() {
		for (int i = 0; i < 5; i++) {
			ImageView im = (ImageView) findViewById(smallStarIds[i]);
			im.setBackgroundResource(R.drawable.hyaline_pic);
		}
	}

	private void setPromptText(String msgStr) {
		mSurfaceView.setText(msgStr);
	}

	private void mark() {
		ReportThread reportThread = new ReportThread();
		// Set before the thread starts so buttonEnable blocks at once, without waiting for the
		// thread to run.
		isgrading = true;
		reportThread.start();
	}

	/**
	 * Sends the phone number and mResult.pavd, fuavp and fdavp to the server; a success reply
	 * scrolls to the second screen via 101 and allows feedback.
	 */
	private void judgeTestResult() {
		isJudgeTestResult = true;
		PopupBtnRequestBean bean = new PopupBtnRequestBean();
		bean.setNum(new UserInfoSharedPreferences(this).getPhoneNumber());
		bean.setPing_pm(mResult.pavd + "");
		bean.setFtp_up_pm(mResult.fuavp + "");
		bean.setFtp_dl_pm(mResult.fdavp + "");
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int type) {
				setPromptText("测速");
				MLog.d("Btn_Show", response);
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject json = new JSONObject(response);
						if (json.optBoolean("success")) {
							handler.sendEmptyMessage(101);
							Singleton.getInstance().setCanFeedBack(true);
						}
					} catch (JSONException e) {
						MLog.e(TAG, e.getLocalizedMessage(), e);
					}
				}
				// Both the response and error paths restore the prompt and clear the flag, so the
				// share action and Back unlock either way.
				isJudgeTestResult = false;
			}

			@Override
			public void onErrorResponse(VolleyError erro, int type) {
				setPromptText("测速");
				isJudgeTestResult = false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes what initDatas set up; stop() only clears the loop flag, so the polling thread
		// exits after its current sleep.
		unregisterReceiver(receiver);
		// Records the time spent on this screen since onCreate.
		ModelCounterStorage.addLog(mContext, "1.7", startTime, System.currentTimeMillis());
		msgRunner.stop();
		if (mPhoneStateMonitor != null) {
			TelephonyManager mTelephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			mTelephonyManager.listen(mPhoneStateMonitor, PhoneStateListener.LISTEN_NONE);
			mPhoneStateMonitor = null;
		}
		LocationUtil.stop();
	}

	/**
	 * Created with the activity on the main thread, so every case runs there even when the message
	 * comes from a worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Scoring failed; both flags are cleared so another test can start.
			case SHOW_START_ERR:
				MyToast.show(MobileEpActivity.this, "评分失败，请稍后再试！", Toast.LENGTH_SHORT);
				isTestting = false;
				isgrading = false;
				break;
			// Shows the score ReportThread stored in starLevel before sending this message.
			case SHOW_STAR_MESSAGE:
				setPromptText("测速");
				setSmallStar();
				isTestting = false;
				isgrading = false;
				break;
			case 101:
				mMyVerticalScrollor.setToScreen(1);
				break;
			case 102:
				setActivityRule();
				break;
			case 103:
				mMyVerticalScrollor.setScreen(1);
				break;
			case SHOW_TESTTING_NOTICE:
				MyToast.show(MobileEpActivity.this, "正在测速中,请稍后...", Toast.LENGTH_SHORT);
				break;
			case SHOW_GRADING_NOTICE:
				MyToast.show(MobileEpActivity.this, "正在评分中,请稍后...", Toast.LENGTH_SHORT);
				break;
			case SHOW_JUDGE_NOTICE:
				MyToast.show(MobileEpActivity.this, "正在处理中...", Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	/**
	 * Polls the test service once a second while enable is true and forwards each non-null message
	 * to the handler as code 1.
	 */
	private class MsgRunner implements Runnable {
		private boolean enable = true;

		@Override
		public void run() {
			while (enable) {
				try {
					if (myApp.testService != null) {
						String message = myApp.testService.nowMessage();
						MLog.d("messflow", "   " + message);
						if (message != null) {
							if (handler != null) {
								handler.obtainMessage(1, message).sendToTarget();
							}
						}
					}
					// Checking again avoids one last one-second sleep after stop() has been
					// called.
					if (enable) {
						Thread.sleep(1000L);
					}
				} catch (DeadObjectException ex) {
					MLog.e(TAG, ex.toString(), ex);
				} catch (RemoteException e) {
					MLog.e(TAG, e.toString(), e);
				} catch (InterruptedException e) {
					MLog.e(TAG, e.toString(), e);
				}
			}
		}

		protected void stop() {
			enable = false;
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
	 * Gets a score for mResult over UDP and stores it in starLevel and the Singleton, then sends
	 * SHOW_STAR_MESSAGE so the stars are redrawn.
	 */
	private class ReportThread extends Thread {
		@Override
		public void run() {
			ModelData bean = com.rensalia.power.mobileservice.db.util.DBUtil.getModelData(MobileEpActivity.this, 105);
			// With no model data the device is asked to register, the score is reset, and both
			// SHOW_STAR_MESSAGE and then SHOW_START_ERR are sent; both clear the test and scoring
			// flags.
			if (bean == null) {
				try {
					handler.sendEmptyMessage(SHOW_STAR_MESSAGE);
					myApp.testService.registModel();
					starLevel = -1;
					Singleton.getInstance().setStarLevel(starLevel);
				} catch (RemoteException e) {
					MLog.e(TAG, e.toString(), e);
				}
				handler.sendEmptyMessage(SHOW_START_ERR);
			} else {
				byte[] result = udpRequest(bean);
				CMSScoreTlv cmsScoreTlv = parseCMSScoreTlv(result);
				// A failed or unreadable reply sends SHOW_START_ERR first, then SHOW_STAR_MESSAGE,
				// which shows whatever starLevel holds.
				if (cmsScoreTlv != null) {
					starLevel = cmsScoreTlv.getScore();
					Singleton.getInstance().setStarLevel(starLevel);
				} else {
					handler.sendEmptyMessage(SHOW_START_ERR);
				}
				handler.sendEmptyMessage(SHOW_STAR_MESSAGE);
			}
		}

		private CMSScoreTlv parseCMSScoreTlv(byte[] data) {
			CMSScoreTlv ret = null;
			// A null reply, or a reply whose text is "false", yields null, as does a reply whose
			// header flag is not 39.
			if (data != null && !new String(data).equals("false")) {
				try {
					com.rensalia.power.mobileservice.server.comm.packet.Packet packet = new com.rensalia.power.mobileservice.server.comm.packet.Packet(
							data);
					Head head = Head.toHead(packet.getHead());
					if (head.getFlag() == 39) {
						ret = (CMSScoreTlv) CmsObjectFactory.createObject(CmsObjectFactory.TYPE_SCORE, packet.getBody());
					}
				} catch (UnsupportedEncodingException e) {
					MLog.e(TAG, e.toString(), e);
				} catch (CommandExecErrorException e) {
					MLog.e(TAG, e.toString(), e);
				}
			}
			return ret;
		}

		/**
		 * Builds a packet with flag 38 whose body holds mResult's ping delay, loss rate and FTP
		 * speeds, and whose header carries the device id and body length; it is sent to the model
		 * data's IP on a random port from its port range.
		 */
		private byte[] udpRequest(ModelData bean) {
			byte[] data = null;
			EpScoreTlv epScoreTlv = new EpScoreTlv();
			epScoreTlv.setPingAvgDelay(mResult.pavd);
			epScoreTlv.setPingLostRate(mResult.plost);
			epScoreTlv.setFtpDownSpeed(mResult.fdavp);
			epScoreTlv.setFtpUpSpeed(mResult.fuavp);

			Head head = new Head();
			TelephonyManager tm = (TelephonyManager) MobileEpActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
			head.setImei(tm.getDeviceId());
			head.setFlag((short) 38);
			head.setBodyLength(epScoreTlv.getLength());
			try {
				com.rensalia.power.mobileservice.server.comm.packet.Packet packet = new com.rensalia.power.mobileservice.server.comm.packet.Packet(
						head.toBytes(), epScoreTlv.toBytes());
				int port = com.rensalia.power.mobileservice.util.MobileUtil.getRandomPort(bean.getStopPort(),
						bean.getStartPort());
				UDPUtil udpUtil = new UDPUtil(bean.getIp(), port);
				// Any exception while building or sending is logged and null is returned, which
				// parseCMSScoreTlv turns into a null score.
				data = udpUtil.send(true, packet.toBytes());
			} catch (UnsupportedEncodingException e) {
				MLog.e(TAG, e.toString(), e);
			} catch (SocketException e) {
				MLog.e(TAG, e.toString(), e);
			} catch (IOException e) {
				MLog.e(TAG, e.toString(), e);
			} catch (CommandExecErrorException e) {
				MLog.e(TAG, e.toString(), e);
			}
			return data;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (buttonEnable()) {
				MLog.d("back_down", "...........");
				// The shared score is reset so the next visit starts without stars.
				Singleton.getInstance().setStarLevel(-1);
				finish();
			} else {
				return false;
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.rensalia.power.mobileservice.register")) {
				// A missing extra counts as not registered.
				boolean isRegisted = intent.getBooleanExtra("isRegistModel", false);
				if (isRegisted) {
					registed = true;
				} else {
					registed = false;
				}
			}
		}
	};

	float rote1 = -30;

	/**
	 * Reads the stored registration flag; when the device is unregistered it asks the service to
	 * register but still returns false for this call, so the user must tap again once registration
	 * has finished.
	 */
	private boolean isRegister() {
		boolean isRegisted = com.rensalia.power.mobileservice.db.util.DBUtil.isRegist(getApplicationContext());
		if (!isRegisted) {
			if (myApp.testService != null) {
				try {
					myApp.testService.registModel();
				} catch (RemoteException e) {
					MLog.e(TAG, e.toString(), e);
				}
			}
		}
		return isRegisted;
	}

	private boolean isSdcardEnable() {
		return com.rensalia.power.mobileservice.util.MobileUtil.isSdcardEnable();
	}

	private void startTest() {
		// secr 1 marks the result as not yet reported; create inserts the row so result.id exists
		// for the KPI lookup in submitData.
		mResult = new Result();
		mResult.imei = MobileUtil.getDeviceId(this);
		mResult.phone = new UserInfoSharedPreferences(this).getPhoneNumber();
		// Latitude, longitude, accuracy, altitude and speed come from the last location
		// LocationUtil holds.
		BDLocation mLocation = LocationUtil.getLocation();
		mResult.lat = (float) mLocation.getLatitude();
		mResult.lng = (float) mLocation.getLongitude();
		mResult.acur = mLocation.getRadius();
		mResult.atud = (float) mLocation.getAltitude();
		mResult.sped = mLocation.getSpeed();
		mResult.secr = 1;
		mResult.sti = System.currentTimeMillis();
		mResult.isWifi = MobileUtil.isWifi(this);
		mResult.netType = MobileUtil.getNetworkType(this);
		mResultDao.create(mResult);
		setPromptText(getResources().getString(R.string.ready_test));
		// The handlers are started in this order, each writing into the same mResult with the same
		// phone monitor; only the HTTP upload callback ends the test.
		new IdelHandler(null).execute(mResult, mPhoneStateMonitor);
		mSurfaceView.setValue(0);
		new PingHandler(new AbstractHandlerCallBack<Result>() {
			@Override
			public void onStart() {
				super.onStart();
				setPromptText(getResources().getString(R.string.is_pinging));
			}

			@Override
			public void onLoad(Object... obj) {
				// Each ping sample arrives as an Integer; on completion the field shows the
				// average mResult.pavd instead.
				setPingText((Integer) obj[0]);
				super.onLoad(obj);
			}

			@Override
			public void onComplete() {

				super.onComplete();
				setPingText(mResult.pavd);
			}
		}).execute(mResult, mPhoneStateMonitor);
		new HttpDownloadHandler(new AbstractHandlerCallBack<Result>() {
			public void onStart() {
				super.onStart();
				setPromptText(getResources().getString(R.string.is_ftp_down));
			}

			@Override
			public void onLoad(Object... obj) {
				// Each download sample arrives as a Long and drives both the text and the gauge;
				// completion shows mResult.hdav and resets the gauge to 0.
				setDownloadValue((Long) obj[0]);
				mSurfaceView.setValue((Long) obj[0]);
				super.onLoad(obj);
			}

			@Override
			public void onComplete() {
				super.onComplete();
				setDownloadValue(mResult.hdav);
				mSurfaceView.setValue(0);
			}
		}).execute(mResult, mPhoneStateMonitor);
		new FtpDownloadHandler(null).execute(mResult, mPhoneStateMonitor);
		new FtpUploadHandler(null).execute(mResult, mPhoneStateMonitor);
		new HttpUploadHandler(new AbstractHandlerCallBack<Result>() {
			public void onStart() {
				super.onStart();
				setPromptText(getResources().getString(R.string.is_ftp_up));
			}

			@Override
			public void onLoad(Object... obj) {
				setUploadValue((Long) obj[0]);
				mSurfaceView.setValue((Long) obj[0]);
				super.onLoad(obj);
			}

			@Override
			public void onComplete() {
				// The end time is stored and the row updated before scoring and reporting, so the
				// saved row is complete even if the report fails.
				mResult.eti = System.currentTimeMillis();
				mResultDao.update(mResult);
				setUploadValue(mResult.huav);
				mSurfaceView.setValue(0);
				// isTestting is cleared here while mark() sets isgrading right after, so
				// buttonEnable keeps blocking until scoring ends.
				isTestting = false;
				setPromptText(getResources().getString(R.string.doing_star));
				mark();
				judgeTestResult();
				submitData(mResult, false);
				super.onComplete();
			}
		}).execute(mResult, mPhoneStateMonitor);
	}

	/**
	 * Resends every stored Result still marked secr 1, such as results whose report never got a
	 * success reply; any exception stops the loop silently.
	 */
	private void prescribedData() {
		try {
			List<Result> mListResult = mResultDao.queryBuilder().where().eq("secr", 1).query();
			for (Result result : mListResult) {
				submitData(result, true);
			}
		} catch (Exception e) {

		}
	}

	private void submitData(final Result result, boolean isPrescribed) {
		try {
			// Pending resends stay 1 and new results become 0 in memory only; the row in storage
			// keeps secr 1 until the success callback updates it.
			result.secr = isPrescribed ? 1 : 0;

			// 查询 KPI 详细信息
			QueryBuilder<KpiResult, Integer> mKpiQuery = mKpiDao.queryBuilder();
			// The KPI rows are matched by resultId, so the result must already have been saved to
			// have an id.
			result.listKpiResult = mKpiQuery.where().eq("resultId", result.id).query();

			// 发送请求
			Packet mPacket = new Packet();
			mPacket.flag = Packet.FLAG_REPORT_DATA;
			mPacket.body = result.toJsonObject().toString().getBytes();
			SocketHandler<JSONObject> mSocketHandler = new SocketHandler<JSONObject>(mPacket, JSONObject.class,
					new AbstractHandlerCallBack<JSONObject>() {
						@Override
						public void onSuccess(JSONObject t) {
							super.onSuccess(t);
							try {
								// Only an integer success of 1 marks the row as reported; any
								// other reply or a missing key leaves it pending for the next
								// prescribedData run.
								if (t.getInt("success") == 1) {
									result.secr = 0;
									mResultDao.update(result);
								}
							} catch (Exception e) {

							}
						}

						@Override
						public void onFailure(Throwable t) {
							super.onFailure(t);
						}
					});
			// Runs on DUAL_THREAD_EXECUTOR rather than the default serial executor.
			mSocketHandler.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);
		} catch (Exception e) {

		}
	}

	private void setUploadValue(double value) {
		// Negative speeds are shown as 0.
		value = value < 0 ? 0 : value;
		String mSpeed = getSpeedStr(value, 2);
		// Drops the 4-character unit added by getSpeedStr, e.g. 2048 gives "2.00Mbps" shown as
		// "2.00", with "Mbps" placed in upText.
		upLoadText.setText(mSpeed.substring(0, mSpeed.length() - 4));
	}

	private void setDownloadValue(double value) {
		value = value < 0 ? 0 : value;
		String mSpeed = getSpeedStr(value, 1);
		// Same stripping as setUploadValue, with the unit going to downText.
		downLoadText.setText(mSpeed.substring(0, mSpeed.length() - 4));
	}
	
	@Override
	public void finish() {
		if (buttonEnable()) {
			Singleton.getInstance().setStarLevel(-1);
			super.finish();
		}
	}
}
