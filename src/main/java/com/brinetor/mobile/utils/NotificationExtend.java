/*
 * Posts and cancels status-bar notifications through NotificationManager: an ongoing WLAN-in-use
 * notice under id 0 that reopens the calling activity, and a dismissible prompt under id 1. The
 * prompt opens the WLAN page directly when the user is logged in and the login page otherwise.
 * cancelNetRemindNotification clears id 2. Every method fetches the manager from the context given
 * to the constructor.
 */
package com.brinetor.mobile.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.brinetor.mobile.wlan.WifiMainPageActivity;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

/**
 * <p>
 * 描述：通知 功能
 * </p>
 * 
 */
public class NotificationExtend {
	private Context context;
	/**
	 * Id cleared by cancelNetRemindNotification.
	 */
	private int SIMPLE_NOTFICATION_TD = 2;
	/**
	 * Id posted by showConnectWlanNotification.
	 */
	private int SIMPLE_NOTFICATION_ID = 1;

	public NotificationExtend(Context context) {
		this.context = context;
	}

	/**
	 * <p>
	 * 描述：显示通知
	 * </p>
	 */
	public void showNotification() {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 定义Notification的各种属性
		Notification notification = new Notification(
				R.drawable.notify, "示例WLAN",
				System.currentTimeMillis());
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// The ongoing flag keeps the notice from being swiped away, so it stays until
		// cancelNotification removes id 0.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.BLUE;//设置前景(彩)色
		notification.ledOnMS = 5000; // 闪光时间，毫秒

		CharSequence contentTitle = "示例WLAN"; // 通知栏标题
		CharSequence contentText = "您正在使用示例WLAN上网"; // 通知栏内容

		// Targets the class of the context passed to the constructor, with launcher action and
		// category, so tapping brings that activity forward.
		Intent notificationIntent=new Intent(context, context.getClass()); 
		notificationIntent.setAction(Intent.ACTION_MAIN);   
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
		// FLAG_UPDATE_CURRENT makes a matching pending intent take the new extras instead of
		// keeping old ones.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,  
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent); 
		// Id 0 is shared with cancelNotification, and posting again replaces the notice already
		// shown.
		mNotificationManager.notify(0, notification);

	}
	/**
	 * 取消通知
	 */
	public void cancelNotification(){
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(0);
	}


	/**
	 * <p>
	 * 描述：取消状态栏消息
	 * </p>
	 */
	public void cancelNetRemindNotification() {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(SIMPLE_NOTFICATION_TD);
	}

	/**
	 * <p>
	 * 描述：通知态栏
	 * </p>
	 */
	public void showConnectWlanNotification() {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notifyDetails = new Notification(R.drawable.log_img,
				"提示", System.currentTimeMillis());
		// Auto-cancel removes this prompt once it is tapped.
		notifyDetails.flags |= Notification.FLAG_AUTO_CANCEL;
		CharSequence contentTitle = "提示"; // 通知栏标题
		CharSequence contentText = "当前已连接到示例WLAN热点，点击登录!"; // 通知栏内容
		notifyDetails.icon = R.drawable.log_img; // 通知栏图标

		Intent notifyIntent = new Intent(context, WifiMainPageActivity.class);
		notifyIntent.putExtra("isFromNotify", true);
		// A logged-in user goes straight to the WLAN page; otherwise the login page is opened with
		// the WLAN page class and a direct-login start type in the extras.
		if (new UserInfoSharedPreferences(context).isLogin()) {
			notifyIntent.setClass(context, WifiMainPageActivity.class);
		} else {
			notifyIntent.putExtra("activity", WifiMainPageActivity.class);
			notifyIntent.putExtra("startType", LoginActivity.START_ACTIVITY_DIRECT_LOGIN);
			notifyIntent.setClass(context, LoginActivity.class);
		}

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notifyDetails.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		mNotificationManager.notify(SIMPLE_NOTFICATION_ID, notifyDetails);
	}

}
