/*
 * Defines the shared vocabulary and contract for the server's tag-length-value messages. Each
 * constant is a short tag ID naming one kind of message or field. Each implementing bean reports
 * its tag and length, serializes itself to bytes and rebuilds itself from bytes. In the
 * implementations shown here, the encoded form is a two-byte tag, a two-byte length of the value
 * alone, then the value, so getLength is that value length plus four. Composite beans nest their
 * children's encodings inside their own value.
 */
package com.rensalia.power.mobileservice.server.comm;

/**
 * Constants are grouped by numeric range, not by source order: below 10 test and user parameters,
 * 20 to 24 test orders sent to the endpoint, 100 to 132 configuration items and thresholds, 200 to
 * 206 heartbeats, 300 to 319 results, 400 to 416 cell reports, and 500 upward registration,
 * lookup, login, rating and complaint exchanges. Because the declarations are out of order, check
 * the whole list before choosing a value for a new tag.
 */
public interface CommandBean {
	public final static short TT_TEST_PARA = 1;	//测试参数表ID
	public final static short TT_TEST_CMD = 2;
	
	public final static short TT_EP_REGISTER_RESULT = 502;
	public final static short TT_SERVICE_MODULE = 504;
	
	public final static short TT_TEST_USER_LIST = 7;	//终端用户列表ID
	public final static short TT_TEST_LEVEL = 3;	//mr_ep小区参数
	public final static short TT_TEST_FTP = 4;		//mr_ep_ftp 测试参数
	public final static short TT_TEST_PING = 5;		//mr_ep_ping测试参数
	public final static short TT_TEST_HTTP = 6;		//mr_ep_http 测试参数
	public final static short TT_TEST_USER = 8;		//mr_ep用户ID
	
	public final static short TT_GPS =450;
	public final static short TT_SWITCH_STATE =460;
	
	public final static short TT_CMSTOWEBREF=318;//关联表引用
	public final static short TT_PHONE_EXT=319;//手机号
	
	public final static short TT_CURRENT_TOTAL=301;
	public final static short TT_AUTO_TEST_REQ=556;
	public final static short TT_Sequence_ID=600;
	
	public final static short TT_COMM_PARA = 9;
	
	public final static short TT_WEBAPP_CMD_ACK = 125;
	
	/**
	 * Each result kind uses three consecutive IDs, base then total then detail: idle 302 to 304,
	 * FTP 305 to 307, ping 308 to 310, HTTP 311 to 313; level uses only 314 and 315.
	 */
	public final static short TT_RESULT = 300;
	public final static short TT_RESULT_LEVEL = 314;
	public final static short TT_RESULT_LEVEL_DETAIL = 315;
	public final static short TT_RESULT_FTP = 305;
	public final static short TT_RESULT_PING = 308;
	public final static short TT_RESULT_HTTP = 311;
	
	public final static short TT_RESULT_SPEED = 317; 
	
	public final static short TT_EP_CMS_INSTANCE = 503;
	public final static short TT_EP_DEFAULT_CFG = 505;
	
	/**
	 * Request and acknowledgement tags pair as N and N+1, as in 500/501 here and in 104/105,
	 * 550/551, 560/561, 562/563 and 564/565.
	 */
	public final static short TT_EP_REGISTER_REQ = 500;
	public final static short TT_EP_REGISTER_ACK = 501;
	
	public final static short TT_EP_CFG_MODIFY = 104;
	public final static short TT_EP_CFG_MODIFY_ACK =105;
	
	public final static short TT_GPSACCURACY = 126;
	public final static short TT_TEST_TARGET = 316;
	
	public final static short TT_CFG_TBL_MODIFY = 100;
	public final static short TT_CFG_TB = 101;
	public final static short TT_CFG_TBL_COND = 102;
	public final static short TT_CFG_TBL_COND_FIELD = 103;
	public final static short TT_EP_RANK = 106;
	public final static short TT_EP_IPHONE_3G_BAD_RSCP = 122;
	public final static short TT_EP_IPHONE_3G_BAD_ECNO = 123;
	public final static short TT_EP_IPHONE_2G_BAD_RX_LEVEL = 124;
	public final static short TT_IDLE_NUM = 107;
	
	/**
	 * Heartbeats 2 and 3 each have a base tag followed by total and detail tags: 201 to 203 and
	 * 204 to 206.
	 */
	public final static short TT_HEARTBEAT1 = 200;
	public final static short TT_HEARTBEAT2 = 201;
	
	public final static short TT_HEARTBEAT2_TOTAL= 202;
	public final static short TT_HEARTBEAT2_DETAIL= 203;
	public final static short TT_HEARTBEAT3 = 204;
	public final static short TT_HEARTBEAT3_TOTAL = 205;
	public final static short TT_HEARTBEAT3_DETAIL = 206;
	
	public final static short TT_HB_2_NUM =110;
	public final static short TT_EP_HB2_INTERVAL =109;
	public final static short TT_EP_HB3_INTERVAL =111;
	public final static short TT_HB_3_NUM =112;
	public final static short TT_EP_NORMAL_DAILY_MAX = 113;
	public final static short TT_EP_SPECIAL_DAILY_MAX = 114;
	
