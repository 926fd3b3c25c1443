/*
 * Lists broadband types from a JSON array: each object's "btn" string is shown as the name, and
 * its "bt" number picks one of three icons. The constructor keeps the array as given, and a null
 * array gives zero rows. Cells are reused through a holder, and a JSON error while filling a row
 * is caught, so the row keeps whatever its views showed before.
 */
package com.brinetor.mobile.broadband.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.mobile.wom.gz.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class BroadBandTypeListAdapter extends BaseAdapter{

	Context mContext;
	JSONArray mJsonArray;
	/**
	 * Icons indexed by type: slot 0 for bt 1, slot 1 for bt 2, and slot 2 for every other value.
	 */
	int[] mImageRes = new int[]{  R.drawable.broad_band_type1, R.drawable.broad_band_type2, R.drawable.broad_band_type3 };
	
	public BroadBandTypeListAdapter( Context ct ,JSONArray jsonArray){
		mContext = ct;
		mJsonArray = jsonArray;
	}
	
	
	@Override
	public int getCount() {
		return mJsonArray==null? 0:mJsonArray.length();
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
		if( convertView==null ){
			convertView = LayoutInflater.from(mContext).inflate( R.layout.cell_broad_band_type_item, null);
			mHoder = new ViewHoder();
			mHoder.mInageView = (ImageView)convertView.findViewById(R.id.img_broad_band_type_icon);
			mHoder.mTextView = (TextView)convertView.findViewById(R.id.text_broad_band_type_name);
			
			convertView.setTag(mHoder);
		}else{
			mHoder = (ViewHoder)convertView.getTag();
		}
		
		try {
			JSONObject mJsonObject = mJsonArray.getJSONObject(position);
			// If "btn" is missing, getString throws before the icon is set, so neither view
			// changes.
			mHoder.mTextView.setText( mJsonObject.getString("btn") );
			
			// Example: bt 2 selects broad_band_type2, while bt 0 or 7 falls through to
			// broad_band_type3. If "bt" is missing, the name is already set but the icon keeps its
			// earlier image.
			int mType = mJsonObject.getInt("bt");
			if( mType == 1 ){
				mHoder.mInageView.setImageResource( mImageRes[0] );
			}else if( mType == 2 ){
				mHoder.mInageView.setImageResource( mImageRes[1] );
			}else{
				mHoder.mInageView.setImageResource( mImageRes[2] );
			}
		} catch (Exception e) {
		}
		
		return convertView ;
	}
	
	static class ViewHoder{
		ImageView mInageView;
		TextView mTextView;
	}

	
}
