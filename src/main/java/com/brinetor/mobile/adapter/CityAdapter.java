/*
 * Feeds a list with cities: each row uses the same adda_listitem layout as the province list and
 * shows one CityUnit's city name. It borrows AddAddressAdapter.ViewHoder, keeping it in the row's
 * tag so a recycled row skips the view lookup.
 */
package com.brinetor.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinetor.mobile.mydb.CityUnit;
import com.brinetor.mobile.wom.gz.R;

import java.util.List;

public class CityAdapter extends ArrayAdapter<CityUnit> {
	protected static final String TAG = AddAddressAdapter.class.getSimpleName();

	private LayoutInflater layoutinflater;
	private Context context;

	public CityAdapter(Context context, int Resource, List<CityUnit> objects) {
		super(context, Resource, objects);
		layoutinflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Uses the province adapter's holder because both adapters inflate the same layout with
		// the same single TextView.
		AddAddressAdapter.ViewHoder hoder = null;
		if (convertView == null) {
			convertView = layoutinflater.inflate(R.layout.adda_listitem, null);
			hoder = new AddAddressAdapter.ViewHoder();
			hoder.choice = (TextView) convertView
					.findViewById(R.id.adda_listitem_choice);
			convertView.setTag(hoder);
		} else {
			hoder = (AddAddressAdapter.ViewHoder) convertView.getTag();
		}
		// The position indexes the list passed to the constructor.
		CityUnit aditem = getItem(position);
		hoder.choice.setText(aditem.getCityname());

		return convertView;
	}
}
