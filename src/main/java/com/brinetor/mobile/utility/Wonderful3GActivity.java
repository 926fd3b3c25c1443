/*
 * Fetches the list of 3G content entries, caches it, and shows it as a grid whose taps open each
 * entry's link. Other screens come in through startWonderful3GActivity, which requests fresh data
 * and stores a successful reply in shared preferences. It then calls toWonderful3GPage, which
 * launches this activity with the cached text, or with a bundled asset file when nothing has been
 * cached. initData parses the "data" extra into wonderful3Gs and binds it to the grid. onItemClick
 * reads the same list by position to pick a link handler.
 */
package com.brinetor.mobile.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utility.adapter.Wonderful3GAdapter;
import com.brinetor.mobile.utility.bean.comm.Wonderful3G;
import com.brinetor.mobile.utility.bean.comm.Wonderful3GReqBean;
import com.brinetor.mobile.utility.bean.comm.Wonderful3GResBean;
import com.brinetor.mobile.utils.AssetFileReader;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.List;

/**
 * 精彩3G页面
 * 
 */
@ContentViewById(R.layout.activity_wonderful_3g)
public class Wonderful3GActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "Wonderful3GActivity";

	@ViewById(R.id.ui_actionbar_home)
	UIActionBar mUIActionBar;

	@ViewById(R.id.gridView)
	private GridView gridView;

	/**
	 * Filled in initData from the launch extra and handed to the adapter. onItemClick indexes this
	 * list, so replacing it without resetting the adapter would break that match.
	 */
	private List<Wonderful3G> wonderful3Gs;
	private UserInfoSharedPreferences userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DBUtil.saveClickLog("1.8.4");
		userInfo = new UserInfoSharedPreferences(this);
	}

	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle(getResources().getString(
				R.string.utility_wonder_3g));
	}

	@Override
	public void initData() {
		super.initData();
		String data = getIntent().getStringExtra("data");
		// When the screen is launched through toIntent, this text is either the last cached
		// successful reply or the asset default, never an unsuccessful reply.
		Wonderful3GResBean bean = new Wonderful3GResBean(data);
		this.wonderful3Gs = bean.getWonderful3Gs();

		Wonderful3GAdapter adapter = new Wonderful3GAdapter(this, 0,
				wonderful3Gs);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * 启动精彩3G活动
	 * 
	 * @param context
	 */
	public static void startWonderful3GActivity(Activity context) {
		// The dialog belongs to the calling activity, because this screen does not exist yet. Both
		// callbacks dismiss it before moving on.
		LoadingDialog.showDialog(context);
		// 点击计数
		HbDataBaseHelper.incrementCount(context, "1.8.4");

		Wonderful3GReqBean wonderful3GReqBean = new Wonderful3GReqBean();
		HttpTools.addRequest(context, wonderful3GReqBean,
				new HttpTools.ResponseListener() {

					@Override
					public void onResponse(String response, int code) {
						LoadingDialog.dismissDialog(context);
						Wonderful3GResBean bean = new Wonderful3GResBean(
								response);
						// A reply that parses but is not successful is not cached, so any earlier
						// cached copy is shown instead.
						if (bean.isSuccess()) {
							SharedPreferencesUtil.putString(context,
									"WONDERFUL_3G_DATA", response);
						}
						// Navigation happens whether or not the fetch succeeded, and the page
						// opens with the best data on hand.
						toWonderful3GPage(context);
					}

					@Override
					public void onErrorResponse(VolleyError erro, int code) {
						LoadingDialog.dismissDialog(context);
						// On a network error the page still opens, using whatever the cache or the
						// asset file supplies.
						toWonderful3GPage(context);
					}
				});

	}

	/**
	 * 跳转到精彩3G页面
	 * 
	 * @param context
	 */
	private static void toWonderful3GPage(Context context) {
		// 从本地取之前网络获取到的精彩3G界面数据
		String data = SharedPreferencesUtil.getString(context,
				"WONDERFUL_3G_DATA", null);
		// 如果取到的值为空,即网络还未获取过数据,则使用assets文件夹下的默认数据
		if (TextUtils.isEmpty(data)) {
			// 从assets文件夹中取默认文件
			data = new String(AssetFileReader.read(context,
					"default_wonderful_3g_data.txt"));
		}
		// Example: a first launch without network finds no cached string, reads the asset file and
		// opens with it. After one successful fetch, the stored reply wins on every later launch,
		// even offline. The asset bytes are decoded with the platform default charset.
		toIntent(context, data);
	}

	/**
	 * 跳转
	 * 
	 * @param context
	 * @param response
	 */
	private static void toIntent(Context context, String response) {
		// This activity is started from the caller's context, and the callers here pass the
		// Activity that was given to startWonderful3GActivity.
		Intent intent = new Intent(context, Wonderful3GActivity.class);
		intent.putExtra("data", response);
		context.startActivity(intent);
	}

	/**
	 * 跳到每个精彩3G页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes this list, so it must be the same one given to the adapter.
		Wonderful3G wonderful3G = wonderful3Gs.get(position);
		// A null entry in the list makes the tap do nothing.
		if (wonderful3G != null) {
			switch (wonderful3G.getTp()) {
			case 1:// 蜗客邦
				jumpToWoDoorPage(wonderful3G.getUrl());
				break;
			case 2:// 蜗读
				jumpToWoReadPage(wonderful3G.getUrl());
				break;
			case 3:// 蜗音乐
				jumpToWoMusicPage(wonderful3G.getUrl());
				break;
			default: // 直接外跳
				jumpExternalBrowser(wonderful3G.getUrl());
				break;
			}
		}
	}

	/**
	 * 跳转到蜗客邦方法
	 * 
	 * @param actionUrl
	 */
	private void jumpToWoDoorPage(String actionUrl) {
		// 蜗客邦点击日志记录
		recordMenuId("1.8.4.1");
		// 外跳链接
		jumpExternalBrowser(actionUrl);

	}

	/**
	 * 跳转到蜗读方法
	 * 
	 * @param actionUrl
	 */
	private void jumpToWoReadPage(String actionUrl) {
		// 蜗读点击日志记录
		recordMenuId("1.8.4.3");

		// 外跳链接
		jumpExternalBrowser(actionUrl);

	}

	/**
	 * 跳转到蜗音乐方法
	 * 
	 * @param actionUrl
	 */
	private void jumpToWoMusicPage(String actionUrl) {
		// 蜗音乐点击日志记录
		recordMenuId("1.8.4.2");
		// 外跳链接
		jumpExternalBrowser(actionUrl);

	}

	/**
	 * 记录点击日志
	 */
	private void recordMenuId(String menuId) {
		// 点击计数
		HbDataBaseHelper.incrementCount(this, menuId);
		// 数据库记录
		DBUtil.saveClickLog(menuId);
	}

	/**
	 * 外跳链接方法
	 * 
	 * @param actionUrl
	 */
	private void jumpExternalBrowser(String actionUrl) {
		// A null or empty URL makes the tap do nothing. Otherwise ACTION_VIEW lets the system
		// choose the app that handles the address.
		if (!TextUtils.isEmpty(actionUrl)) {
			// 外跳
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(actionUrl));
			startActivity(intent);
		}

	}

	@Override
	protected void onResume() {
		// 友盟统计sdk
		UmengUtils.onResume(this);
		super.onResume();
	};

	@Override
	protected void onPause() {
		// 友盟统计sdk
		UmengUtils.onPause(this);
		super.onPause();
	};
}
