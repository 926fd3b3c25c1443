package com.brinetor.mobilewlan.service;

/**
 * WLAN认证服务：登录（认证上线）、下线和查询在线状态
 */
interface IWlanService {
	/** 认证登录WLAN，返回登录后是否在线 */
	boolean doLogin();
	/** 下线 */
	void doLogOff();
	/** 当前是否在线 */
	boolean isOnline();
}
