/*
 * Version-check response that is serializable so it can ride in an Intent. All five values are
 * read as strings and are empty when missing.
 */
package com.brinetor.mobile.wom.bean.comm;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 版本更新检测响应，随 Intent 传给设置页面
 */
public class UpdateVersionResBean extends BaseResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String version;// 最新版本号
	private String url;// 下载地址
	private String title;// 弹框标题
	private String updateDescr;// 更新说明
	private String updateLevel;// 0: 不提示, 其他: 强制升级

	public UpdateVersionResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		if (json != null) {
			version = json.optString("ver");
			url = json.optString("url");
			title = json.optString("tit");
			updateDescr = json.optString("des");
			// lev is read as a string, so a numeric 0 in the JSON becomes "0" and an absent key
			// gives the empty string.
			updateLevel = json.optString("lev");
		}
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getUpdateDescr() {
		return updateDescr;
	}

	public String getUpdateLevel() {
		return updateLevel;
	}
}
