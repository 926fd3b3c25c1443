/*
 * Binds activity items to recycled rows showing an image, a name, a state line and a note. Row
 * views and their holder are created once per inflated row and reused through the view tag. The
 * image height is tied to the screen width, and the state line's text and color are chosen from a
 * numeric state code.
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

import com.brinetor.mobile.points.bean.ActiData;
import com.brinetor.mobile.wom.gz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ActiListViewAdapter extends ArrayAdapter<ActiData> {
	protected static final String TAG = ActiListViewAdapter.class.getSimpleName();
	DisplayImageOptions options;
	private int screenWidth;
	public ActiListViewAdapter(Context context, int resource, List<ActiData> objects) {
		super(context, resource, objects);
		// Read once at construction and used to size the image of every newly inflated row.
		screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		if(convertView == null){
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_acti_item, null);
			mHoder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			mHoder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			mHoder.stateTv = (TextView)convertView.findViewById(R.id.state_tv);
			mHoder.noteTv = (TextView) convertView.findViewById(R.id.notes_tv);
			ViewGroup.LayoutParams lp = mHoder.imageView.getLayoutParams();
			// Sets the image height to half the screen width, so a 1080 px wide screen gives a 540
			// px image. This runs only on inflation, and recycled rows keep the height they were
			// given.
			lp.height = screenWidth / 2;
			convertView.setTag(mHoder);
		}else{
			mHoder = (ViewHoder) convertView.getTag();
		}
		
		ActiData data = getItem(position);
		// Loads from the item's addr field and shows img_default until the download completes.
		Picasso.with(getContext()).load(data.addr).placeholder(R.drawable.img_default).into(mHoder.imageView);
		mHoder.nameTv.setText(data.name);
		
		int redColor=getContext().getResources().getColor(R.color.my_points_red_color);
		// State 11 shows "in progress" in red and 12 shows "ended" in black. State 10 shows the
		// start time followed by " 火热开启" in black.
		if(data.state==11){
			mHoder.stateTv.setText("活动进行中");
			mHoder.stateTv.setTextColor(redColor);
		}else if(data.state==12){
			mHoder.stateTv.setText("活动结束");
			mHoder.stateTv.setTextColor(Color.BLACK);
		}else if(data.state==10){
			mHoder.stateTv.setText(data.startTime+" 火热开启");
			mHoder.stateTv.setTextColor(Color.BLACK);
		}
		
		mHoder.noteTv.setText(data.note);
		return convertView;
	}
	static class ViewHoder{
		ImageView imageView;
		TextView nameTv;
		TextView stateTv;
		TextView noteTv;
	}
}
