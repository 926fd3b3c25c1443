/*
 * Binds address entries to list rows on the address-management screen. It marks the row whose aid
 * matches GoodsDetailActivity.address as the chosen one. Rows reuse their views through a holder
 * kept in the view tag. A tap on the row body goes to the activity's defaultAddresshttp. A tap on
 * the modify area opens the address editor for that entry's aid. Each of these taps also records a
 * counter through HbDataBaseHelper.
 */
package com.brinetor.mobile.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.mobile.AddAddressActivity;
import com.brinetor.mobile.GoodsDetailActivity;
import com.brinetor.mobile.ManageAddressActivity;
import com.brinetor.mobile.bean.ManageAddress;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class ManageAddressAdapter extends ArrayAdapter<ManageAddress> {
	protected static final String TAG = ManageAddressAdapter.class.getSimpleName();
	private ManageAddressActivity act;
	private LayoutInflater layoutinflater;

	DisplayImageOptions options;

	{
		// Set in an instance initializer, so the options exist before the constructor body runs;
		// img_default is shown both for an empty URI and on a failed load.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default).resetViewBeforeLoading().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	public ManageAddressAdapter(ManageAddressActivity context, int resource, List<ManageAddress> objects) {
		super(context, resource, objects);
		act = context;
		layoutinflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		// Views are looked up only when a row is first inflated; recycled rows get their holder
		// back from the tag.
		if (convertView == null) {
			convertView = layoutinflater.inflate(R.layout.listitem_manage_address, null);
			hoder = new ViewHoder();
			hoder.address = (TextView) convertView.findViewById(R.id.manageaddress_address);
			hoder.name = (TextView) convertView.findViewById(R.id.manageaddress_name);
			hoder.phone = (TextView) convertView.findViewById(R.id.manageaddress_phone);
			hoder.defaultAddressImg = (ImageView) convertView.findViewById(R.id.default_address_img);
			hoder.layoutm = (LinearLayout) convertView.findViewById(R.id.manageaddress_layout);
			hoder.btn_modify = (RelativeLayout) convertView.findViewById(R.id.manageaddress_modify);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		ManageAddress item = getItem(position);

		hoder.address.setText(item.address + "");
		// item.name must be non-null here, since toString is called on it directly.
		hoder.name.setText(StringUtils.interceptString(item.name.toString(), null, 3));
		hoder.phone.setText(item.phone + "");

		MLog.d(TAG, "aid:" + item.aid + ",defaultAid:" + GoodsDetailActivity.address.aid);
		// GoodsDetailActivity.address is a static that must be set before the list binds. Only the
		// matching row gets adda_ok, and every other row is reset to adda_no so recycled rows
		// never keep a stale mark.
		if (item.aid == GoodsDetailActivity.address.aid) {
			hoder.defaultAddressImg.setBackgroundResource(R.drawable.adda_ok);
		} else {
			hoder.defaultAddressImg.setBackgroundResource(R.drawable.adda_no);
		}
		// New listeners are attached on every bind, so a recycled row always acts on its current
		// position. The same ModifyClick class serves both views.
		hoder.layoutm.setOnClickListener(new ModifyClick(position));
		hoder.btn_modify.setOnClickListener(new ModifyClick(position));
		return convertView;
	}

	private class ModifyClick implements View.OnClickListener {

		private int position;

		public ModifyClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The item is looked up again at click time from the stored position, then the handler
			// branches on which view was tapped.
			ManageAddress item = getItem(position);
			switch (v.getId()) {
			case R.id.manageaddress_layout:
				act.defaultAddresshttp(item);
				HbDataBaseHelper.incrementCount(act, "2.1.1.1.4.1.2");
				break;
			case R.id.manageaddress_modify:
				HbDataBaseHelper.incrementCount(act, "2.1.1.1.4.1.3");

				AddAddressActivity.startModifyAddressActivity(act, item.aid);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Holds the row's child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	static class ViewHoder {
		TextView phone;
		TextView address;
		TextView name;
		ImageView defaultAddressImg;
		LinearLayout layoutm;
		RelativeLayout btn_modify;
	}

}
