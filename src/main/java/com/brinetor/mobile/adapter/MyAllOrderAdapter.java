/*
 * Binds order entries to list rows on the order screen. Each row shows name, unit price, quantity,
 * total and spec text, plus a thumbnail loaded through BitmapManager, and the order status st
 * decides the row's action button. An unpaid order gets a pay button that hands the order to the
 * activity's goPayRequest. A shipped order gets a confirm-receipt button that opens
 * IsReceiptDialog, and the dialog's OK sends a modify-order request through HttpTools. On success
 * the adapter sets the activity back to page 1 and reloads it after one second. The type set by
 * setType picks which counters are recorded and is passed to that reload.
 */
package com.brinetor.mobile.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.MyOrderActivity;
import com.brinetor.mobile.bean.MyAllOrder;
import com.brinetor.mobile.comm.IsReceiptDialog;
import com.brinetor.mobile.comm.ModifyOrderReqBean;
import com.brinetor.mobile.comm.ModifyOrderResBean;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MemoryCache;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.image.BitmapManager;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyAllOrderAdapter extends ArrayAdapter<MyAllOrder> {
	protected static final String TAG = MyAllOrderAdapter.class.getSimpleName();
	private MyOrderActivity act;
	private LayoutInflater layoutinflater;
	ImageLoader imageLoader;
	UserInfoSharedPreferences userinfo;
	MyAllOrder item_temp;
	private BitmapManager mBitmapManager;
	MemoryCache memoryCache = new MemoryCache();

	/**
	 * Starts at 1; the listeners compare it with 1, 2 and 3 to choose the counter key.
	 */
	private int type = 1;

	public void setType(int type) {
		this.type = type;
	}

	public MyAllOrderAdapter(MyOrderActivity context, int resource, List<MyAllOrder> objects, ImageLoader imageloader) {
		super(context, resource, objects);
		act = context;
		layoutinflater = LayoutInflater.from(context);
		imageLoader = imageloader;
		userinfo = new UserInfoSharedPreferences(act);
		mBitmapManager = new BitmapManager(R.drawable.img_default_no9);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			convertView = layoutinflater.inflate(R.layout.listitem_myorder_allorder, null);
			hoder = new ViewHoder();
			hoder.img = (ImageView) convertView.findViewById(R.id.myorder_all_img);
			hoder.name = (TextView) convertView.findViewById(R.id.myorder_all_name);
			hoder.price = (TextView) convertView.findViewById(R.id.myorder_all_price);
			hoder.buynum = (TextView) convertView.findViewById(R.id.myorder_all_bynum);
			hoder.totalprice = (TextView) convertView.findViewById(R.id.myorder_all_totalprice);
			hoder.gs = (TextView) convertView.findViewById(R.id.myorder_all_gs);
			hoder.btn = (TextView) convertView.findViewById(R.id.myorder_all_do);
			hoder.btn_pay = (TextView) convertView.findViewById(R.id.myorder_all_dopay);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// Final so the click listeners created below can capture this row's order.
		final MyAllOrder item = getItem(position);

		hoder.name.setText(item.gn);

		hoder.price.setText("价格：￥" + hold2(item.pr));
		hoder.buynum.setText("数量：" + item.bn + "件");
		hoder.totalprice.setText("￥" + hold2(item.tm));
		// Loads the thumbnail at 150×150, showing img_default_no9 until the bitmap arrives.
		mBitmapManager.loadBitmap(item.goia, hoder.img, R.drawable.img_default_no9, 150, 150);
		// Status 1 shows the pay button, 2 a plain pending-shipment label, 3 a confirm-receipt
		// button, 4 a received label, and 5, 6 or 7 a cancelled label. Each branch sets
		// visibility, text, colour, background and listener, because a recycled row may still
		// carry another status's setup.
		if (item.st == 1) {
			hoder.btn.setVisibility(View.GONE);
			hoder.btn_pay.setVisibility(View.VISIBLE);
			hoder.btn_pay.setText("去支付");
			Drawable btndr = getContext().getResources().getDrawable(R.drawable.goods_order_red_btn);
			hoder.btn_pay.setBackgroundDrawable(btndr);
			int color = getContext().getResources().getColor(R.color.order_btntext_white);
			hoder.btn_pay.setTextColor(color);

			hoder.btn_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The pay click records a counter only for types 1 and 2; any other type goes
					// straight to the payment request.
					if (type == 1) {
						HbDataBaseHelper.incrementCount(act, "1.1.8.1.1");
					} else if (type == 2) {
						HbDataBaseHelper.incrementCount(act, "1.1.8.2.1");
					}
					act.goPayRequest(item);
				}
			});

		} else if (item.st == 2) {
			hoder.btn_pay.setVisibility(View.GONE);
			hoder.btn.setVisibility(View.VISIBLE);
			hoder.btn.setText("待发货");
			int color = getContext().getResources().getColor(R.color.order_btntext);
			hoder.btn.setTextColor(color);
			hoder.btn.setBackgroundDrawable(null);
			// Clearing the listener keeps a row recycled from status 3 from still opening the
			// receipt dialog.
			hoder.btn.setOnClickListener(null);
		} else if (item.st == 3) {
			hoder.btn_pay.setVisibility(View.GONE);
			hoder.btn.setVisibility(View.VISIBLE);
			hoder.btn.setText("确定收货");
			Drawable btndr = getContext().getResources().getDrawable(R.drawable.goods_order_blue_btn);
			hoder.btn.setBackgroundDrawable(btndr);
			int color = getContext().getResources().getColor(R.color.order_btntext_white);
			hoder.btn.setTextColor(color);
			hoder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (type == 1) {
						HbDataBaseHelper.incrementCount(act, "1.1.8.1.3");
					} else if (type == 3) {
						MLog.d(TAG, "type" + type);
						HbDataBaseHelper.incrementCount(act, "1.1.8.3.1");
					}
					// A new dialog is built per click; MyClick gets a reference to it so either
					// button can dismiss it.
					final IsReceiptDialog dialog = new IsReceiptDialog(act);
					dialog.setListener(new MyClick(item, dialog));
					dialog.show();
				}
			});
		} else if (item.st == 4) {
			hoder.btn_pay.setVisibility(View.GONE);
			hoder.btn.setVisibility(View.VISIBLE);
			hoder.btn.setText("已签收");
			int color = getContext().getResources().getColor(R.color.order_btntext);
			hoder.btn.setTextColor(color);
			hoder.btn.setBackgroundDrawable(null);
			hoder.btn.setOnClickListener(null);
		} else if (item.st == 5||item.st == 6||item.st == 7) {
			hoder.btn_pay.setVisibility(View.GONE);
			hoder.btn.setVisibility(View.VISIBLE);
			hoder.btn.setText("已取消");
			int color = getContext().getResources().getColor(R.color.order_btntext);
			hoder.btn.setTextColor(color);
			hoder.btn.setBackgroundDrawable(null);
			hoder.btn.setOnClickListener(null);
		}
		MLog.d(TAG, "gs=" + item.gs);

		// A null or blank spec shows the "none" text; otherwise commas become spaces, so "red,XL"
		// shows as "red XL".
		if (item.gs == null || item.gs.trim().equals("")) {
			hoder.gs.setText("规格：无");
		} else {
			hoder.gs.setText("规格：" + item.gs.replace(",", " "));
		}
		return convertView;
	}

	/**
	 * Formats to two decimals in the device's default locale: 12.5 becomes "12.50".
	 */
	private String hold2(Double pr) {
		return String.format("%.2f", pr);
	}

	class ViewHoder {
		ImageView img;
		TextView name;
		TextView price;
		TextView buynum;
		TextView totalprice;
		TextView btn;
		TextView btn_pay;
		TextView gs;
	}

	private class MyClick implements View.OnClickListener {
		private MyAllOrder item;
		private IsReceiptDialog dialog;

		public MyClick(MyAllOrder item, IsReceiptDialog dialog) {
			this.item = item;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Only the OK button sends the request, with order type 1, before closing; cancel just
			// closes the dialog.
			switch (v.getId()) {
			case R.id.orderdetail_dialog_ok:
				ModifyOrderhttp(item.oid, userinfo.getPhoneNumber(), 1);
				dialog.dismiss();
				break;
			case R.id.orderdetail_dialog_cancle:
				dialog.dismiss();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Shows the loading dialog first. Only the failure and error paths dismiss it here; the
	 * success path leaves it open while the delayed reload runs.
	 */
	private void ModifyOrderhttp(String oid, String phoneNumber, int orderType) {

		LoadingDialog.showDialog(act);
		ModifyOrderReqBean req = new ModifyOrderReqBean();
		req.oid = oid;
		req.num = userinfo.getPhoneNumber();
		req.type = orderType;
		HttpTools.addRequest(act, req, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int requestKey) {
				ModifyOrderResBean data = new ModifyOrderResBean(response);
				if (data.isSuccess()) {
					MLog.d(TAG, "su");
					// The page is reset before the delayed reload, so the reload always fetches
					// page 1.
					act.currentPage = 1;

					MLog.d(TAG, "执行了了了");
					// reload the first page after a short delay
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// Runs one second after success, on the thread whose Looper the
							// Handler was created on. It sets replaceList just before requesting
							// page 1 with the adapter's current type.
							act.replaceList = true;
							act.httpRequestListData(act.currentPage, type);
						}
					}.sendEmptyMessageDelayed(1, 1000);
					MLog.d(TAG, "执行了");
				} else {
					LoadingDialog.dismissDialog(act);
					MyToast.show(act, data.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error, int requestKey) {
				LoadingDialog.dismissDialog(act);
				MyToast.show(act, "服务器连接失败！");
			}
		});
	}
}
