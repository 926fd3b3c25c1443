/*
 * Shows the gifts of one exchange activity in a pull-to-refresh list with a tap-to-load-more
 * footer. The first page comes already parsed in the intent, so initData shows it without a
 * request. Later pages and pulls go through httpRequestListData, whose answer feeds showPage.
 * showPage owns giftList and currentPage: page 1 replaces the list, other pages append, and the
 * page size decides whether the footer offers more. Tapping a gift builds a GiftInfoReqBean and
 * hands it to ExchangeGiftActivity.
 */
package com.brinetor.mobile.points;

import android.text.TextUtils;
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
import com.brinetor.mobile.points.adapter.ActiGiftListViewAdapter;
import com.brinetor.mobile.points.bean.ActiGiftData;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.points.comm.ActiGiftListReqBean;
import com.brinetor.mobile.wom.points.comm.ActiGiftListResBean;
import com.brinetor.mobile.wom.points.comm.GiftInfoReqBean;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个抢兑活动的礼品列表。由 ActiListActivity / TabActiListActivity 启动，
 * extra "data" 为第 1 页的 ActiGiftListResBean，"actiid" 为活动ID。
 * 点礼品进入兑换页(ExchangeGiftActivity)。
 */
@ContentViewById(R.layout.activity_acti_gift_list)
public class ActiGiftListActivity extends BaseActivity {

	protected static final String TAG = ActiGiftListActivity.class.getSimpleName();
	/**
	 * Page size. A page with fewer gifts than this is taken as the last one: 15 items keep the
	 * footer active, and 9 show it as finished.
	 */
	private static final int MAX_COUNT = 15;

	@ViewById(R.id.ui_actionbar_home)
	UIActionBar mUIActionBar;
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

