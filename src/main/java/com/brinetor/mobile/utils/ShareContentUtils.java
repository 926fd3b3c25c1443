/*
 * Looks up share text by type, trying the server copy in the app's files first and the bundled
 * asset second. The first match is then mapped onto a ShareContent. Both sources are re-read and
 * re-parsed on every call, and nothing is cached.
 */
package com.brinetor.mobile.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brinetor.mobile.wom.bean.comm.ShareContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享文案：优先取服务器下发并保存在 share_msg.txt 的文案，没有时取 assets/default_share_msg.txt。
 * 文案为 JSON 数组，每项为 tp 分享类型、tt 标题、ct 内容（可含 @gift 等占位符）、img 图片地址、url 链接、us 微博提及的用户（"新浪;腾讯"）。
 */
public class ShareContentUtils {
	private static final String TAG = ShareContentUtils.class.getSimpleName();

	/** 保存服务器下发文案的文件 */
	public static final String SHARE_FILE = "share_msg.txt";
	private static final String DEFAULT_ASSET = "default_share_msg.txt";

	private final Context mContext;

	public ShareContentUtils(Context context) {
		mContext = context;
	}

	/**
	 * 取某类分享的内容
	 * 
	 * @param type 分享类型（1 推荐给好友、2 我的礼品、3 测速、4 任务、5 兑换礼品、6 宽带、7 任务返话费）
	 * @param way 分享方式 1: 微信, 2: 新浪微博, 3: 腾讯微博
	 * @return 没有该类型的文案时返回 null
	 */
	public ShareContent getShareContent(int type, int way) {
		// read returns null when the file is missing, and find treats that as no match, so the
		// asset is consulted next.
		JSONObject item = find(FileStoregeUtils.read(mContext, SHARE_FILE), type);
		if (item == null) {
			// new String decodes with the platform default charset. An unreadable asset gives an
			// empty array, then an empty string, then null from find.
			item = find(new String(AssetFileReader.read(mContext, DEFAULT_ASSET)), type);
		}
		if (item == null) {
			return null;
		}
		ShareContent sc = new ShareContent();
		sc.setType(type);
		sc.setWay(way);
		sc.setTitle(item.optString("tt"));
		sc.setContent(item.optString("ct"));
		sc.setImgUrl(item.optString("img"));
		sc.setUrl(item.optString("url"));
		// us defaults to null instead of an empty string, so an absent mention list stays
		// distinguishable.
		sc.setUser(item.optString("us", null));
		return sc;
	}

	private static JSONObject find(String data, int type) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				JSONObject j = array.optJSONObject(i);
				// The first element whose tp equals type wins. A missing or non-numeric tp reads
				// as 0 and never matches types 1 to 7.
				if (j != null && j.optInt("tp") == type) {
					return j;
				}
			}
		} catch (JSONException e) {
			// A malformed document is logged and treated as no match, so a bad server copy falls
			// back to the asset for that call.
			MLog.e(TAG, "分享文案格式错误", e);
		}
		return null;
	}
}
