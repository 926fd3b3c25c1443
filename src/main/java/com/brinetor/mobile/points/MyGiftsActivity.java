/*
 * Lists the user's gifts under two tabs, all gifts and unused gifts, with pull-to-refresh and a
 * tap-to-load-more footer. startMyGiftsActivity fetches page 1 first and launches the screen only
 * on success, passing the raw response, which initData parses again and shows. Every later list
 * request goes through httpRequest, guarded by isRequestting, and its answer feeds showPage, which
 * owns giftList and currentPage. Tapping a gift either opens the scratch-card screen directly or
 * fetches the gift's details before opening the take-gift screen. A RESULT_OK from either screen
 * reloads page 1.
 */
package com.brinetor.mobile.points;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.points.adapter.MyGiftsListViewAdapter;
import com.brinetor.mobile.points.bean.GiftData;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.points.comm.GiftInfoReqBean;
import com.brinetor.mobile.wom.points.comm.GiftInfoResBean;
import com.brinetor.mobile.wom.points.comm.MyGiftsListReqBean;
import com.brinetor.mobile.wom.points.comm.MyGiftsListResBean;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的礼品：全部礼品 / 未使用礼品两个页签。点礼品进入领取页(TakeGiftsActivity)，
 * 刮刮卡进入 ScratchCardActivity。只能用 startMyGiftsActivity 启动。
 */
@ContentViewById(R.layout.activity_my_gifts)
public class MyGiftsActivity extends BaseActivity {

	protected static final String TAG = MyGiftsActivity.class.getSimpleName();
	/** 全部礼品 */
	public static final int TYPE_ALL = 1;
	/** 未使用礼品 */
	public static final int TYPE_NOT_USED = 2;
	/** 刮刮卡的礼品类型 */
	private static final int GIFT_TYPE_SCRATCH = 3;
	/**
	 * Page size: a page with fewer than 15 gifts means there is nothing more to load.
	 */
	private static final int MAX_COUNT = 15;
	/**
	 * Request codes for the two child screens; onActivityResult reloads the list after either one.
	 */
	private static final int REQUEST_TAKE_GIFT = 1;
	private static final int REQUEST_SCRATCH = 2;

	@ViewById(R.id.ui_actionbar_home)
	UIActionBar mUIActionBar;
	@ViewById(R.id.gifts_all_tab)
	TextView allTab;
	@ViewById(R.id.gifts_not_used_tab)
	TextView notUsedTab;
	@ViewById(R.id.listview)
	PullToRefreshListView listView;
	@ViewById(R.id.no_date_message)
	View noDateMessageView;
	@ViewById(R.id.no_data_message_text)
	TextView noDateMessageTv;

	private View mFootView;
	private TextView mLoadMoreText;
	private ProgressBar mLoadMorePro;
	private RelativeLayout mLoadMoreLayout;

