/*
 * Lists the entries of a JSON array, showing each object's "fd" string beside an icon that
 * alternates between two drawables by row. The array passed in replaces the empty one created when
 * the field is initialised, and a null array gives zero rows. Any JSON error while filling a row
 * is caught and ignored, leaving that row's views as they were.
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

public class BroadBandPhenomenoListAdapter extends BaseAdapter{

	Context mContext;
	JSONArray mJsonArray = new JSONArray();

	public BroadBandPhenomenoListAdapter( Context ct ,JSONArray jsonArray){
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
			// Uses the same cell layout and view ids as BroadBandTypeListAdapter.
			convertView = LayoutInflater.from(mContext).inflate( R.layout.cell_broad_band_type_item, null);
			mHoder = new ViewHoder();
			mHoder.mInageView = (ImageView)convertView.findViewById(R.id.img_broad_band_type_icon);
			mHoder.mTextView = (TextView)convertView.findViewById(R.id.text_broad_band_type_name);
			
			convertView.setTag(mHoder);
		}else{
			mHoder = (ViewHoder)convertView.getTag();
		}
		
		try {
			JSONObject mObj = mJsonArray.getJSONObject(position);
			mHoder.mTextView.setText( mObj.getString("fd") );
			// Even rows get broad_band_ph2 and odd rows broad_band_ph1, so positions 0, 1 and 2
			// show ph2, ph1 and ph2. If "fd" is missing, getString throws first, and a recycled
			// cell keeps the previous row's text and icon.
			mHoder.mInageView.setImageResource(position%2==0 ? R.drawable.broad_band_ph2 : R.drawable.broad_band_ph1);
		} catch (Exception e) {
		}
		
		return convertView ;
	}
	
	static class ViewHoder{
		ImageView mInageView;
		TextView mTextView;
	}

	
}
