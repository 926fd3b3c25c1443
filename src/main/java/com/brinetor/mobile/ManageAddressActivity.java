/*
 * Lists the user's delivery addresses, pages them in from the server, and turns a tapped row into
 * the default and current order address. Loading chains one request per page until the server
 * reports the last page, and a single loading dialog covers the whole chain. The adapter calls
 * defaultAddresshttp for a row. On success that stores the row in the static
 * GoodsDetailActivity.address and finishes with result 200. Adding or editing happens in
 * AddAddressActivity, and a 200 result from it reloads the list from page 1.
 */
package com.brinetor.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.adapter.ManageAddressAdapter;
import com.brinetor.mobile.bean.ManageAddress;
import com.brinetor.mobile.comm.DefaultAddressReqBean;
import com.brinetor.mobile.comm.DefaultAddressResBean;
import com.brinetor.mobile.comm.ManageAddressReqBean;
import com.brinetor.mobile.comm.ManageAddressResBean;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理：列出用户的收货地址（当前所选的打勾），点一行设为默认地址并带回，
 * 点修改进入修改页面，也可新增地址。修改或新增成功后重新读列表。
 */
public class ManageAddressActivity extends BaseActivity {
	/**
	 * Shared with ManageAddressAdapter and changed in place. Each change is followed by
	 * notifyDataSetChanged so the list view stays in step.
	 */
	private List<ManageAddress> list = new ArrayList<ManageAddress>();
	private ManageAddressAdapter adapter;
	private TextView emptyText;
	private UserInfoSharedPreferences userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_address);
		userInfo = new UserInfoSharedPreferences(this);
		UIActionBar actionBar = (UIActionBar) findViewById(R.id.manage_address_actionbar);
		actionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		actionBar.setOnLeftBtnToBack(this, true);
		actionBar.setTitle("地址管理");
		emptyText = (TextView) findViewById(R.id.manage_address_empty);
		adapter = new ManageAddressAdapter(this, 0, list);
		((ListView) findViewById(R.id.manage_address_list)).setAdapter(adapter);
		findViewById(R.id.manage_address_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onActivityResult reacts to result 200 whatever the request code is, so 22 is
				// never checked there.
				startActivityForResult(new Intent(ManageAddressActivity.this, AddAddressActivity.class), 22);
			}
		});
		// The dialog stays up through every page of the chained load. It closes only after the
		// last page, on a failed response or on a network error.
		LoadingDialog.showDialog(this);
		httpRequestListData(1);
	}

	/** 读第 page 页；第 1 页替换列表，之后的页追加，直到 hasp 为 1（最后一页） */
	private void httpRequestListData(final int page) {
		ManageAddressReqBean bean = new ManageAddressReqBean();
		bean.num = userInfo.getPhoneNumber();
		bean.page = page;
		// The phone number of the logged-in user identifies whose addresses are listed.
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int key) {
				ManageAddressResBean data = new ManageAddressResBean(response);
				if (!data.isSuccess()) {
					LoadingDialog.dismissDialog(ManageAddressActivity.this);
					MyToast.show(ManageAddressActivity.this, data.getMessage());
					return;
				}
				// Page 1 starts over, so a reload after an add or edit does not duplicate rows.
				if (page == 1) {
					list.clear();
				}
				list.addAll(data.list);
				adapter.notifyDataSetChanged();
				// Fetches the next page until hasp is 1. An empty page also ends the chain, so a
				// server that never sends 1 cannot loop forever. For example, hasp 0, 0, 1 gives
				// requests for pages 1, 2 and 3.
				if (data.hasp != 1 && !data.list.isEmpty()) {
					httpRequestListData(page + 1);
					return;
				}
				LoadingDialog.dismissDialog(ManageAddressActivity.this);
				// The empty hint is set only after the last page, from the whole list.
				emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onErrorResponse(VolleyError erro, int key) {
				LoadingDialog.dismissDialog(ManageAddressActivity.this);
				MyToast.show(ManageAddressActivity.this, R.string.connection_server_faild, Toast.LENGTH_LONG);
			}
		});
	}

	/** 把 item 设为默认收货地址；成功后它成为下单地址，带结果 200 返回 */
	public void defaultAddresshttp(final ManageAddress item) {
		LoadingDialog.showDialog(this);
		DefaultAddressReqBean bean = new DefaultAddressReqBean();
		bean.num = userInfo.getPhoneNumber();
		bean.aid = item.aid;
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int key) {
				// Closes the dialog opened at the top of this method, whatever the outcome.
				LoadingDialog.dismissDialog(ManageAddressActivity.this);
				DefaultAddressResBean data = new DefaultAddressResBean(response);
				if (data.isSuccess()) {
					// Stored only after the server accepts the new default. ConfirOrderActivity
					// reads this static field in updateAddress when this screen returns.
					GoodsDetailActivity.address = item;
					// ConfirOrderActivity ignores the result code and intent content. It only
					// re-reads the static address.
					setResult(200, new Intent());
					finish();
				} else {
					MyToast.show(ManageAddressActivity.this, data.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int key) {
				LoadingDialog.dismissDialog(ManageAddressActivity.this);
				MyToast.show(ManageAddressActivity.this, R.string.connection_server_faild, Toast.LENGTH_LONG);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AddAddressActivity answers 200 after a save (new: request 22, edit: request 304).
		if (resultCode == 200) {
			LoadingDialog.showDialog(this);
			httpRequestListData(1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengUtils.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengUtils.onResume(this);
	}
}