	public final static short TT_EP_BAD_LEVEL_COLLECT_NUM = 115;
	public final static short TT_EP_HB1_INTERVAL = 108;
	
	public final static short TT_LOWER_POWER = 116;
	
	public final static short TT_STOP_CMD = 150;
	
	public final static short TT_DEFAULT_PING_TARGET = 117;
	public final static short TT_DEFAULT_HTTP_TARGET = 118;
	public final static short TT_DEFAULT_FTP_TARGET = 119;
	
	public final static short TT_EP_ANDROID_3G_BAD_RSSI = 120;
	public final static short TT_EP_ANDROID_2G_BAD_RSSI = 121;
	
	public final static short TT_HTTP_TEST_NUM = 127;
	public final static short TT_PING_NUM = 128;
	public final static short TT_FTP_UPLOAD_NUM = 129;
	public final static short TT_FTP_DOWNLOAD_NUM = 130;
	
	public final static short TT_FTP_UPDATA_USERNAME = 131;
	public final static short TT_FTP_UPDATA_PASSWORD = 132;
	
	public final static short TT_RESULT_IDLE = 302;
	
	public final static short TT_RESULT_IDLE_TOTAL = 303;
	public final static short TT_RESULT_IDLE_DETAIL = 304;
	
	public final static short TT_RESULT_FTP_TOTAL = 306;
	public final static short TT_RESULT_FTP_DETAIL = 307;
	
	public final static short TT_RESULT_PING_TOTAL = 309;
	public final static short TT_RESULT_PING_DETAIL = 310;
	
	public final static short TT_RESULT_HTTP_TOTAL = 312;
	public final static short TT_RESULT_HTTP_DETAIL = 313;
	
	public final static short TT_TO_EP_TEST_CMD = 20;
	public final static short TT_TO_EP_TEST_LEVEL = 21;
	public final static short TT_TO_EP_TEST_FTP = 22;
	public final static short TT_TO_EP_TEST_PING = 23;
	public final static short TT_TO_EP_TEST_HTTP = 24;
	

	/**
	 * Cell tags run in blocks per technology: iPhone service, iPhone neighbour, Android service,
	 * Android neighbour. The 3G block inserts 406 after the iPhone neighbour tag, which shifts its
	 * Android tags to 407 and 408.
	 */
	public final static short TT_IPHONE_2G_SERVICE_CELL = 400;
	public final static short TT_IPHONE_2G_NEIGHBOUR_CELL = 401;
	public final static short TT_ANDROID_2G_SERVICE_CELL = 402;
	public final static short TT_ANDROID_2G_NEIGHBOUR_CELL = 403;
	
	public final static short TT_IPHONE_3G_SERVICE_CELL = 404;
	public final static short TT_IPHONE_3G_NEIGHBOUR_CELL = 405;
	public final static short TT_IPHONE_3G_NEIGHBOUR_NO_CELL = 406;
	public final static short TT_ANDROID_3G_SERVICE_CELL = 407;
	public final static short TT_ANDROID_3G_NEIGHBOUR_CELL = 408;
	
	public final static short TT_IPHONE_CDMA2000_SERVICE_CELL = 409;
	public final static short TT_IPHONE_CDMA2000_NEIGHBOUR_CELL = 410;
	public final static short TT_ANDROID_CDMA2000_SERVICE_CELL = 411;
	public final static short TT_ANDROID_CDMA2000_NEIGHBOUR_CELL = 412;
	
	public final static short TT_IPHONE_CDMA_EVDO_SERVICE_CELL = 413;
	public final static short TT_IPHONE_CDMA_EVDO_NEIGHBOUR_CELL = 414;
	public final static short TT_ANDROID_CDMA_EVDO_SERVICE_CELL = 415;
	public final static short TT_ANDROID_CDMA_EVDO_NEIGHBOUR_CELL = 416;
	
	public final static short TT_FIND_CELL  = 550;
	public final static short TT_AUTO_TEST_PING  = 557;
	public final static short TT_AUTO_TEST_HTTP  = 558;
	public final static short TT_AUTO_TEST_FTP  = 559;
	public final static short TT_USER_LOGIN  = 560;
	public final static short TT_USER_LOGIN_ACK  = 561;
	public final static short TT_FIND_CELL_RET = 551;
	public final static short TT_SCORE  = 564;
	public final static short TT_SCORE_ACK  = 565;
	public final static short TT_COMPLAINT = 562;
	public final static short TT_COMPLAINT_ACK  = 563;
	
	/**
	 * In the shown implementations, getLength returns the full encoded size, including the four
	 * header bytes.
	 */
	short getTag();
	short getLength();
	
	/**
	 * Should yield exactly getLength() bytes, so an implementation must compute its length from
	 * the same fields it writes.
	 */
	byte[] toBytes();
	
	CommandBean toObject(byte[] b);
	
	String debug();
}
