/*
 * Shows a paged list of exchange activities. The static startActiListActivity fetches page 1 and
 * starts this activity only on success, passing the response as the "data" extra. initComponents
 * builds the list, the load-more footer and the adapter over actiList; initData then fills them
 * from that extra. Pull-to-refresh reloads page 1, a footer tap loads currentPage, and
 * httpRequestListData merges each result and advances currentPage. Tapping an item fetches that
 * activity's gift list first and opens ActiGiftListActivity only once it arrives.
 */
package com.brinetor.mobile.points;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.brinetor.mobile.points.adapter.ActiListViewAdapter;
import com.brinetor.mobile.points.bean.ActiData;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.points.comm.ActiGiftListReqBean;
import com.brinetor.mobile.wom.points.comm.ActiGiftListResBean;
import com.brinetor.mobile.wom.points.comm.ActiListReqBean;
import com.brinetor.mobile.wom.points.comm.ActiListResBean;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@ContentViewById(R.layout.activity_acti_list)
public class ActiListActivity extends BaseActivity {

	protected static final String TAG = ActiListActivity.class.getSimpleName();
	/**
	 * Page size the server is taken to use: a page with fewer rows is treated as the last one,
	 * e.g. 15 rows keep load-more on and 9 rows switch it to the done state.
	 */
	private static final int MAX_COUNT = 15;
	@ViewById(R.id.ui_actionbar_home)
	UIActionBar mUIActionBar;
	private Context context;
	/**
	 * Holds the next page to request, not the last one loaded: once page 1 is shown it is 2.
	 */
	private int currentPage = 0;
	@ViewById(R.id.listview)
	PullToRefreshListView listView;
	private List<ActiData> actiList;
	private ActiListViewAdapter adapter;
	@ViewById(R.id.no_date_message)
	View noDateMessageView;
	@ViewById(R.id.no_data_message_text)
	TextView noDateMessageTv;

