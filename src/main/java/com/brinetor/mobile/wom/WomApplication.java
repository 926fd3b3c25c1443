/*
 * Application singleton that, when the process starts, binds a test service by action inside its
 * own package, starts the push SDK and configures the shared image loader, then publishes itself
 * through getInstance. It also offers bind and unbind calls for two WLAN services. Each
 * ServiceConnection stores the returned binder interface in a public field on connect and sets it
 * to null on disconnect. Because binding completes asynchronously, callers must null-check those
 * fields. loginControl forwards to the utility service, and unBindWlanService logs off only after
 * a connection start time has been recorded.
 */
package com.brinetor.mobile.wom;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.NotificationExtend;
import com.brinetor.mobile.wlan.IWlanUtilService;
import com.brinetor.mobile.wlan.WlanUtilService;
import com.brinetor.mobile.wlan.utils.WlanListener;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobilewlan.service.IWlanService;
import com.brinetor.mobilewlan.service.WlanService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.rensalia.power.mobileservice.service.ITestService;

public class WomApplication extends Application {

	private static final String TAG = WomApplication.class.getSimpleName();

	/**
	 * Assigned at the end of onCreate, so getInstance returns null until the application has been
	 * created.
	 */
	private static WomApplication mWomApplication;

	private MyServiceConnection serviceConn;//WLAN认证service的ServiceConnection
	private MyWlanUtilServiceConnection wlanUtilConn = null;
	public WlanListener wlanListener = null;

	public IWlanService iWlanservice;   //WLan认证服务
	public IWlanUtilService wlanUtilService; //WLAN认证二次开发服务
	public static WomApplication getInstance() {
		return mWomApplication;
	}

	/**
	 * 手动开、关W流量服务
	 */
	public void loginControl(int type){
		// Binding is asynchronous, so before the utility service connects, or after it
		// disconnects, the call is silently skipped.
		if (wlanUtilService != null) {
			try {
				wlanUtilService.loginControl(type);
			} catch (Exception e) {
				MLog.e(TAG, e.getLocalizedMessage(), e);
			}
		}
	}

	/**
	 * 解绑定WlanService
	 */
	public void unBindWlanService(){
		// A stored start time of 0 means there is nothing to log off, and 0 is also the default
		// when the key is absent. In that case the method returns without logging off or
		// unbinding.
		if(SharedPreferencesUtil.getLong(this,  "wlanConnStartTime",0) == 0 ){
			return;
		}
		MLog.e("APPLICATION", "执行了WLanService的解绑操作");
		try{
			// Not connected yet, or disconnected: there is no service to log off, but the start
			// time is still reset and the binding still released.
			if(iWlanservice!=null)
				iWlanservice.doLogOff();
			SharedPreferencesUtil.putLong(this, "wlanConnStartTime",0);
			if(serviceConn!=null)
				unbindService(serviceConn);
		}catch(Exception e){
			e.printStackTrace();
			MLog.e(TAG, "解绑iWlanservice抛出了异常");
		}

	}

	/**
	 * 绑定WlanService
	 */
	public void bindWlanService(){
		// Each call creates a fresh connection, and unBindWlanService only releases the most
		// recent one.
		serviceConn = new MyServiceConnection();
		Intent intent = new Intent(this, WlanService.class);
		bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
	}
	private class MyServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			iWlanservice = IWlanService.Stub.asInterface(service);
			MLog.d(TAG, "service绑定成功！");
			// 设置为“通知栏提醒登录WLAN”(wlanSettingsVal 2)且未在线时，通知用户点击登录
			try {
				// The setting defaults to 1 when unset, so the notification appears only when 2
				// has been stored.
				if (iWlanservice != null && !iWlanservice.isOnline() && SharedPreferencesUtil.getInt(WomApplication.this, "wlanSettingsVal", 1) == 2) {
					new NotificationExtend(WomApplication.this).showConnectWlanNotification();
				}
			} catch (Exception e) {
				MLog.e(TAG, e.getLocalizedMessage(), e);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			MLog.e(TAG, "当前wlanservice已断开");
			iWlanservice = null;
		}

	}

	/**
	 * 绑定WlanUtilService--二次开发辅助service
	 */
	public void bindWlanUtilService(){
		wlanUtilConn = new MyWlanUtilServiceConnection();
		Intent intent = new Intent(this, WlanUtilService.class);
		bindService(intent, wlanUtilConn, Context.BIND_AUTO_CREATE);
	}

	public void unbindWlanUtilService(){
		try{
			// Unbinds only while the service interface is set, that is, between onServiceConnected
			// and onServiceDisconnected.
			if(wlanUtilService!=null)
				unbindService(wlanUtilConn);
		}catch(Exception e){
			MLog.e(TAG, "解绑wlanUtilservice抛出了异常");
		}

	}


	private class MyWlanUtilServiceConnection implements ServiceConnection {
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			wlanUtilService = IWlanUtilService.Stub.asInterface(service);
			MLog.d(TAG, "wlanUtilService绑定成功！");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
			MLog.e(TAG, "当前wlanUtilService已断开");
			wlanUtilService = null;
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The test service is bound and the other libraries are initialised before mWomApplication
		// is assigned, so code reached from these initialisers cannot rely on getInstance.
		reBindService();
		initJPush();
		initImageLoader(getApplicationContext());
		mWomApplication = this;
		// Kept in a static so getUID works without a Context. It stays 0 until onCreate runs.
		UID = getApplicationInfo().uid;


	}

	private static int UID = 0;//UID

	public static int getUID(){
		return UID;
	}

	// init JPush
	private void initJPush() {
		JPushInterface.setDebugMode(false);	//set debug mode to false
		JPushInterface.init(this);
	}

	public ITestService testService;

	public void reBindService() {
		// setPackage limits the action-based intent to this app's own package. Android 5.0 and
		// later reject bindService with an implicit intent.
		final Intent testIntent = new Intent("com.rensalia.power.mobileservice.service.impl.TestService");
		testIntent.setPackage(getPackageName());

		try {
			// bindService returns false when no matching service is found. The result is only
			// logged, and testService stays null until the connection callback fires.
			boolean bound = bindService(testIntent, testServiceConnection, Context.BIND_AUTO_CREATE);
			MLog.d(TAG, "reBindService");
			MLog.d("xxtqf",  bound+"  ");
		} catch (Exception e) {
			MLog.e(TAG, e.toString(), e, this);
		}
	}

	/**
	 * Initialised with the instance, so it already exists when onCreate calls reBindService and
	 * when onTerminate unbinds it.
	 */
	private ServiceConnection testServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			testService = ITestService.Stub.asInterface(service);
			MLog.v(TAG, "TestService服务连接...");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			MLog.v(TAG, "TestService服务连接失败");
			testService = null;
		}

	};

	// Create global configuration and initialize ImageLoader with this configuration
	public static void initImageLoader(Context context) {
		// Workers run at priority 3 (NORM_PRIORITY 5 minus 2), so decoding yields to the UI
		// thread. LIFO order loads the most recently requested image first, and disc cache files
		// are named by the MD5 of the URI. This must run before any displayImage call on the
		// singleton.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.enableLogging()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public static boolean isMethodsCompat(int VersionCode) {
		// For example, on API 19 a VersionCode of 11 gives true and 21 gives false.
		int currentVersion = Build.VERSION.SDK_INT;
		return currentVersion >= VersionCode;
	}

	@Override
	public void onTerminate() {
		unbindService(testServiceConnection);
		super.onTerminate();
	}
}
