/*
 * List adapter for the message center: it owns mList, which callers empty with removeAllItem and
 * extend page by page with addNextPageItem, and getView binds each MessageCenterBean to a recycled
 * row through a ViewHolder.
 */
package com.brinetor.mobile.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.mobile.message.bean.comm.MessageListResBean.MessageCenterBean;
import com.brinetor.mobile.wom.gz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心列表：标题、时间、摘要，未读消息前显示红点
 */
public class MessageListItemAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Final and never replaced, so getmList returns the same live list the adapter draws; changing
	 * it directly needs a notifyDataSetChanged call afterwards.
	 */
	private final List<MessageCenterBean> mList = new ArrayList<MessageCenterBean>();

	public MessageListItemAdapter(Context context) {
		mContext = context;
	}

	public List<MessageCenterBean> getmList() {
		return mList;
	}

	/** 清空列表（下拉刷新第一页时） */
	public void removeAllItem() {
		mList.clear();
		notifyDataSetChanged();
	}

	/** 追加一页消息 */
	public void addNextPageItem(List<MessageCenterBean> list) {
		if (list != null) {
			mList.addAll(list);
		}
		// Refreshes even when list is null, so a failed page still redraws the current items.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MessageCenterBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a new row; a reused row carries its ViewHolder
		// in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_message_list_item, parent, false);
			holder = new ViewHolder();
			holder.unread = (ImageView) convertView.findViewById(R.id.message_unread_img);
			holder.title = (TextView) convertView.findViewById(R.id.message_title_text);
			holder.time = (TextView) convertView.findViewById(R.id.message_time_text);
			holder.content = (TextView) convertView.findViewById(R.id.message_content_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageCenterBean bean = getItem(position);
		holder.title.setText(bean.getTitle());
		holder.time.setText(bean.getTime());
		holder.content.setText(bean.getContent());
		// INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up; any
		// isRead other than 1 counts as unread.
		holder.unread.setVisibility(bean.getIsRead() == 1 ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	static class ViewHolder {
		ImageView unread;
		TextView title;
		TextView time;
		TextView content;
	}
}
