package com.brinetor.mobile.wlan;

/**
 * WLAN认证二次开发辅助服务
 */
interface IWlanUtilService {
	/** 手动开、关W流量服务：1 开，0 关 */
	void loginControl(int type);
}
