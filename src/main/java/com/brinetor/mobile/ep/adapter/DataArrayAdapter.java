/*
 * Shows a list of CityRegion items as rows, each with the region name and a background that marks
 * whether that region is selected, while the constructors pass the backing list and row id
 * straight to ArrayAdapter.
 */
package com.brinetor.mobile.ep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinetor.mobile.ep.bean.CityRegion;
import com.brinetor.mobile.wom.gz.R;

import java.util.List;

public class DataArrayAdapter extends ArrayAdapter<CityRegion> {

	public DataArrayAdapter(Context context, int textViewResourceId,
			List<CityRegion> objects) {
		super(context, textViewResourceId, objects);
	}

	public DataArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=convertView;
		if (view==null) {
			view = LayoutInflater.from(getContext())
					.inflate(R.layout.region_checktext, null);
		}
		// A recycled convertView is reused as it is, so every value it shows must be set again
		// below.
		CityRegion region = getItem(position);
		TextView region_name = (TextView) view.findViewById(R.id.textView1);
		region_name.setText(region.getRegionName());
		// flag 1 marks the selected region
		if (region.getFlag() == 1) {
			view.setBackgroundResource(R.drawable.region_selected_pic);
		} else {
			// Any flag other than 1, including 0 or a negative value, gets this background, which
			// also clears a highlight left on a recycled row.
			view.setBackgroundResource(R.drawable.hyaline_pic);
		}
		return view;
	}
}
