/*
 * Feeds a list with counties: each row uses the adda_listitem layout shared with the province and
 * city lists and shows one CountyUnit's county name. It borrows AddAddressAdapter.ViewHoder,
 * keeping it in the row's tag so a recycled row skips the view lookup.
 */
package com.brinetor.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinetor.mobile.mydb.CountyUnit;
import com.brinetor.mobile.wom.gz.R;

import java.util.List;

public class CountyAdapter extends ArrayAdapter<CountyUnit> {
	protected static final String TAG = CountyAdapter.class.getSimpleName();

	private LayoutInflater layoutinflater;
	private Context context;

	public CountyAdapter(Context context, int Resource, List<CountyUnit> objects) {
		super(context, Resource, objects);
		layoutinflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder type comes from AddAddressAdapter; a recycled row's tag must hold that type,
		// which holds because all three adapters tag rows the same way.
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
		CountyUnit item = getItem(position);
		hoder.choice.setText(item.getCountyname());

		return convertView;
	}
}