	// FootView
	private View mFootView;
	private TextView mLoadMoreText;
	private ProgressBar mLoadMorePro;
	private RelativeLayout mLoadMoreLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records click "1.5" on every onCreate, so a recreated activity logs it again.
		DBUtil.saveClickLog("1.5");
		context = this;

	}

	@Override
	public void initComponents() {
		super.initComponents();

		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle("抢兑");
		mFootView = View.inflate(this, R.layout.cell_load_more, null);
		mLoadMorePro = (ProgressBar) mFootView.findViewById(R.id.load_more_progress);
		mLoadMoreText = (TextView) mFootView.findViewById(R.id.load_more_item_text);
		mLoadMoreLayout = (RelativeLayout) mFootView.findViewById(R.id.load_more_layout);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.getRefreshableView().addFooterView(mFootView);
		// Stays hidden until the scroll listener decides to show it.
		mFootView.setVisibility(View.GONE);
		actiList = new ArrayList<ActiData>();
		adapter = new ActiListViewAdapter(this, 0, actiList);
		listView.getRefreshableView().setAdapter(adapter);
		listView.setShowIndicator(false);
	}

	@Override
	public void initData() {
		super.initData();
		// Expects the extra put by startActiListActivity; res and res.dataList must be non-null
		// here.
		ActiListResBean res = (ActiListResBean) getIntent().getSerializableExtra("data");
		if (res.dataList.size() > 0) {
			actiList.addAll(res.dataList);
			adapter.notifyDataSetChanged();
			// Page 1 came in through the intent, so the next request is page 2.
			currentPage = 2;
			if (res.dataList.size() < MAX_COUNT) {
				setLoadMoreNotEnabled();
			} else {
				setLoadMoreEnabled();
			}
			listView.setVisibility(View.VISIBLE);
			noDateMessageView.setVisibility(View.GONE);
		} else {
			noDateMessageView.setVisibility(View.VISIBLE);
			noDateMessageTv.setText(res.msg);
			listView.setVisibility(View.GONE);
		}

	}

	@Override
	public void addListener() {
		super.addListener();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Restarting at page 1 makes httpRequestListData clear the list before adding the
				// fresh rows.
				currentPage = 1;
				httpRequestListData(currentPage);
			}
		});
		listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The footer appears only when the list is longer than the screen and the first
				// visible row is at least 2: with 20 rows, 8 visible and first visible 3 it shows,
				// and with first visible 1 it hides.
				if (totalItemCount > visibleItemCount) {
					if (firstVisibleItem >= 2) {
						mFootView.setVisibility(View.VISIBLE);
					} else {
						mFootView.setVisibility(View.GONE);
					}
				} else {
					mFootView.setVisibility(View.GONE);
				}
			}
		});
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while isLeftFinsh is set.
				if (!isLeftFinsh) {
					// This counter is bumped for every tap, but saveClickLog below runs only when
					// the position maps to a row.
					HbDataBaseHelper.incrementCount(context, "1.5.1");
					// Positions are offset by one row ahead of the data, so position 1 is actiList
					// index 0; the footer's position gives index actiList.size() and fails this
					// check.
					if ((position - 1) < actiList.size()) {
						DBUtil.saveClickLog("1.5.1");
						ActiData actiData = actiList.get(position - 1);
						startActiGiftListActivity(actiData);
					}
				}
			}
		});
		mLoadMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner stays visible, and the footer takes no second tap, until
				// setLoadMoreEnabled or setLoadMoreNotEnabled resets it.
				mLoadMoreLayout.setEnabled(false);
				mLoadMorePro.setVisibility(View.VISIBLE);
				mLoadMoreText.setText("正在加载...");
				httpRequestListData(currentPage);
			}
		});
	}

	/**
	 * 跳转到抢兑列表页面
	 */
	private void startActiGiftListActivity(final ActiData actiData) {
		LoadingDialog.showDialog(ActiListActivity.this);
		ActiGiftListReqBean req = new ActiGiftListReqBean();
		// Always opens the gift list at its first page; the response is handed on as the "data"
		// extra together with actiid.
		req.page = 1;
		req.actiid = actiData.actiid;
		HttpTools.addRequest(ActiListActivity.this, req, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String responseStr, int type) {
				MLog.d(TAG, "response=" + responseStr);
				LoadingDialog.dismissDialog(ActiListActivity.this);
				ActiGiftListResBean res = new ActiGiftListResBean(responseStr);
				if (res.isSuccess()) {
					Intent intent = new Intent(context, ActiGiftListActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("data", res);
					intent.putExtra("actiid", actiData.actiid);
					intent.putExtras(mBundle);
					// An item in state 10 is moved to 11 locally and redrawn before the next
					// screen opens; nothing is sent to the server for this.
					if (actiData.state == 10) {
						actiData.state = 11;
						adapter.notifyDataSetChanged();
					}
					startActivity(intent);
				} else {
					MyToast.show(context, res.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int type) {
				LoadingDialog.dismissDialog(ActiListActivity.this);
				MyToast.show(context, "服务器连接失败！");
			}
		});
	}

	/**
	 * Requests one page of activities. On success page 1 replaces the list and any other page is
	 * appended, and currentPage becomes page + 1. On a failed result or a network error
	 * currentPage is left alone and the footer is re-enabled, so the next tap asks for the same
	 * page again.
	 */
	protected void httpRequestListData(final int page) {

		ActiListReqBean req = new ActiListReqBean();
		req.page = page;
		HttpTools.addRequest(this, req, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String responseStr, int type) {
				MLog.d(TAG, "response=" + responseStr);
				// Ends the pull-to-refresh spinner whether or not the result is a success.
				listView.onRefreshComplete();
				ActiListResBean res = new ActiListResBean(responseStr);
				if (res.isSuccess()) {
					if (page == 1) {
						actiList.clear();
					}
					// For example, loading page 3 leaves currentPage at 4 for the next footer tap.
					currentPage = page + 1;
					actiList.addAll(res.dataList);
					adapter.notifyDataSetChanged();
					// The same page-size rule as initData decides whether more pages are offered.
					if (res.dataList.size() < MAX_COUNT) {
						setLoadMoreNotEnabled();
					} else {
						setLoadMoreEnabled();
					}
				} else {
					setLoadMoreEnabled();
					MyToast.show(ActiListActivity.this, res.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int type) {
				setLoadMoreEnabled();
				listView.onRefreshComplete();
				LoadingDialog.dismissDialog(ActiListActivity.this);
				MyToast.show(ActiListActivity.this, "服务器连接失败！");
				MLog.e(tag, erro.toString());
			}
		});

	}

	/**
	 * Returns the footer to its idle, tappable state and hides the spinner shown by the footer
	 * click.
	 */
	private void setLoadMoreEnabled() {
		mLoadMorePro.setVisibility(View.GONE);
		mLoadMoreText.setText("点击加载更多");
		mLoadMoreLayout.setEnabled(true);
		mLoadMoreLayout.setBackgroundResource(R.drawable.load_more_item_bg);
	}

	/**
	 * Final state once a short page arrives: no spinner, the done text, and taps disabled until a
	 * refresh or failure re-enables it.
	 */
	private void setLoadMoreNotEnabled() {

		mLoadMorePro.setVisibility(View.GONE);
		mLoadMoreText.setText("数据加载完成");
		mLoadMoreLayout.setBackgroundResource(R.color.load_more_item_bg_pressed);
		mLoadMoreLayout.setEnabled(false);
	}

	@Override
	protected void onResume() {
		// Analytics calls bracket the activity's visible period, paired with onPause below.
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

	/**
	 * Entry point for callers: fetches page 1 while a loading dialog covers the calling activity,
	 * and opens this screen only if the result succeeds, so initData always receives a response.
	 * On a failed result or a network error the caller stays where it is and shows a toast.
	 */
	public static void startActiListActivity(final Activity context) {
		LoadingDialog.showDialog(context);
		ActiListReqBean req = new ActiListReqBean();
		req.page = 1;
		HttpTools.addRequest(context, req, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String responseStr, int type) {
				MLog.d(TAG, "response=" + responseStr);
				LoadingDialog.dismissDialog(context);
				ActiListResBean res = new ActiListResBean(responseStr);
				if (res.isSuccess()) {
					Intent intent = new Intent(context, ActiListActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("data", res);
					intent.putExtras(mBundle);
					context.startActivity(intent);
				} else {
					MyToast.show(context, res.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int type) {
				LoadingDialog.dismissDialog(context);
				MyToast.show(context, "网络连接失败");
			}
		});
	}

}
