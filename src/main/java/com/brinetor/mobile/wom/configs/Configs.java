/*
 * Holds app-wide constants: switches, the server address, a page link and timing values.
 */
package com.brinetor.mobile.wom.configs;

/**
 * HEARTBEAT_ALARM_INTERVAL_MILLIS works out to 86,400,000 ms, one day, which is within int range.
 */
public class Configs {

	//日志开关
	public static final boolean LOG_ENABLED = false;

	//调试开关
	public static final boolean DEBUG_MODEL = false;

	/**
	 * Read once at class load from the wom.server system property, falling back to the built-in
	 * address when the property is unset.
	 */
	public static final String SERVER_URL = System.getProperty("wom.server", "http://203.0.113.22:10008");

	//新办宽带
	public static final String NEW_INSTALL_BROADBAND_URL = "http://wom.example/broad/index.html";

	public static final String UPPAY_TYPE = "00";

	//心跳时间单位
	public static final long HEARTBEAT_UNIT = 3600000;

	//心跳次数
	public static final int HEARTBEAT_THRESHOLD = 5;

	//心跳定时任务启动时间间隔：毫秒
	public static final int HEARTBEAT_ALARM_INTERVAL_MILLIS = 24 * 3600 * 1000;

	//广告距前时间间隔
	public static final long ADVER_DISTANCE = 14400000L;
	
	//加载地址
    public static final long ADD_ADDRESS = 20000 * 60 * 60;
    
    //主页数据刷新时间
    public static final long MAIN_DATA_REFRESH = 500 * 60 * 60;

}
