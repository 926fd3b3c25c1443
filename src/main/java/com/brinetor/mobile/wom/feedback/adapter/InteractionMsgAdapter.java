/*
 * Binds InteractionMsg items to list rows, choosing one of two row layouts by the item's type and
 * filling in its message and date text. A ViewHoder stored as each row's tag caches the two text
 * views and the type the row was inflated for, so getView reuses a recycled row only when that
 * type matches the item.
 */
package com.brinetor.mobile.wom.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinetor.mobile.wom.feedback.bean.InteractionMsg;
import com.brinetor.mobile.wom.gz.R;

import java.util.LinkedList;

/**
 * 互动消息列表的适配器
 *
 */
public class InteractionMsgAdapter extends ArrayAdapter<InteractionMsg>{

	public InteractionMsgAdapter(Context context, int resource, LinkedList<InteractionMsg> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InteractionMsg item = getItem(position);
		ViewHoder mHoder;
		if (convertView == null) {
			convertView = generateView(item);
			mHoder = (ViewHoder) convertView.getTag();
		}else {
			mHoder = (ViewHoder) convertView.getTag();
			// Recycled rows can come from either layout, so a row built for another type is
			// dropped and a new one is inflated.
			if (mHoder.type != item.type) {
				convertView = generateView(item);
				mHoder = (ViewHoder) convertView.getTag();
			}
		}
		mHoder.msgTv.setText(item.msg);
		mHoder.dataTv.setText(item.dateStr);
		return convertView;
	}
	
	private View generateView(InteractionMsg item){
		ViewHoder mHoder  = new ViewHoder();
		View convertView = null;
		// Type 1 uses the first layout; every other value, including 0, uses the second.
		if (item.type == 1) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_interaction_msg_item01, null);
		}else {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_interaction_msg_item02, null);
		}
		mHoder.msgTv = (TextView)convertView.findViewById(R.id.msg_tv);
		mHoder.dataTv = (TextView)convertView.findViewById(R.id.date_tv);
		mHoder.type = item.type;
		convertView.setTag(mHoder);
		return convertView;
	}
	
	private static class ViewHoder{
		TextView msgTv;
		TextView dataTv;
		int type = 0 ;
	}
}
