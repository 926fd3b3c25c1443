/*
 * Shows the signed-in user's points history as a paged list with a total at the top.
 * startMyPointsActivity fetches page 1 before opening the screen and passes the raw response in
 * the "data" extra, which initView renders. Later pages come from the footer's load-more click,
 * and a fresh page 1 comes from pull-to-refresh. Both go through httpRequest and the shared
 * listener, guarded by isRequestting and counted by currentPage. Each reply adds rows to
 * pointsDatalist, the list the adapter displays, and decides from the row count whether the footer
 * still offers more.
 */
package com.brinetor.mobile.points;

import android.app.Activity;
import com.brinetor.mobile.wom.configs.Configs;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.points.adapter.MyPointsListViewAdapter;
import com.brinetor.mobile.points.bean.PointData;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.points.comm.MyPointsListReqBean;
import com.brinetor.mobile.wom.points.comm.MyPointsListResBean;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的点豆页面
 */
@ContentViewById(R.layout.activity_my_points)
public class MyPointsActivity extends BaseActivity{
	
	protected static final String TAG = MyPointsActivity.class.getSimpleName();
	@ViewById(R.id.ui_actionbar_home)
	UIActionBar mUIActionBar;
	@ViewById(R.id.listView)
	PullToRefreshListView mListView;
	private RelativeLayout mLoadMoreLayout;
	private ProgressBar mLoadMorePro;
	private TextView mLoadMoreText;
	private View mFootView;
	
	@ViewById(R.id.no_date_message)
	View noDateMessageView;
	@ViewById(R.id.no_data_message_text)
	TextView noDateMessageTv;
	
	@ViewById(R.id.total_points)
	TextView totalPointsTv;
	
	private MyPointsListViewAdapter adapter;
	private String phoneNum;
	
	/**
	 * Backing list handed to the adapter in initData; rows are added or cleared in place and then
	 * notifyDataSetChanged is called, so this object must stay the same instance.
	 */
	private List<PointData> pointsDatalist = new ArrayList<PointData>();
	
	/**
	 * Next page to request. It becomes 2 once the first page from the intent is shown and grows by
	 * one after each successful reply, so load-more always asks for the page after the last one
	 * appended.
	 */
	private int currentPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle(getResources().getString(R.string.my_points));
		mUIActionBar.addRightAction(new UIActionBar.TextAction() {
			
			@Override
			public void performAction(View view) {
				DBUtil.saveClickLog("1.1.5.1");
				HbDataBaseHelper.incrementCount(MyPointsActivity.this, "1.1.5.1");
				Intent intent = new Intent(MyPointsActivity.this, WebViewActivity.class);
				intent.putExtra("url", Configs.SERVER_URL + "/html/help/mall.html");
				intent.putExtra("use", true);
				intent.putExtra("zoom", false);
				startActivity(intent);
			}
			
			@Override
			public int getDrawable() {
				return 0;
			}
			
			@Override
			public String getText() {
				return getResources().getString(R.string.how_to_get_it);
			}
		});
		//listview foot
		mFootView = View.inflate(this, R.layout.cell_load_more, null);
		mLoadMorePro = (ProgressBar) mFootView.findViewById(R.id.load_more_progress); 
		mLoadMoreText = (TextView) mFootView.findViewById(R.id.load_more_item_text);
		mLoadMoreLayout = (RelativeLayout) mFootView.findViewById(R.id.load_more_layout);
		// The footer carries the load-more row; it stays hidden until initView or the scroll
		// listener makes it visible.
		mListView.getRefreshableView().addFooterView(mFootView);
		mFootView.setVisibility(View.GONE);
		
