/*
 * Feeds a list with provinces: each row uses the adda_listitem layout and shows one ProvinceUnit's
 * province name in a single TextView. Inflated rows carry a ViewHoder in their tag, so recycled
 * rows skip the view lookup. CityAdapter and CountyAdapter reuse the same layout and holder.
 */
package com.brinetor.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinetor.mobile.mydb.ProvinceUnit;
import com.brinetor.mobile.wom.gz.R;

import java.util.List;

public class AddAddressAdapter extends ArrayAdapter<ProvinceUnit> {
	protected static final String TAG = AddAddressAdapter.class.getSimpleName();

	private LayoutInflater layoutinflater;
	private Context context;

	public AddAddressAdapter(Context context, int Resource,
			List<ProvinceUnit> objects) {
		super(context, Resource, objects);
		layoutinflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and tagged only when convertView is null; a recycled row already
		// holds its ViewHoder in its tag.
		ViewHoder hoder = null;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = layoutinflater.inflate(R.layout.adda_listitem, null);
			hoder = new ViewHoder();
			hoder.choice = (TextView) convertView
					.findViewById(R.id.adda_listitem_choice);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		ProvinceUnit aditem = getItem(position);
		hoder.choice.setText(aditem.getProvincename());

		return convertView;
	}

	/**
	 * Package-visible and static so the city and county adapters can build it without an instance
	 * of this adapter.
	 */
	static class ViewHoder {
		TextView choice;
	}
}