	/**
	 * The adapter gets this list once, at construction; showPage changes it in place and then
	 * calls notifyDataSetChanged.
	 */
	private List<ActiGiftData> giftList = new ArrayList<ActiGiftData>();
	private ActiGiftListViewAdapter adapter;
	private String actiid;
	/** 下一次请求的页码 */
	private int currentPage = 2;

	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle("抢兑");
		// The footer is inflated and added before setAdapter and starts hidden; onScroll later
		// decides when it shows.
		mFootView = View.inflate(this, R.layout.cell_load_more, null);
		mLoadMorePro = (ProgressBar) mFootView.findViewById(R.id.load_more_progress);
		mLoadMoreText = (TextView) mFootView.findViewById(R.id.load_more_item_text);
		mLoadMoreLayout = (RelativeLayout) mFootView.findViewById(R.id.load_more_layout);
		listView.getRefreshableView().addFooterView(mFootView);
		mFootView.setVisibility(View.GONE);
		adapter = new ActiGiftListViewAdapter(this, 0, giftList, imageLoader);
		listView.getRefreshableView().setAdapter(adapter);
		listView.setShowIndicator(false);
	}

	@Override
	public void initData() {
		// The "data" extra must be present, because res is dereferenced below without a null
		// check.
		actiid = getIntent().getStringExtra("actiid");
		ActiGiftListResBean res = (ActiGiftListResBean) getIntent().getSerializableExtra("data");
		// An empty activity name keeps the default title set in initComponents.
		if (!TextUtils.isEmpty(res.actiName)) {
			mUIActionBar.setTitle(res.actiName);
		}
		// Showing it as page 1 clears the list and sets currentPage to 2 for the first footer tap.
		showPage(res, 1);
	}

	@Override
	public void addListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull always reloads page 1, which replaces the whole list and restarts paging.
				httpRequestListData(1);
			}
		});
		listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The footer shows only when the rows overflow the screen and the first visible
				// row index is at least 2. For example, 17 rows with 8 visible and the first
				// visible at index 3 show it, while the same list at index 1 hides it.
				mFootView.setVisibility(totalItemCount > visibleItemCount && firstVisibleItem >= 2 ? View.VISIBLE
						: View.GONE);
			}
		});
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 经适配器取项，跳过列表头和加载更多的脚
				Object item = parent.getAdapter().getItem(position);
				if (!isLeftFinsh && item instanceof ActiGiftData) {
					// The click is counted in two places before leaving: the HbDataBaseHelper
					// counter and the DBUtil click log.
					HbDataBaseHelper.incrementCount(ActiGiftListActivity.this, MenuId.GIFT_LIST_CLICK);
					DBUtil.saveClickLog(MenuId.GIFT_LIST_CLICK);
					ActiGiftData data = (ActiGiftData) item;
					GiftInfoReqBean req = new GiftInfoReqBean();
					// The phone number is read from the saved user preferences, not from the
					// intent.
					req.num = new UserInfoSharedPreferences(ActiGiftListActivity.this).getPhoneNumber();
					req.giftId = data.id;
					req.exchangeId = data.excid;
					req.giftType = data.type;
					ExchangeGiftActivity.startExchangeGiftActivity(ActiGiftListActivity.this, req);
				}
			}
		});
		mLoadMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No second tap until the answer resets the footer.
				mLoadMoreLayout.setEnabled(false);
				mLoadMorePro.setVisibility(View.VISIBLE);
				mLoadMoreText.setText("正在加载...");
				// Asks for currentPage, which showPage advanced after the last success. A failed
				// request leaves it unchanged, so a retry asks for the same page.
				httpRequestListData(currentPage);
			}
		});
	}

	/**
	 * 显示一页礼品，第 1 页替换原有列表
	 */
	private void showPage(ActiGiftListResBean res, int page) {
		if (page == 1) {
			giftList.clear();
		}
		giftList.addAll(res.dataList);
		adapter.notifyDataSetChanged();
		// currentPage always follows the page just shown, so showing page 1 after a pull resets it
		// to 2.
		currentPage = page + 1;
		// An empty page also counts as the end and disables the footer.
		if (res.dataList.size() < MAX_COUNT) {
			setLoadMoreNotEnabled();
		} else {
			setLoadMoreEnabled();
		}
		// The empty-state view is judged on the whole list, so an empty later page keeps earlier
		// gifts visible.
		if (giftList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			noDateMessageView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			noDateMessageView.setVisibility(View.VISIBLE);
			noDateMessageTv.setText("该活动暂无礼品");
		}
	}

	private void httpRequestListData(final int page) {
		ActiGiftListReqBean req = new ActiGiftListReqBean();
		req.actiid = actiid;
		req.page = page;
		HttpTools.addRequest(this, req, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int code) {
				MLog.d(TAG, "response=" + response);
				// The pull-to-refresh header is closed on success, on server failure and on
				// network error alike.
				listView.onRefreshComplete();
				ActiGiftListResBean res = new ActiGiftListResBean(response);
				// A server-side failure leaves the list and currentPage as they were; it only
				// resets the footer so the user can tap again.
				if (res.isSuccess()) {
					showPage(res, page);
				} else {
					setLoadMoreEnabled();
					MyToast.show(ActiGiftListActivity.this, res.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				listView.onRefreshComplete();
				setLoadMoreEnabled();
				MyToast.show(ActiGiftListActivity.this, "服务器连接失败！");
			}
		});
	}

	/**
	 * Returns the footer from its loading state to a tappable prompt. It is used after every
	 * failed request as well as after a full page.
	 */
	private void setLoadMoreEnabled() {
		mLoadMorePro.setVisibility(View.GONE);
		mLoadMoreText.setText("点击加载更多");
		mLoadMoreLayout.setEnabled(true);
		mLoadMoreLayout.setBackgroundResource(R.drawable.load_more_item_bg);
	}

	/**
	 * Greys out and disables the footer. A later full page or any failed request turns it back
	 * into a tappable prompt.
	 */
	private void setLoadMoreNotEnabled() {
		mLoadMorePro.setVisibility(View.GONE);
		mLoadMoreText.setText("数据加载完成");
		mLoadMoreLayout.setBackgroundResource(R.color.load_more_item_bg_pressed);
		mLoadMoreLayout.setEnabled(false);
	}

	@Override
	protected void onResume() {
		// Reports the page to Umeng statistics before the framework resume; onPause reports the
		// matching pause.
		UmengUtils.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
	}
}
