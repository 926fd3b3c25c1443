/*
 * Reads the news flags and message fields from the response. Missing ints become 0 and missing
 * strings become empty, so with bad JSON neither flag is 1.
 */
package com.brinetor.mobile.wom.bean.comm;

import org.json.JSONObject;

/**
 * 新消息响应：是否有新消息，及要弹框提示的消息
 */
public class MainNewsResBean extends BaseResponseBean {

	/** 1: 有新消息 */
	public int newsFlag;
	/** 1: 弹框显示消息 */
	public int dialogFlag;
	public String msgId;
	public String msgTitle;
	public String msgContent;
	/** 详情页是否显示控制栏 */
	public int ib;

	public MainNewsResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		if (json != null) {
			newsFlag = json.optInt("nf");
			dialogFlag = json.optInt("df");
			msgId = json.optString("mi");
			msgTitle = json.optString("mt");
			msgContent = json.optString("mc");
			ib = json.optInt("ib");
		}
	}
}
