/*
 * Shows the signed-in user's message list page by page and opens a message's detail screen when a
 * row is tapped. The static startMessageCenterActivity fetches page 1 first and starts this screen
 * only on success, passing the raw response as the "data" extra. A launch flagged "push" fetches
 * page 1 itself instead. Paging is driven by mPage: addInfo requests that page, updateUi merges
 * the result into the adapter, and the success handler then advances mPage. Pull-to-refresh resets
 * to page 1, and a footer row requests the next page when clicked.
 */
package com.brinetor.mobile.message;

import android.app.Activity;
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
import com.brinetor.mobile.message.adapter.MessageListItemAdapter;
import com.brinetor.mobile.message.bean.comm.MessageListReqBean;
import com.brinetor.mobile.message.bean.comm.MessageListResBean;
import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * @Description: 消息中心初始页面
 * 
 */
@ContentViewById(R.layout.activity_message_center)
public class MessageCenterListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	@ViewById(R.id.ui_actionbar_message)
	private UIActionBar mUiActionBar;
	@ViewById(R.id.listView1)
	private PullToRefreshListView mListView;
	@ViewById(R.id.errorText)
	private TextView mErrorText;

	/**
	 * Holds every loaded message. List row positions map to this adapter's list offset by one.
	 */
	private MessageListItemAdapter mAdapter;

	/**
	 * Footer row inflated in initComponents. mLoadMoreLayout, mLoadMorePro and mLoadMoreText are
	 * its children and are only assigned there, so addListener needs initComponents to have run
	 * first.
	 */
	private View mFootView;

	private RelativeLayout mLoadMoreLayout;

	private ProgressBar mLoadMorePro;

	private TextView mLoadMoreText;

	@ViewById(R.id.no_data_message_text)
	TextView noDateMessageTv;

	@ViewById(R.id.no_date_message)
	View noDateMessageView;

	/** 当前页数 默认第一页 **/
	private int mPage = 1;

	/** 电话号码 **/
	private String phoneNum;

	/** 是否推送跳入的 **/
	private boolean isPush = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void addListener() {
		mLoadMoreLayout.setOnClickListener(this);
	}

	@Override
	public void initComponents() {
		mUiActionBar.setTitle("消息中心");
		mUiActionBar.setOnLeftBtnToBack(this, true);
		mFootView = View.inflate(this, R.layout.cell_load_more, null);
		mLoadMorePro = (ProgressBar) mFootView.findViewById(R.id.load_more_progress);
		mLoadMoreText = (TextView) mFootView.findViewById(R.id.load_more_item_text);
		mLoadMoreLayout = (RelativeLayout) mFootView.findViewById(R.id.load_more_layout);
		mListView.getRefreshableView().addFooterView(mFootView);
		// The footer starts hidden; the scroll listener below decides when it shows.
		mFootView.setVisibility(View.GONE);
		mListView.getRefreshableView().setOnItemClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A refresh starts over from page 1, so updateUi clears the old rows once the new
				// first page has items.
				mPage = 1;
				addInfo();
			}
		});
		mListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The footer shows only when the list is longer than the screen and the user has
				// scrolled past the first two rows. For example, 20 rows with 8 visible and first
				// visible index 2 shows it, while first visible index 1, or 5 rows with 5 visible,
				// hides it.
				if (totalItemCount > visibleItemCount && firstVisibleItem >= 2) {
					mFootView.setVisibility(View.VISIBLE);
				} else {
					mFootView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void initData() {
		mAdapter = new MessageListItemAdapter(this);
		mListView.getRefreshableView().setAdapter(mAdapter);
		mListView.setShowIndicator(false);
		UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(this);
		phoneNum = userInfo.getPhoneNumber();
		isPush = getIntent().getBooleanExtra("push", false);
		// A push launch has no prefetched page, so page 1 is requested here behind a loading
		// dialog.
		if (isPush) {
			MLog.d(tag, "ispush:" + isPush);
			LoadingDialog.showDialog(this);
			addInfo();
		} else {
			String data = getIntent().getStringExtra("data");
			// Prefetched data comes from startMessageCenterActivity. An empty list swaps in the
			// no-data view with the server's message. Otherwise the rows are shown and mPage jumps
			// to 2, because page 1 is already loaded. With no data and no push flag, nothing loads
			// until pull-to-refresh.
			if (!StringUtils.isEmpty(data)) {
				MessageListResBean resBena = new MessageListResBean(data);
				if (resBena.getmList().size() <= 0) {
					mListView.setVisibility(View.GONE);
					noDateMessageView.setVisibility(View.VISIBLE);
					noDateMessageTv.setText(resBena.getMessage());
				} else {
					updateUi(data);
					mPage = 2;
					setLoadMoreEnabled();
				}
			}
		}

	}

	/**
	 * @Description: 增加消息信息
	 * 
	 */
	private void addInfo() {
		MessageListReqBean mReqBean = new MessageListReqBean();
		mReqBean.setNum(phoneNum);
		// mPage is the next page to fetch, sent as a string.
		mReqBean.setPn(mPage + "");
		MLog.d(tag, "当前查询第" + mPage + "页");
		HttpTools.addRequest(this, mReqBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				MLog.d(tag, response);
				// The footer reset runs before updateUi, so an empty later page can still switch
				// it to the finished state afterwards.
				setLoadMoreEnabled();
				mListView.onRefreshComplete();
				LoadingDialog.dismissDialog(MessageCenterListActivity.this);
				updateUi(response);
				// mPage advances only after updateUi, which needs the old value to tell a first
				// page (clear rows) from a later one. On error it is left unchanged, so the next
				// attempt asks for the same page.
				mPage++;
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				setLoadMoreEnabled();
				mListView.onRefreshComplete();
				LoadingDialog.dismissDialog(MessageCenterListActivity.this);
				MLog.e(tag, erro.toString());
			}
		});
	}

	/**
	 * @Description: 更新视图
	 * @param response
	 */
	private void updateUi(String response) {
		MessageListResBean resBena = new MessageListResBean(response);
		// Old rows are cleared only when a first page actually has items, so an empty refresh
		// leaves the current list on screen.
		if (mPage == 1 && resBena.getmList().size() > 0) {
			mAdapter.removeAllItem();
		}
		// An empty page after the first means there is no more data. For example, with mPage 3 and
		// zero items, the footer becomes a disabled "finished" row.
		if (mPage != 1 && resBena.getmList().size() <= 0) {
			setLoadMoreNotEnabled();
		}
		mAdapter.addNextPageItem(resBena.getmList());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_more_layout:
			mLoadMorePro.setVisibility(View.VISIBLE);
			mLoadMoreText.setText("正在加载...");
			mLoadMoreLayout.setEnabled(false); // 返回前不再响应点击，setLoadMoreEnabled 恢复
			addInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * @Description: 设置点击状态
	 */
	private void setLoadMoreEnabled() {
		mLoadMorePro.setVisibility(View.GONE);
		mLoadMoreText.setText("点击加载更多");
		mLoadMoreLayout.setEnabled(true);
		mLoadMoreLayout.setBackgroundResource(R.drawable.load_more_item_bg);
	}

	/**
	 * @Description: 设置为无法点击状态
	 */
	private void setLoadMoreNotEnabled() {
		mLoadMorePro.setVisibility(View.GONE);
		mLoadMoreText.setText("数据加载完成");
		mLoadMoreLayout.setBackgroundResource(R.color.load_more_item_bg_pressed);
		mLoadMoreLayout.setEnabled(false);
	}

	@Override
	public void LeftToFinish() {
		// For a push launch, MainActivity is started with FLAG_ACTIVITY_REORDER_TO_FRONT, which
		// moves an existing instance in the task to the front instead of creating another; then
		// this screen finishes. onBackPressed does the same.
		if (isPush) {
			Intent mIntent = new Intent(MessageCenterListActivity.this, MainActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(mIntent);
		}
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are offset by one from adapter indexes, and the bound check ignores positions past
		// the list. For example, with 10 messages the footer at position 11 gives index 10 and is
		// skipped.
		if (mAdapter.getmList().size() > (position - 1)) {
			MessageListResBean.MessageCenterBean bean = mAdapter.getmList().get(position - 1);
			// The row is marked read locally only when some network is available.
			if (GetSystemInfo.getNetWorkType(this) != GetSystemInfo.NET_NONE) {
				bean.setIsRead(1);
				mAdapter.notifyDataSetChanged();
			}
			SingletonData data = SingletonData.getInstance();
			// This shared flag is set on tap; MessageDetailsActivity also sets it when created.
			data.readNewMessageFlag = true;
			Intent intent = new Intent(this, MessageDetailsActivity.class);
			intent.putExtra("msgId", bean.getMsgId());
			intent.putExtra("isShowBar", bean.getIb());
			startActivity(intent);
		}
	}

	/**
	 * 跳转消息中心页面
	 */
	public static void startMessageCenterActivity(final Activity context, String phoneNum) {
		// The dialog is dismissed in both the success and error handlers.
		LoadingDialog.showDialog(context);
		MessageListReqBean mReqBean = new MessageListReqBean();
		mReqBean.setNum(phoneNum);
		mReqBean.setPn("1");
		HttpTools.addRequest(context, mReqBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(context);
				String tag = "MessageCenterListActivity";
				MLog.d(tag, response);
				MessageListResBean resBean = new MessageListResBean(response);
				// Only a successful response opens the list, passing the raw response string as
				// "data" so initData can render it without another request. Otherwise the server's
				// message is shown as a toast and no screen opens.
				if (resBean.isSuccess()) {
					DBUtil.saveClickLog("1.1.2");
					Intent intent = new Intent(context, MessageCenterListActivity.class);
					intent.putExtra("data", response);
					context.startActivityForResult(intent, 2000);
				} else {
					MyToast.show(context, resBean.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(context);
				MyToast.show(context, "服务器连接失败！");
				String tag = "MessageCenterListActivity";
				MLog.e(tag, erro.toString());
			}
		});

	}

	@Override
	public void onBackPressed() {
		if (isPush) {
			Intent mIntent = new Intent(MessageCenterListActivity.this, MainActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(mIntent);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
}
