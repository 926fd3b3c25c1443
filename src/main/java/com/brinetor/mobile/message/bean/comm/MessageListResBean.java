/*
 * Parses the message list response: the constructor reads "ml" from getJson(), copies each object
 * into a MessageCenterBean and appends it to mList in server order, which getmList hands back.
 */
package com.brinetor.mobile.message.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表响应：数组 "ml"，每条消息为 ni 编号、tt 标题、ct 摘要、tm 时间、ir 是否已读（1 已读）、ib 详情页是否显示前进后退栏（1 显示）
 */
public class MessageListResBean extends BaseResponseBean {

	private List<MessageCenterBean> mList = new ArrayList<MessageCenterBean>();

	public MessageListResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		// A null JSON or a missing "ml" array returns early, leaving an empty list rather than
		// null.
		JSONArray array = json == null ? null : json.optJSONArray("ml");
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject j = array.optJSONObject(i);
			// Non-object entries are skipped, so the list can be shorter than the array.
			if (j == null) {
				continue;
			}
			MessageCenterBean bean = new MessageCenterBean();
			bean.setMsgId(j.optString("ni"));
			bean.setTitle(j.optString("tt"));
			bean.setContent(j.optString("ct"));
			bean.setTime(j.optString("tm"));
			// optInt yields 0 when "ir" or "ib" is missing, so such a message shows as unread and
			// with ib off.
			bean.setIsRead(j.optInt("ir"));
			bean.setIb(j.optInt("ib"));
			mList.add(bean);
		}
	}

	/**
	 * Returns the field itself, not a copy, so the caller shares this list.
	 */
	public List<MessageCenterBean> getmList() {
		return mList;
	}

	/** 一条消息 */
	public static class MessageCenterBean {
		private String msgId;
		private String title;
		private String content;
		private String time;
		private int isRead;
		private int ib;

		public String getMsgId() {
			return msgId;
		}

		public void setMsgId(String msgId) {
			this.msgId = msgId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public int getIsRead() {
			return isRead;
		}

		public void setIsRead(int isRead) {
			this.isRead = isRead;
		}

		public int getIb() {
			return ib;
		}

		public void setIb(int ib) {
			this.ib = ib;
		}
	}
}