		mListView.setShowIndicator(false);
	}
	@Override
	public void initData() {
		UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(this);
		// Stored once here and reused for every later page request.
		phoneNum = userInfo.getPhoneNumber();
		//获取数据
		adapter = new MyPointsListViewAdapter(this, 0, pointsDatalist);
		mListView.getRefreshableView().setAdapter(adapter);
		
		// The "data" extra is the first-page response that startMyPointsActivity fetched, so no
		// request is needed to show the first rows.
		initView(getIntent().getStringExtra("data"));
		
	}
	
	/**
	 * Parses the first-page response. If it is unsuccessful, nothing is shown. If it succeeds but
	 * has no rows, the server message replaces the list. Otherwise the rows are appended and
	 * currentPage moves to 2. The total is set in both successful cases.
	 */
	private void initView(String data){
		MyPointsListResBean listResBean = new MyPointsListResBean(data);
		if(listResBean.isSuccess()){
			if(listResBean.getDataList().size() > 0){
				currentPage = 2;
				pointsDatalist.addAll(listResBean.getDataList());
				adapter.notifyDataSetChanged();
				// A page shorter than 20 rows is taken as the last one. For example, 12 rows
				// disable load-more, while exactly 20 leave it clickable for page 2.
				if(listResBean.getDataList().size() < 20){
					mFootView.setVisibility(View.GONE);
					setLoadMoreNotEnabled();
				} else {
					mFootView.setVisibility(View.VISIBLE);
					setLoadMoreEnabled();
				}
				mListView.setVisibility(View.VISIBLE);
				noDateMessageView.setVisibility(View.GONE);
			} else {
				noDateMessageView.setVisibility(View.VISIBLE);
				noDateMessageTv.setText(listResBean.msg);
				mListView.setVisibility(View.GONE);
			}
			totalPointsTv.setText(listResBean.getAllCount());
		}
	}


	@Override
	public void addListener() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// Pull-to-refresh restarts from page 1, and that response clears the old rows.
					// While a page is loading the pull is dropped, so the counter is kept.
					if (!isRequestting) {
						currentPage = 1;
					}
					httpRequest(currentPage);
			}
		
		});
		
		mListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The footer shows only when the list is longer than the screen and the user has
				// scrolled past the first two rows. For example, 30 rows with 8 visible and the
				// first visible at index 2 shows it; at index 1 it hides.
				if (totalItemCount > visibleItemCount && firstVisibleItem >= 2) { 
					mFootView.setVisibility(View.VISIBLE);
		        } else {
		        	mFootView.setVisibility(View.GONE);
		        }

			}
		});
		
		// Shows the spinner and asks for currentPage. Once setLoadMoreNotEnabled has disabled the
		// layout, clicks no longer reach here.
		mLoadMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoadMorePro.setVisibility(View.VISIBLE); 
				mLoadMoreText.setText("正在加载...");
					httpRequest(currentPage);
			}
		});
	}
	

	private boolean isRequestting = false;
	
	/**
	 * Shared by pull-to-refresh and load-more. The page number is passed as the last argument of
	 * addRequest, and this listener treats code 1 as a first-page reply.
	 */
	HttpTools.ResponseListener listener = new HttpTools.ResponseListener() {
		@Override
		public void onResponse(String response, int code) {
			// Cleared before anything else so the next pull or click can send a request whatever
			// this reply contains.
			isRequestting = false;
			MLog.d(TAG, "response=" + response);
			mListView.onRefreshComplete();
			MyPointsListResBean listResBean = new MyPointsListResBean(response);
			if(listResBean.isSuccess()){
				// Example: after the intent's page, currentPage is 2; a successful load-more of
				// page 2 with 7 rows appends them, moves it to 3 and disables load-more because 7
				// < 20.
				currentPage += 1;
				if(code == 1) {
					
					// Only a page-1 reply, from pull-to-refresh, replaces the existing rows; later
					// pages append.
					pointsDatalist.clear();
				}
				pointsDatalist.addAll(listResBean.getDataList());
				adapter.notifyDataSetChanged();
				if(listResBean.getDataList().size() < 20){
					setLoadMoreNotEnabled();
				} else {
					setLoadMoreEnabled();
				}
			} 
			// The total and the loading dialog are handled for any page-1 reply, successful or
			// not.
			if(code == 1){
				LoadingDialog.dismissDialog(MyPointsActivity.this);
				totalPointsTv.setText(listResBean.getAllCount());
			}
			
			
		}
		
		@Override
		public void onErrorResponse(VolleyError erro, int code) {
			
			isRequestting = false;
			// currentPage was not advanced on error, so re-enabling the footer lets the user retry
			// the same page.
			setLoadMoreEnabled();
			mListView.onRefreshComplete();
			if(code == 1){
				LoadingDialog.dismissDialog(MyPointsActivity.this);
			}
			LoadingDialog.dismissDialog(MyPointsActivity.this);
			MLog.e(tag, erro.toString());
		}
	};
	
	/**
	 * Allows one request at a time; the flag is cleared by either listener callback.
	 */
	private void httpRequest(int page){
		if(!isRequestting){
			isRequestting = true;
			MyPointsListReqBean reqBean = new MyPointsListReqBean();
			reqBean.setPhoneNum(phoneNum);
			reqBean.setPage(page);
			HttpTools.addRequest(this,reqBean,listener,page);
		} else {
			// A request is already in flight, so this one is dropped and any loading dialog is
			// closed.
			LoadingDialog.dismissDialog(MyPointsActivity.this);
		}
	}
	
	/**
	 * 设置PULL—TO_REFRESH_LISTVIEW上拉刷新可用
	 */
	private void setLoadMoreEnabled(){
		mLoadMorePro.setVisibility(View.GONE); 
		mLoadMoreText.setText("点击加载更多");
		mLoadMoreLayout.setEnabled(true);
		mLoadMoreLayout.setBackgroundResource(R.drawable.load_more_item_bg);
	}
	/**
	 * 设置PULL—TO_REFRESH_LISTVIEW上拉刷新不可用
	 */
	private void setLoadMoreNotEnabled(){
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
	 * 跳转到本页面，本页面只能用这个方法跳转
	 */
	public static void startMyPointsActivity(final Activity context, String phoneNum){
		LoadingDialog.showDialog(context);
		MyPointsListReqBean reqBean = new MyPointsListReqBean();
		reqBean.setPhoneNum(phoneNum);
		reqBean.setPage(1);
		// On success the response string is forwarded unparsed for initView to read again; on
		// failure the activity is not opened and the server message or a network error is toasted.
		HttpTools.addRequest(context,reqBean,new HttpTools.ResponseListener() {
			
			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(context);
				MLog.d(TAG, response);
				MyPointsListResBean listResBean = new MyPointsListResBean(response);
				if(listResBean.isSuccess()){
					DBUtil.saveClickLog("1.1.5");
					Intent intent = new Intent(context,MyPointsActivity.class);
					intent.putExtra("data", response);
					context.startActivity(intent);
				} else {
					MyToast.show(context, listResBean.getMessage());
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
