/*
 * Binds gift records to recycled rows showing an image, a name, a used or unused state, and a
 * timestamp split into date and time. Images load through a BitmapManager created with a default
 * drawable. Each row caches its child views in a holder kept in the view tag.
 */
package com.brinetor.mobile.points.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.mobile.points.bean.GiftData;
import com.brinetor.mobile.utils.image.BitmapManager;
import com.brinetor.mobile.wom.gz.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyGiftsListViewAdapter extends ArrayAdapter<GiftData> {
	private static final String TAG = MyGiftsListViewAdapter.class.getSimpleName();
	private BitmapManager mBitmapManager = new BitmapManager(R.drawable.img_default_no9);
	public MyGiftsListViewAdapter(Context context, int resource, List<GiftData> objects, ImageLoader imageLoader) {
		super(context, resource, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		if(convertView == null){
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_my_gifts_listview_item, null);
			mHoder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			mHoder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			mHoder.stateTv = (TextView)convertView.findViewById(R.id.state_tv);
			mHoder.dataTv = (TextView) convertView.findViewById(R.id.date_tv);
			mHoder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(mHoder);
		}else{
			mHoder = (ViewHoder) convertView.getTag();
		}
		
		GiftData data = getItem(position);
		// Passes the URL, the target view, the fallback drawable and two fixed numeric arguments
		// to the shared BitmapManager.
		mBitmapManager.loadBitmap(data.imgUrl, mHoder.imageView,R.drawable.img_default_no9,100,100);
		mHoder.nameTv.setText(data.name);
		// A state of 1 shows "未使用" in red, and any other value shows "已使用" in black.
		mHoder.stateTv.setText(data.state == 1? "未使用":"已使用");
		int redColor = getContext().getResources().getColor(R.color.my_points_red_color);
		mHoder.stateTv.setTextColor(data.state == 1? redColor: Color.BLACK);
		
		// Splits the time string at index 11: characters 0 to 10 go to the date view and the rest
		// to the time view, so a 19-character value yields 11 and 8 characters. The string must be
		// non-null and hold at least 11 characters, or substring throws.
		mHoder.dataTv.setText(data.time.substring(0,11));
		mHoder.timeTv.setText(data.time.substring(11));
		return convertView;
	}
	static class ViewHoder{
		ImageView imageView;
		TextView nameTv;
		TextView stateTv;
		TextView dataTv;
		TextView timeTv;
	}
}
