/*
 * Lets the user confirm or pick a location on a map and submit a feedback report that joins it
 * with the network measurements from the launching intent. Setup in onCreate runs in a fixed
 * order: map manager, layout, views, data, map settings, location client, then listeners. Location
 * fixes update the device coordinates, and the first fix also centres the map and fills the
 * address box. Dragging the map makes its centre the user's point and starts a reverse geocode,
 * whose result refills the box unless the user has typed their own text. Submitting builds a
 * request bean, and the reply goes through the handler, which shows a toast and on success closes
 * with RESULT_OK.
 */
package com.brinetor.mobile.ep;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.brinetor.mobile.ep.bean.CallBackRequestBean;
import com.brinetor.mobile.ep.util.BaiduUtil;
import com.brinetor.mobile.ep.util.HttpRequestSwitcher;
import com.brinetor.mobile.ep.util.MobileInfoUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.map.MyGeneralListener;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.rensalia.power.mobileservice.log.MLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图
 */
public class FeedbackMapActivity extends BaseActivity {
	private static final String TAG = FeedbackMapActivity.class.getSimpleName();
	private Context context;

	private BMapManager mBMapMan;
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * True until a fix has been handled; requestLocClick sets it back, so the next fix recentres
	 * the map and refills the address.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Set while paused or destroyed; onReceiveLocation drops every fix while it is true.
	 */
	boolean isLocationClientStop = false;
	private String phoneNumber = "";
	boolean isMapViewPause = false;
	/**
	 * Filled only at submit time from userGeoPoint through BaiduUtil.bd_decrypt, and read as
	 * [latitude, longitude].
	 */
	private double[] userCoordinate = null;
	/**
	 * Latest fix as received from the location client in gcj02 coordinates, stored as [latitude,
	 * longitude]; it holds 0,0 until a fix arrives.
	 */
	private double[] autoCoordinate = new double[2];
	/**
	 * Address last filled in automatically and sent as tel_ad; the text watcher compares the box
	 * against it to decide whether the user has edited the address.
	 */
	private String autoAddress = "";
	private boolean addressChanged = false;

	// 百度MapAPI的搜索
	private MKSearch mSearch = null;
	/**
	 * Point the user has chosen, in map coordinates, set from the converted first fix and from the
	 * map centre after each drag; initDatas starts it at (0,0).
	 */
	private volatile GeoPoint userGeoPoint = null;
	private MapView mMapView;
	private MapController mMapController;
	private EditText locationEditText;
	private Button submitButton;
	private UIActionBar ui_actionbar;
	private HttpRequestSwitcher switcher;

	/**
	 * Network measurements read from the launching intent; each is 0 when its extra is missing.
	 */
	private int pingDelay = 0;
	private double ftpUpSpeed = 0.0;
	private double ftpDownSpeed = 0.0;

	private ProgressBar progressBar;

