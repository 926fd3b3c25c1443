/*
 * Binds each gift item of an activity list to a row view that the list may recycle. When the list
 * hands back an old row, the adapter reuses it and the holder of child views kept in its tag.
 * Otherwise it inflates a new row and caches that row's child views in a holder. Picasso loads
 * each image asynchronously and shows a placeholder until it arrives.
 */
package com.brinetor.mobile.points.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.mobile.points.bean.ActiGiftData;
import com.brinetor.mobile.wom.gz.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ActiGiftListViewAdapter extends ArrayAdapter<ActiGiftData> {
	protected static final String TAG = ActiGiftListViewAdapter.class.getSimpleName();
	ImageLoader imageLoader = null;
	public ActiGiftListViewAdapter(Context context, int resource, List<ActiGiftData> objects,ImageLoader imageLoader) {
		super(context, resource, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		if(convertView == null){
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_acti_gift_item, null);
			mHoder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			mHoder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			mHoder.pointsTv = (TextView) convertView.findViewById(R.id.points_tv);
			mHoder.stateTv = (TextView) convertView.findViewById(R.id.state_flag_img);
			mHoder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			// The holder stored as the tag lets recycled rows skip the findViewById lookups on
			// later calls.
			convertView.setTag(mHoder);
		}else{
			mHoder = (ViewHoder) convertView.getTag();
		}
		ActiGiftData data = getItem(position);
		setImage(mHoder.imageView, data.img);
		mHoder.nameTv.setText(data.name);
		mHoder.pointsTv.setText(data.points+"点券");
		// A countdown of zero leaves the start time bare and shows the state flag. Any other value
		// appends " 开始兑换" and hides the flag, so stime "10:00" with countdown 5 reads "10:00
		// 开始兑换".
		String suffix=data.countdown==0?"":" 开始兑换";
		mHoder.timeTv.setText(data.stime+suffix);
		// INVISIBLE rather than GONE keeps the flag's space, so the row layout does not shift
		// between states.
		mHoder.stateTv.setVisibility(data.countdown==0?View.VISIBLE:View.INVISIBLE);
		return convertView;
	}
	static class ViewHoder{
		ImageView imageView;
		TextView nameTv;
		TextView pointsTv;
		TextView stateTv;
		TextView timeTv;	
	}
	private void setImage(ImageView imageView,String imgUrl) {
		Picasso.with(getContext()).load(imgUrl).placeholder(R.drawable.img_default_no9).into(imageView);
	}
}
