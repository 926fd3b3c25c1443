/*
 * Shows a paged list of goods from the server in a pull-to-refresh list, with a footer row the
 * user taps to fetch the next page. Every list fetch goes through httpRequestListData, whose
 * callback replaces or extends goodslist, advances currentPage and sets the footer state from the
 * response's hasp flag. The list view's tag records whether any response has arrived yet, so a
 * network failure before the first data shows the error view, while a later failure keeps the
 * loaded list visible. Tapping an item first fetches that item's detail and opens the detail
 * screen only once it has been parsed.
 */
package com.brinetor.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.adapter.BountiqueAdapter;
import com.brinetor.mobile.bean.Goods;
import com.brinetor.mobile.comm.BountiqueReqBean;
import com.brinetor.mobile.comm.BountiqueResBean;
import com.brinetor.mobile.comm.GoodsDetailReqBean;
import com.brinetor.mobile.comm.GoodsDetailResBean;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BoutiqueActivity extends Activity {
	private static final String TAG = "BoutiqueActivity";
	private Context context;
	PullToRefreshListView listView;
	private List<Goods> goodslist;
	private BountiqueAdapter adapter;

	private View mFootView;
	private TextView mLoadMoreText;
	private ProgressBar mLoadMorePro;
	private RelativeLayout mLoadMoreLayout;

	UserInfoSharedPreferences userinfo;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The next page to request, starting at 1; it advances only after a successful response, so a
	 * failed load-more tap asks for the same page again.
	 */
	private int currentPage = 1;
	int count;
	private String num;
	private int gid;
	View no_date_message;
	TextView no_date_message_text;
	View network_error;

	GestureDetector detector;
	RelativeLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall);
		context = this;
		no_date_message = findViewById(R.id.bountique_no_date_message);
		no_date_message_text = (TextView) findViewById(R.id.txt_neterr);
		network_error = findViewById(R.id.bountique_error);
		userinfo = new UserInfoSharedPreferences(this);

		initUI();
		// True means no response has been handled yet; onErrorResponse reads this flag to choose
		// between the error view and keeping the list.
		listView.setTag(true);
		LoadingDialog.showDialog(this);
		httpRequestListData(currentPage);

		refresh();
		layout = (RelativeLayout) findViewById(R.id.bountique_layout);
		layout.setOnClickListener(click);
	}

	private void initUI() {
		listView = (PullToRefreshListView) findViewById(R.id.mall_listview);
		mFootView = View.inflate(this, R.layout.cell_load_more, null);
		mLoadMorePro = (ProgressBar) mFootView.findViewById(R.id.load_more_progress);
		mLoadMoreText = (TextView) mFootView.findViewById(R.id.load_more_item_text);
		mLoadMoreLayout = (RelativeLayout) mFootView.findViewById(R.id.load_more_layout);
		listView.getRefreshableView().addFooterView(mFootView);
		// The footer stays hidden until the first successful response decides whether paging is
		// needed.
		mFootView.setVisibility(View.GONE);
		goodslist = new ArrayList<Goods>();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		adapter = new BountiqueAdapter(this, 0, goodslist, imageLoader, width);
		listView.getRefreshableView().setAdapter(adapter);
		listView.setShowIndicator(false);
	}

	private void refresh() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Resetting to page 1 makes the callback clear goodslist before adding the fetched
				// goods, so a refresh replaces the list instead of appending to it.
				currentPage = 1;
				httpRequestListData(currentPage);

			}

		});
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HbDataBaseHelper.incrementCount(BoutiqueActivity.this, "2.1.1.1");
				// List positions are treated as one past the goods index; the bound check ignores
				// rows past the last goods entry. For example, with 10 goods, position 11 gives
				// index 10, which fails the check.
				if (position - 1 < goodslist.size()) {
					startGoodsDetailActivity(goodslist.get(position - 1));
				}
			}
		});
		mLoadMoreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The footer is made unclickable until a callback re-enables it, so repeated taps
				// cannot queue duplicate requests for the same page.
				mLoadMorePro.setVisibility(View.VISIBLE);
				mLoadMoreText.setText("正在加载...");
				mLoadMoreLayout.setClickable(false);
				httpRequestListData(currentPage);

			}
		});
	}

	protected void httpRequestListData(int page) {
		BountiqueReqBean bean = new BountiqueReqBean();
		bean.page = page;
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int requestCode) {
				MLog.d(TAG, "response=" + response);
				listView.onRefreshComplete();
				LoadingDialog.dismissDialog(BoutiqueActivity.this);
				BountiqueResBean bean = new BountiqueResBean(response);
				if (bean.isSuccess()) {
					// A page-1 response replaces the list; responses for later pages are appended
					// to it.
					if (currentPage == 1) {
						goodslist.clear();
					}
					MLog.d(TAG, "hasp=" + bean.hasp + "list=" + bean.goodslist.size() + "page=" + currentPage);
					// The footer is hidden only when the first page is also the last (hasp 1) and
					// holds fewer than 5 goods. For example, 3 goods on page 1 with hasp 1 hide
					// it, while 8 goods show it in its finished state.
					if (bean.hasp == 1 && bean.goodslist.size() < 5 && currentPage == 1) {
						mFootView.setVisibility(View.GONE);
					} else {
						mFootView.setVisibility(View.VISIBLE);
					}
					// A hasp of 1 marks the last page and disables the footer; any other value
					// leaves it tappable for more.
					if (bean.hasp == 1) {
						setLoadMoreNotEnabled();
					} else {
						setLoadMoreEnabled();
					}
					// After page 1 loads, currentPage becomes 2, which is what the next footer tap
					// requests.
					currentPage = currentPage + 1;

					goodslist.addAll(bean.goodslist);
					adapter.notifyDataSetChanged();
					MLog.d(TAG, "hasp=" + bean.hasp);
					listView.setVisibility(View.VISIBLE);
					network_error.setVisibility(View.INVISIBLE);
					no_date_message.setVisibility(View.GONE);

					mLoadMoreLayout.setClickable(true);
				} else {
					mLoadMoreLayout.setClickable(true);
					no_date_message.setVisibility(View.VISIBLE);
					no_date_message_text.setText(bean.getMessage());
					listView.setVisibility(View.INVISIBLE);
					setLoadMoreEnabled();
				}

				// Every parsed response clears the first-load flag, whether it succeeded or not.
				listView.setTag(false);
			}

			@Override
			public void onErrorResponse(VolleyError erro, int requestCode) {
				LoadingDialog.dismissDialog(BoutiqueActivity.this);
				setLoadMoreEnabled();
				mLoadMoreLayout.setClickable(true);
				listView.onRefreshComplete();
				// The error view replaces the list only when no response has arrived yet;
				// otherwise the goods already shown stay on screen.
				if (((Boolean) listView.getTag())) {
					listView.setVisibility(View.INVISIBLE);
					network_error.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					network_error.setVisibility(View.INVISIBLE);
				}
				MyToast.show(BoutiqueActivity.this, "服务器连接失败！");
			}
		});
	}

	/**
	 * Taps on the page layout reload from page 1 with the loading dialog shown, giving a way to
	 * retry after the error or no-data view appears.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LoadingDialog.showDialog(BoutiqueActivity.this);
			currentPage = 1;
			httpRequestListData(currentPage);
		}
	};

	/**
	 * The detail request carries the stored phone number and the goods id. On success, the parsed
	 * response is tagged with that id and passed to GoodsDetailActivity as the serializable extra
	 * "data"; on failure, only a toast appears.
	 */
	private void startGoodsDetailActivity(final Goods goodsData) {
		LoadingDialog.showDialog(this);
		GoodsDetailReqBean bean = new GoodsDetailReqBean();
		bean.num = userinfo.getPhoneNumber();
		bean.gid = goodsData.id;
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int requestCode) {
				MLog.d(TAG, "response=" + response);
				LoadingDialog.dismissDialog(BoutiqueActivity.this);
				GoodsDetailResBean data = new GoodsDetailResBean(response);
				if (data.isSuccess()) {
					Intent intent = new Intent(BoutiqueActivity.this, GoodsDetailActivity.class);
					data.setGid(goodsData.id);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("data", data);// 传递数据
					intent.putExtras(mBundle);
					startActivity(intent);
				} else {
					MyToast.show(context, data.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int requestCode) {
				LoadingDialog.dismissDialog(BoutiqueActivity.this);
				MyToast.show(context, "服务器连接失败！");
			}
		});
	}

	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading stays on while idle or touch-scrolling and is switched off only during
			// a fling; the notifyDataSetChanged that follows redraws the visible rows with the new
			// setting.
			switch (scrollState) {

			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				adapter.setLoadImage(true);
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				adapter.setLoadImage(true);
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				// 快速滑动时，禁止加载图片
				adapter.setLoadImage(false);
				break;

			default:
				break;
			}
			adapter.notifyDataSetChanged();
		}
		
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}

	};

	/**
	 * Restores the tappable "load more" footer; callers set clickability separately.
	 */
	private void setLoadMoreEnabled() {
		mLoadMorePro.setVisibility(View.GONE);
		mLoadMoreText.setText("点击加载更多");
		mLoadMoreLayout.setEnabled(true);
		mLoadMoreLayout.setBackgroundResource(R.drawable.load_more_item_bg);
	}

	/**
	 * Shows the finished state: the spinner is hidden, the text says loading is complete and the
	 * row is disabled.
	 */
	private void setLoadMoreNotEnabled() {
		mLoadMorePro.setVisibility(View.GONE);
		mLoadMoreText.setText("数据加载完成");
		mLoadMoreLayout.setBackgroundResource(R.color.load_more_item_bg_pressed);
		mLoadMoreLayout.setEnabled(false);
	}

	@Override
	protected void onResume() {
		// UmengUtils is called before the superclass on resume and on pause.
		UmengUtils.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
