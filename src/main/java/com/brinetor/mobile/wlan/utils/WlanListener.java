package com.brinetor.mobile.wlan.utils;

/**
 * WLAN在线状态监听：设到 WomApplication.wlanListener 后，手动开、关W流量服务的结果在主线程回调
 */
public interface WlanListener {

	/**
	 * @param online 开、关之后是否在线
	 */
	void onWlanStateChanged(boolean online);
}