	private List<GiftData> giftList = new ArrayList<GiftData>();
	private MyGiftsListViewAdapter adapter;
	/**
	 * Taken from the "num" extra and sent with every list request and detail request.
	 */
	private String phoneNum;
	/** 当前页签 */
	private int type = TYPE_ALL;
	/** 下一次请求的页码 */
	private int currentPage = 1;
	/**
	 * True while a list request is in flight. httpRequest drops new calls, and tab clicks are
	 * ignored, until one of its callbacks clears the flag.
	 */
	private boolean isRequestting = false;

	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle("我的礼品");
		mFootView = View.inflate(this, R.layout.cell_load_more, null);
		mLoadMorePro = (ProgressBar) mFootView.findViewById(R.id.load_more_progress);
		mLoadMoreText = (TextView) mFootView.findViewById(R.id.load_more_item_text);
		mLoadMoreLayout = (RelativeLayout) mFootView.findViewById(R.id.load_more_layout);
		listView.getRefreshableView().addFooterView(mFootView);
		mFootView.setVisibility(View.GONE);
		adapter = new MyGiftsListViewAdapter(this, 0, giftList, imageLoader);
		listView.getRefreshableView().setAdapter(adapter);
		listView.setShowIndicator(false);
	}

	@Override
	public void initData() {
		phoneNum = getIntent().getStringExtra("num");
		// The tab comes from the launch intent, so the screen opens on the tab whose data was
		// fetched.
		type = getIntent().getIntExtra("type", TYPE_ALL);
		updateTabs();
		// The "data" extra is the raw response text fetched by startMyGiftsActivity, parsed here a
		// second time.
		showPage(new MyGiftsListResBean(getIntent().getStringExtra("data")), 1);
	}

	@Override
	public void addListener() {
		View.OnClickListener tabClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any view other than the all-gifts tab is treated as the unused tab.
				int newType = v.getId() == R.id.gifts_all_tab ? TYPE_ALL : TYPE_NOT_USED;
				// Clicking the current tab, or any tab during a request, does nothing, so tab
				// clicks never change type while a request is open.
				if (newType != type && !isRequestting) {
					String menuId = newType == TYPE_ALL ? MenuId.MYGIFT_ALL : MenuId.MYGIFT_NOT_USED;
					HbDataBaseHelper.incrementCount(MyGiftsActivity.this, menuId);
					DBUtil.saveClickLog(menuId);
					// type changes before the request, so getListReqBean sends the new tab and
					// showPage picks the matching empty message.
					type = newType;
					updateTabs();
					// The dialog is dismissed in both callbacks of httpRequest.
					LoadingDialog.showDialog(MyGiftsActivity.this);
					httpRequest(1);
				}
			}
		};
		allTab.setOnClickListener(tabClick);
		notUsedTab.setOnClickListener(tabClick);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				httpRequest(1);
			}
		});
		listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Shows the footer only when the rows overflow the screen and the first visible
				// row index is at least 2.
				mFootView.setVisibility(totalItemCount > visibleItemCount && firstVisibleItem >= 2 ? View.VISIBLE
						: View.GONE);
			}
		});
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 经适配器取项，跳过列表头和加载更多的脚
				Object item = parent.getAdapter().getItem(position);
				if (!isLeftFinsh && item instanceof GiftData) {
					openGift((GiftData) item);
				}
			}
		});
		mLoadMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoadMorePro.setVisibility(View.VISIBLE);
				mLoadMoreText.setText("正在加载...");
				// The footer is not disabled here; a second tap during the load is dropped by the
				// isRequestting check in httpRequest.
				httpRequest(currentPage);
			}
		});
	}

	private void updateTabs() {
		int red = getResources().getColor(R.color.my_points_red_color);
		// The selected tab is drawn red and the other black.
		allTab.setTextColor(type == TYPE_ALL ? red : Color.BLACK);
		notUsedTab.setTextColor(type == TYPE_NOT_USED ? red : Color.BLACK);
	}

	/**
	 * 显示一页数据，第 1 页替换原有列表
	 */
	private void showPage(MyGiftsListResBean res, int page) {
		// A failed answer only shows the server message; the list, currentPage and footer are left
		// as they were.
		if (!res.isSuccess()) {
			MyToast.show(this, res.getMessage());
			return;
		}
		if (page == 1) {
			giftList.clear();
		}
		giftList.addAll(res.dataList);
		adapter.notifyDataSetChanged();
		// Showing page 1 sets currentPage to 2; after three pages have been shown in turn it is 4.
		currentPage = page + 1;
		if (res.dataList.size() < MAX_COUNT) {
			setLoadMoreNotEnabled();
		} else {
			setLoadMoreEnabled();
		}
		if (giftList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			noDateMessageView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			noDateMessageView.setVisibility(View.VISIBLE);
			// The empty message depends on the current tab.
			noDateMessageTv.setText(type == TYPE_ALL ? "您还没有礼品" : "您没有未使用的礼品");
		}
	}

	private void httpRequest(final int page) {
		// Later calls are dropped while a request is open, including the page-1 reload after a
		// child screen returns.
		if (isRequestting) {
			return;
		}
		isRequestting = true;
		HttpTools.addRequest(this, getListReqBean(phoneNum, type, page), new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int code) {
				MLog.d(TAG, "response=" + response);
				// The flag, the dialog and the refresh header are reset on success and on error
				// alike.
				isRequestting = false;
				LoadingDialog.dismissDialog(MyGiftsActivity.this);
				listView.onRefreshComplete();
				showPage(new MyGiftsListResBean(response), page);
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				isRequestting = false;
				LoadingDialog.dismissDialog(MyGiftsActivity.this);
				listView.onRefreshComplete();
				// A network error re-enables the footer so the same page can be tried again;
				// currentPage is unchanged.
				setLoadMoreEnabled();
				MyToast.show(MyGiftsActivity.this, "网络连接失败！");
			}
		});
	}

	/**
	 * 刮刮卡直接进入刮卡页；其它礼品先取详情再进入领取页
	 */
	private void openGift(GiftData data) {
		// Scratch cards (type 3) open ScratchCardActivity at once with the GiftData itself, and no
		// detail request is made.
		if (data.type == GIFT_TYPE_SCRATCH) {
			Intent intent = new Intent(this, ScratchCardActivity.class);
			intent.putExtra("data", data);
			startActivityForResult(intent, REQUEST_SCRATCH);
			return;
		}
		LoadingDialog.showDialog(this);
		GiftInfoReqBean req = new GiftInfoReqBean();
		req.num = phoneNum;
		req.giftId = data.id;
		req.exchangeId = data.excid;
		req.giftType = data.type;
		// The detail request carries the gift's fn value along with its IDs and type.
		req.fn = data.fn;
		HttpTools.addRequest(this, req, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int code) {
				MLog.d(TAG, "response=" + response);
				LoadingDialog.dismissDialog(MyGiftsActivity.this);
				GiftInfoResBean info = new GiftInfoResBean(response);
				// Only a successful detail answer opens TakeGiftsActivity, which receives the
				// parsed GiftInfoResBean as the "data" extra.
				if (info.isSuccess()) {
					Intent intent = new Intent(MyGiftsActivity.this, TakeGiftsActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("data", info);
					intent.putExtras(mBundle);
					startActivityForResult(intent, REQUEST_TAKE_GIFT);
				} else {
					MyToast.show(MyGiftsActivity.this, info.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(MyGiftsActivity.this);
				MyToast.show(MyGiftsActivity.this, "服务器连接失败！");
			}
		});
	}

	/**
	 * 礼品被删除或刮刮卡被刮开后，重新取第 1 页
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with other request codes, or without RESULT_OK, are ignored.
		if (resultCode == RESULT_OK && (requestCode == REQUEST_TAKE_GIFT || requestCode == REQUEST_SCRATCH)) {
			// Sets the notUsedGiftCountChanged flag on the shared SingletonData instance before
			// reloading.
			SingletonData.getInstance().notUsedGiftCountChanged = true;
			LoadingDialog.showDialog(this);
			// Reloads page 1 of the current tab, which replaces the list.
			httpRequest(1);
		}
	}

	private void setLoadMoreEnabled() {
		mLoadMorePro.setVisibility(View.GONE);
		mLoadMoreText.setText("点击加载更多");
		mLoadMoreLayout.setEnabled(true);
		mLoadMoreLayout.setBackgroundResource(R.drawable.load_more_item_bg);
	}

	private void setLoadMoreNotEnabled() {
		mLoadMorePro.setVisibility(View.GONE);
		mLoadMoreText.setText("数据加载完成");
		mLoadMoreLayout.setBackgroundResource(R.color.load_more_item_bg_pressed);
		mLoadMoreLayout.setEnabled(false);
	}

	@Override
	protected void onResume() {
		UmengUtils.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
	}

	/**
	 * Shared by the static launcher and the instance requests, so both build list requests the
	 * same way.
	 */
	private static MyGiftsListReqBean getListReqBean(String phoneNum, int type, int page) {
		MyGiftsListReqBean req = new MyGiftsListReqBean();
		req.num = phoneNum;
		req.type = type;
		req.page = page;
		return req;
	}

	/**
	 * 取第 1 页成功后打开本页
	 * 
	 * @param type TYPE_ALL 全部礼品，TYPE_NOT_USED 未使用礼品
	 */
	public static void startMyGiftsActivity(final Activity context, final String phoneNum, final int type) {
		// The dialog is shown on the calling activity and dismissed in both callbacks.
		LoadingDialog.showDialog(context);
		HttpTools.addRequest(context, getListReqBean(phoneNum, type, 1), new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int code) {
				MLog.d(TAG, "response=" + response);
				LoadingDialog.dismissDialog(context);
				MyGiftsListResBean res = new MyGiftsListResBean(response);
				if (res.isSuccess()) {
					// The sidebar click is logged only after page 1 has loaded successfully.
					DBUtil.saveClickLog(MenuId.SIDEBAR_MYGIFT);
					Intent intent = new Intent(context, MyGiftsActivity.class);
					// The raw response string travels in the intent instead of a parsed bean;
					// initData parses it again.
					intent.putExtra("data", response);
					intent.putExtra("num", phoneNum);
					intent.putExtra("type", type);
					context.startActivity(intent);
				} else {
					MyToast.show(context, res.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(context);
				MyToast.show(context, "网络连接失败！");
			}
		});
	}
}
