/*
 * Binds points records to list rows styled as income or expenditure. Each row caches its child
 * views in a holder kept in the view tag. Rows alternate between two background colors by
 * position. A record type of 2 selects the blue bar, the income label and the blue text, and any
 * other type selects the red bar, the expenditure label and the expenditure color.
 */
package com.brinetor.mobile.points.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.mobile.points.bean.PointData;
import com.brinetor.mobile.wom.gz.R;

import java.util.List;

public class MyPointsListViewAdapter extends ArrayAdapter<PointData> {
	public MyPointsListViewAdapter(Context context, int resource, List<PointData> objects) {
		super(context, resource, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		if(convertView == null){
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_my_points_listview_item, null);
			mHoder.myPointsItemLayer = (RelativeLayout) convertView.findViewById(R.id.my_points_item);
			mHoder.colorBarView = (ImageView) convertView.findViewById(R.id.color_bar);
			mHoder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			mHoder.dateTv = (TextView)convertView.findViewById(R.id.date_tv);
			mHoder.typeNameTv = (TextView) convertView.findViewById(R.id.type_name_tv);
			mHoder.numberTv = (TextView) convertView.findViewById(R.id.my_points_number);
			convertView.setTag(mHoder);
		}else{
			mHoder = (ViewHoder) convertView.getTag();
		}
		
		PointData data = getItem(position);
		
		Resources res = getContext().getResources();
		// Even positions get my_points_item_bg1 and odd ones bg2, so position 3 gets bg2. The
		// color is reapplied on every bind because a recycled row may have come from a position of
		// the other parity.
		mHoder.myPointsItemLayer.setBackgroundColor(res.getColor(position % 2 == 0 ?R.color.my_points_item_bg1 : R.color.my_points_item_bg2));
		mHoder.colorBarView.setImageResource(data.type == 2 ? R.drawable.my_points_blue_vertical : R.drawable.my_points_red_vertical);
		mHoder.nameTv.setText(data.content);
		mHoder.dateTv.setText(data.time);
		// Passing a resource id makes the TextView resolve the income or expenditure string
		// itself.
		mHoder.typeNameTv.setText(data.type == 2 ? R.string.income : R.string.expenditure);
		mHoder.typeNameTv.setTextColor(res.getColor(data.type == 2 ? R.color.blue_color : R.color.my_points_item_expenditure));
		
		mHoder.numberTv.setText(data.count);
		return convertView;
	}
	static class ViewHoder{
		RelativeLayout myPointsItemLayer;
		ImageView colorBarView;
		TextView nameTv;
		TextView dateTv;
		TextView typeNameTv;
		TextView numberTv;
	}
}
