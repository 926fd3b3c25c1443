/*
 * Gathers fixed settings for speed tests and result submission as constants that are read once,
 * when the class loads.
 */
package com.brinetor.mobile.ep.config;

/**
 * 系统配置
 * 
 * 
 */
public class SpeedConfigs {


	public static final String APP_PACKAGE_NAME = "MobileEndPoint.apk";


	public static final float EIGHT_MILLION = 209;

	public static final boolean DEBUG_LOG = false;

	/**
	 * Every host here reads the same system property, wom.speed.host, so setting it points the
	 * FTP, ping, HTTP and submission targets at one host; without it each falls back to its own
	 * default.
	 */
	public static final String FTP_TAR = System.getProperty("wom.speed.host", "203.0.113.75");

	public static final String PING_TAR = System.getProperty("wom.speed.host", "203.0.113.74");

	public static final String PING_PACKAGE_SIZE = "32";

	/**
	 * The host is joined into the URL ahead of port 20010, so the property must hold a bare host
	 * with no scheme or port.
	 */
	public static final String HTTP_UPLOAD_URL = "http://" + System.getProperty("wom.speed.host", "203.0.113.74") + ":20010/httpServer/httptest";

	public static final String HTTP_DOWNLOAD_URL = "http://" + System.getProperty("wom.speed.host", "203.0.113.74") + ":20010/httpDownLoad/httpDown";

	public static final String HTTP_TAR = System.getProperty("wom.speed.host", "203.0.113.75");


	public static final String SUBMIT_SOCKET_SERVICE = System.getProperty("wom.speed.host", "203.0.113.74");
	public static final int SUBMIT_SOCKET_SERVICE_PORT = 9988;

	public static final String FTP_USER="ftpuser";
	
	public static final String FTP_PASSWD="FTP_PASSWORD_PLACEHOLDER";
	
	public static final int FTP_PORT = 21;
	
	public static final int NOTE_UPDATE=43;

	public static final int NUMER_FILE_TIME = 5;

	public static final double SERVER_WOKE_UP_TIME = 24;
}
