/*
 * Shows a list of dispose messages, with each row giving a message text and its time. The list
 * passed to the constructor is kept by reference and read directly in getView, and a null list
 * gives zero rows. Rows are reused through a holder stored in the view's tag.
 */
package com.brinetor.mobile.broadband.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.mobile.broadband.model.DisposeMessage;
import com.brinetor.mobile.wom.gz.R;

import java.util.List;

public class BroadBandDisposeMessageListAdapter extends BaseAdapter{

	Context mContext;
	List<DisposeMessage> mListMessage;
	
	public BroadBandDisposeMessageListAdapter( Context ct ,List<DisposeMessage> listData){
		mListMessage = listData;
		mContext = ct;
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows instead of throwing.
		return mListMessage==null? 0:mListMessage.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		// Views are looked up once per inflated row; recycled rows get them back from the tag.
		if( convertView==null ){
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_broad_band_dispose_message_item, null);
			
			mHoder.mTextMessage = (TextView)convertView.findViewById(R.id.text_dispose_message);
			mHoder.mTextDate = (TextView)convertView.findViewById(R.id.text_dispose_date);
			convertView.setTag(mHoder);
		}else{
			mHoder = (ViewHoder)convertView.getTag();
		}
		
		// The position indexes mListMessage directly, so the list must not shrink without
		// notifying the adapter.
		DisposeMessage mMessage =  mListMessage.get(position);
		mHoder.mTextMessage.setText( mMessage.message );
		mHoder.mTextDate.setText( mMessage.time );
		
		return convertView;
	}
	
	static class ViewHoder{
		TextView mTextMessage;
		TextView mTextDate;
	}

}
