/*
 * Opens by immediately starting WomAccountLoginActivity for a result. Only a RESULT_OK carrying a
 * BbLoginResBean under "data" lets it build the service grid; anything else finishes the screen.
 * The login data in mLoginData drives the grid, which shows a speed-up tip when has is 2, and is
 * passed to the speed-up, fault and install screens. When the static beRefresh flag is set on
 * resume, refreshState queries the server, merges the answer into mLoginData and rebuilds the
 * grid.
 */
package com.brinetor.mobile.broadband;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.broadband.adapter.BbServicesAdapter;
import com.brinetor.mobile.broadband.bean.comm.BbLoginResBean;
import com.brinetor.mobile.broadband.bean.comm.BroadBandServicesItem;
import com.brinetor.mobile.broadband.bean.comm.BroadStateReqBean;
import com.brinetor.mobile.broadband.utils.BbUtils;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.UIActionBar;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 宽带服务：先经WomAccountLoginActivity登录宽带，再列出宽带业务（提速、报障、新装）。
 * 从业务页返回时（beRefresh）重新查询提速状态。
 */
public class BbServicesActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = BbServicesActivity.class.getSimpleName();
	/**
	 * Only results with this code are handled; all others are ignored.
	 */
	private static final int REQUEST_LOGIN = 100;

	/** 业务页暂停时置位，返回本页时刷新状态 */
	public static boolean beRefresh = false;

	private TextView mAccountTv;
	private BbServicesAdapter mAdapter;
	private BbLoginResBean mLoginData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bb_services);
		UIActionBar mUIActionBar = (UIActionBar) findViewById(R.id.ui_actionbar_bb_services);
		mUIActionBar.setTitle("宽带服务");
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mAccountTv = (TextView) findViewById(R.id.bb_services_account);
		GridView gridView = (GridView) findViewById(R.id.bb_services_grid);
		mAdapter = new BbServicesAdapter(this, 0, new ArrayList<BroadBandServicesItem>(), imageLoader);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
		// Reset so a flag left over from an earlier visit cannot trigger a refresh; onResume also
		// requires mLoginData.
		beRefresh = false;
		startActivityForResult(new Intent(this, WomAccountLoginActivity.class), REQUEST_LOGIN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_LOGIN) {
			return;
		}
		// A cancelled login and a missing "data" extra both end in finish().
		if (resultCode == Activity.RESULT_OK && data != null && data.getSerializableExtra("data") != null) {
			mLoginData = (BbLoginResBean) data.getSerializableExtra("data");
			BbUtils.recountLoginData(this, mLoginData.an, mLoginData.ud);
			showServices();
		} else {
			// 未登录宽带则无业务可办
			finish();
		}
	}

	private void showServices() {
		mAccountTv.setText("宽带账号 " + mLoginData.an + (TextUtils.isEmpty(mLoginData.ud) ? "" : "  " + mLoginData.ud));
		mAdapter.clear();
		BroadBandServicesItem speed = new BroadBandServicesItem(1, "宽带提速", "一键提升宽带速度");
		// Only has 2 shows the "提速中" tip; every other value leaves the tip empty.
		speed.topTip = mLoginData.has == 2 ? "提速中" : null;
		mAdapter.add(speed);
		mAdapter.add(new BroadBandServicesItem(3, "宽带报障", "在线报修宽带故障"));
		mAdapter.add(new BroadBandServicesItem(4, "宽带新装", "在线申请安装宽带"));
		// 补齐两列表格
		BroadBandServicesItem empty = new BroadBandServicesItem(0, null, null);
		// Marked so onItemClick ignores the padding cell.
		empty.isEmptyData = true;
		mAdapter.add(empty);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BroadBandServicesItem item = mAdapter.getItem(position);
		// Also guards against taps before login data has arrived.
		if (item.isEmptyData || mLoginData == null) {
			return;
		}
		// Module types 1, 3 and 4 are the ones set in showServices; the padding cell's 0 and any
		// other value do nothing.
		switch (item.moduleType) {
		case 1:
			recordMenuId("2.0.1");
			Intent intent = new Intent(this, BbSpeedUpActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", mLoginData);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case 3:
			recordMenuId("2.0.4");
			// The fault list gets un when it is set, otherwise the broadband account an.
			String account = TextUtils.isEmpty(mLoginData.un) ? mLoginData.an : mLoginData.un;
			BroadBandFaultActivity.loadFaultList(this, mLoginData.ud, account, mLoginData.addr);
			break;
		case 4:
			recordMenuId("2.0.3");
			intent = new Intent(this, BroadBandWebViewActivity.class);
			intent.putExtra("url", Configs.NEW_INSTALL_BROADBAND_URL);
			intent.putExtra("title", item.moduleName);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void recordMenuId(String menuId) {
		// Each tap is recorded twice: in the click log and in the per-menu counter.
		DBUtil.saveClickLog(menuId);
		HbDataBaseHelper.incrementCount(this, menuId);
	}

	/** 查询提速状态，写回登录数据 */
	private void refreshState() {
		BroadStateReqBean bean = new BroadStateReqBean();
		if (UserInfoSharedPreferences.isLogin(this)) {
			// num is sent only when the user is logged in to the app; otherwise it stays unset.
			bean.num = UserInfoSharedPreferences.getPhoneNumber(this);
		}
		bean.un = mLoginData.an;
		bean.uid = mLoginData.uid;
		bean.mod = MobileInfoUtils.getModel();
		bean.osv = MobileInfoUtils.getSysVersion();
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				try {
					JSONObject jo = new JSONObject(response);
					// Each field keeps its current value when its key is missing, so a partial
					// answer updates only what it carries. For example, a response holding only
					// "has": 2 turns on the "提速中" tip and leaves the rest alone. A body that is
					// not JSON is logged and changes nothing.
					mLoginData.has = jo.optInt("has", mLoginData.has);
					mLoginData.re = jo.optString("re", mLoginData.re);
					mLoginData.tr = jo.optString("tr", mLoginData.tr);
					mLoginData.eot = jo.optString("eot", mLoginData.eot);
					mLoginData.mtr = jo.optString("mtr", mLoginData.mtr);
					mLoginData.isr = jo.optString("isr", mLoginData.isr);
					showServices();
				} catch (Exception e) {
					MLog.e(TAG, e.getLocalizedMessage(), e);
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				MLog.e(TAG, erro.toString());
			}
		});
	}

	@Override
	protected void onResume() {
		UmengUtils.onResume(this);
		super.onResume();
		// Cleared before the request so one return from a service screen triggers only one query.
		if (beRefresh && mLoginData != null) {
			beRefresh = false;
			refreshState();
		}
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
	}
}