	private TextView popAddress = null;
	private View popView;
	private Button requestLocButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The map manager is created and initialised before setContentView, so it exists before
		// the layout's MapView is built.
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init("YOUR_BAIDU_MAP_KEY",
				new MyGeneralListener(getApplicationContext()));
		setContentView(R.layout.activity_test_feedback);
		this.context = this;
		this.switcher = new HttpRequestSwitcher();
		// initComponent runs first because initMapOverlay and addListeners use the views it looks
		// up; initDatas creates mSearch, which the map-move listener calls.
		initComponent();
		initDatas();
		initMapOverlay();
		// 实现定位服务
		initLoc();
		// 为界面上按钮添加监听
		addListeners();
	}

	// 初始化界面控件
	private void initComponent() {
		this.locationEditText = (EditText) this.findViewById(R.id.location_edit);
		this.submitButton = (Button) this.findViewById(R.id.submit);
		this.ui_actionbar = (UIActionBar) this.findViewById(R.id.ui_actionbar);
		this.popView = this.findViewById(R.id.pop_view);
		this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		this.popAddress = (TextView) this.findViewById(R.id.pop_address);
		this.mMapView = (MapView) findViewById(R.id.map_view);
		this.requestLocButton = (Button) this
				.findViewById(R.id.request_location);
		ui_actionbar.setOnLeftBtnToBack(this, true);
		ui_actionbar.setTitle("一键反馈");
	}

	private void initDatas() {
		this.phoneNumber = SharedPreferencesUtil.getString(context, "username",
				"");

		this.mSearch = new MKSearch();
		// Reverse-geocode results from mSearch are delivered to mkSearchListener.
		mSearch.init(mBMapMan, mkSearchListener);

		// 接收网速信息
		Intent intent = getIntent();
		this.pingDelay = intent.getIntExtra("ping_delay", 0);
		this.ftpUpSpeed = intent.getDoubleExtra("ftp_up_speed", 0.0);
		this.ftpDownSpeed = intent.getDoubleExtra("ftp_down_speed", 0.0);

		this.userGeoPoint = new GeoPoint(0, 0);
	}

	// 地图初始化
	private void initMapOverlay() {
		mMapController = mMapView.getController();
		mMapView.getController().setZoom(17.0f);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(false);
		mMapView.refresh();
	}

	// 定位初始化
	private void initLoc() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("gcj02"); // 设置坐标类型
		// Asks for a new fix every 5000 ms; each fix updates autoCoordinate, but only the first
		// recentres the map.
		option.setScanSpan(1000 * 5);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void addListeners() {
		this.submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击提交数据
				attemptReportData();
			}
		});

		this.mMapView.regMapViewListener(mBMapMan, new MKMapViewListener() {
			@Override
			public void onMapMoveFinish() {
				// The map centre after a drag becomes the user's point, so user_lat and user_lon
				// follow whatever lies under the centre of the map.
				GeoPoint point = mMapView.getMapCenter();
				FeedbackMapActivity.this.userGeoPoint = point;
				mMapView.refresh();

				if (MobileInfoUtils.isConnectedNet(context)) {
					FeedbackMapActivity.this.popAddress.setText("获取地址...");
					FeedbackMapActivity.this.popView.setVisibility(View.VISIBLE);
					FeedbackMapActivity.this.progressBar
							.setVisibility(View.VISIBLE);
					// The result arrives later in mkSearchListener.onGetAddrResult, which replaces
					// the loading text and hides the progress bar.
					mSearch.reverseGeocode(FeedbackMapActivity.this.userGeoPoint); // 得到一个以此为中心的地址
				} else {
					// Offline, the pop-up is hidden and the box is cleared unless the user has
					// typed their own address.
					FeedbackMapActivity.this.setNullAdrress();
				}
			}

			@Override
			public void onClickMapPoi(MapPoi mapPoi) {
			}

			@Override
			public void onGetCurrentMap(Bitmap bitmap) {
			}

			@Override
			public void onMapAnimationFinish() {
			}
		});

		// Text that differs from the address found is the user's own, which a later lookup keeps.
		this.locationEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Programmatic setText also fires this, so callers set autoAddress before setText
				// to keep the flag false; for example, with autoAddress "A" the text "A" gives
				// false and "AB" gives true.
				addressChanged = !s.toString().equals(autoAddress);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		this.requestLocButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackMapActivity.this.requestLocClick();
			}
		});
	}

	/**
	 * 手动触发一次定位请求
	 */
	public void requestLocClick() {
		// Resetting the flag makes the next fix take the first-fix path: recentre the map and
		// overwrite the address box.
		isFirstLoc = true;
		mLocClient.requestLocation();
		Toast.makeText(this, "正在定位…", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Checks connectivity and a non-empty address before building the request; if either check
	 * fails, a toast is shown and nothing is sent. The handler dismisses the loading dialog opened
	 * here whatever the outcome.
	 */
	private void attemptReportData() {
		if (!MobileInfoUtils.isConnectedNet(this.context)) {
			showToast("网络异常，请稍后再试。");
		} else {
			String address = this.locationEditText.getText().toString();
			if (TextUtils.isEmpty(address)) {
				showToast("请输入您的位置信息");
			} else {
				LoadingDialog.showDialog(this);

				CallBackRequestBean requestBean = new CallBackRequestBean();

				requestBean.setNum(new UserInfoSharedPreferences(this).getPhoneNumber());
				// Values are sent as strings, and both speeds are multiplied by 1024 first; for
				// example, ping 35 gives "35" and an upload speed of 2.5 gives "2560.0".
				requestBean.setPing_pm(this.pingDelay + "");
				requestBean.setFtp_up_pm(this.ftpUpSpeed * 1024 + "");
				requestBean.setFtp_dl_pm(this.ftpDownSpeed * 1024 + "");
				// 获取系统当前时间
				requestBean.setMobile_time(MobileInfoUtils
						.getMobileTime("yyyyMMddHHmmss"));

				// Device coordinates come straight from the last fix in gcj02, with index 1 as
				// longitude and index 0 as latitude.
				requestBean.setTel_lon(this.autoCoordinate[1]+"");
				requestBean.setTel_lat(this.autoCoordinate[0]+"");

				// GeoPoint stores micro-degrees, so dividing by 1E6 gives degrees again; for
				// example, 39915000 becomes 39.915.
				double userlon = this.userGeoPoint.getLongitudeE6() / 1E6;
				double userlat = this.userGeoPoint.getLatitudeE6() / 1E6;
				// 转换用户选择的经纬度
				this.userCoordinate = BaiduUtil.bd_decrypt(userlat, userlon);

				requestBean.setUser_lat(this.userCoordinate[0]+"");
				requestBean.setUser_lon(this.userCoordinate[1]+"");

				// user_ad is whatever the box holds, typed or filled in; tel_ad is the last
				// automatic address, so the two differ when the user has edited it.
				requestBean.setUser_ad(address);
				requestBean.setTel_ad(this.autoAddress);
				HttpTools.addRequest(this, requestBean, new HttpTools.ResponseListener() {
					@Override
					public void onResponse(String content, int type) {
						MLog.d(TAG, "response=" + content);
						if (!TextUtils.isEmpty(content)) {
							try {
								JSONObject json = new JSONObject(content);

								// Message 1 carries the server's "msg" text. The handler shows it,
								// returns RESULT_OK and closes the screen; a refusal (stt other than
								// 0) is message 2, which shows it and keeps the screen.
								FeedbackMapActivity.this.handler.obtainMessage(
										json.optInt("stt") == 0 ? 1 : 2, json.optString("msg")).sendToTarget();
							} catch (JSONException e) {
								MLog.e(TAG, e.getLocalizedMessage(), e);
								// Unparsable replies, like empty ones, are reported as code 0, the
								// same as a network failure.
								FeedbackMapActivity.this.handler.sendEmptyMessage(0);
							}
						} else {
							FeedbackMapActivity.this.handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onErrorResponse(VolleyError erro, int type) {
						LoadingDialog.dismissDialog(FeedbackMapActivity.this);
						FeedbackMapActivity.this.handler.sendEmptyMessage(0);
					}
				});
			}
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that arrive after onPause or onDestroy are ignored.
			if (location == null || isLocationClientStop)
				return;
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			MLog.d(TAG,
					"address=" + location.getAddrStr() + ",accuracy="
							+ location.getRadius());
			// Every accepted fix updates the device coordinates, not only the first.
			FeedbackMapActivity.this.autoCoordinate[0] = latitude;
			FeedbackMapActivity.this.autoCoordinate[1] = longitude;
			// Converted to micro-degrees and then from gcj02 to map coordinates so it lines up
			// with the MapView; for example, latitude 39.915 becomes 39915000 before the
			// conversion.
			GeoPoint ptLocation = new GeoPoint((int) (latitude * 1E6),
					(int) (longitude * 1E6));
			ptLocation = CoordinateConvert.fromGcjToBaidu(ptLocation);

			// Only the first fix after creation or after requestLocClick moves the map and fills
			// the address; this branch overwrites the box even if the user typed in it.
			if (isFirstLoc) {
				String addr = location.getAddrStr();

				FeedbackMapActivity.this.mMapController
						.animateTo(ptLocation);
				FeedbackMapActivity.this.userGeoPoint = ptLocation;
				if (!TextUtils.isEmpty(addr)) {
					// autoAddress is set before setText, so the text watcher sees matching text
					// and clears addressChanged.
					FeedbackMapActivity.this.autoAddress = addr;
					FeedbackMapActivity.this.locationEditText.setText(addr);
					FeedbackMapActivity.this.setPopAddress(addr);
				} else {
					FeedbackMapActivity.this.setNullAdrress();
				}
				FeedbackMapActivity.this.mMapView.refresh();
			}
			isFirstLoc = false;
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onResume() {
		// Clearing the stop flag lets fixes through again, and the client is restarted because
		// onPause stopped it.
		this.isLocationClientStop = false;
		this.isMapViewPause = false;
		if (mLocClient != null)
			mLocClient.start();
		this.switcher.setSwitch(true);
		mMapView.onResume();
		UmengUtils.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Set before the client stops, so any fix delivered in between is dropped.
		this.isLocationClientStop = true;
		this.isMapViewPause = true;
		if (mLocClient != null)
			mLocClient.stop();
		mMapView.onPause();
		this.switcher.setSwitch(false);
		UmengUtils.onPause(this);
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null)
			mLocClient.stop();
		this.isLocationClientStop = true;
		this.isMapViewPause = true;
		mBMapMan.stop();
		mMapView.destroy();
		super.onDestroy();
	}

	private MKSearchListener mkSearchListener = new MKSearchListener() {
		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			// 地址查询结果
			if (error != 0 || res.type != MKAddrInfo.MK_REVERSEGEOCODE) {
				setPopAddress("");
				return;
			} else {
				String strInfo = res.strAddr;
				if (!TextUtils.isEmpty(strInfo)) {
					setPopAddress(strInfo);
					// 用户没有手动修改地址
					if (!addressChanged) {
						// Setting autoAddress before setText keeps addressChanged false after the
						// watcher runs; setSelection then puts the cursor at the end.
						autoAddress = strInfo;
						locationEditText.setText(strInfo);
						locationEditText.setSelection(strInfo.length());
					}
				} else {
					// An empty address is handled like having no network: the pop-up is hidden and
					// the box is cleared unless the user edited it.
					setNullAdrress();
				}
			}
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int error) {
		}
	};

	/**
	 * This runs on the thread that created the activity. Code 0 means the request failed, code 1
	 * means success with a message, and code 2 a refusal with the server's message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For codes 1 and 2, msg.obj holds the server's msg string; code 0 carries none and
			// shows fixed text. Any other code is ignored.
			switch (msg.what) {
			case 0:
				Toast.makeText(FeedbackMapActivity.this.context, "网络异常，请稍后再试。", Toast.LENGTH_SHORT)
						.show();
				LoadingDialog.dismissDialog(FeedbackMapActivity.this);
				break;
			case 1:
				Toast.makeText(FeedbackMapActivity.this.context, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				LoadingDialog.dismissDialog(FeedbackMapActivity.this);
				FeedbackMapActivity.this.setResult(RESULT_OK);
				FeedbackMapActivity.this.finish();
				break;
			case 2:
				Toast.makeText(FeedbackMapActivity.this.context, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				LoadingDialog.dismissDialog(FeedbackMapActivity.this);
				break;
			}
		};
	};

	/**
	 * Non-empty text shows the pop-up with the address and hides the spinner that onMapMoveFinish
	 * showed; empty text hides the whole pop-up.
	 */
	private void setPopAddress(String addr) {
		if (!TextUtils.isEmpty(addr)) {
			this.popView.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);
			this.popAddress.setText(addr);
		} else {
			this.popView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the pop-up and, unless the user typed their own address, empties both autoAddress and
	 * the box; autoAddress is cleared first so that addressChanged stays false.
	 */
	private void setNullAdrress() {
		setPopAddress("");

		if (!addressChanged) {
			this.autoAddress = "";
			this.locationEditText.setText("");
		}
	}

	private void showToast(String str) {
		Toast.makeText(this.context, str, Toast.LENGTH_SHORT).show();
	}
}
