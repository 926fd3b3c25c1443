/*
 * Shows the phone top-up history and loads further pages on demand. startRechargeRecord fetches
 * page 1 behind a loading dialog and opens the screen with the raw response as the "data" extra,
 * which initData parses. An empty first page shows the no-data layout instead of the list. A
 * footer row appears once the user scrolls far enough; tapping it requests page mCurrentPage,
 * appends the result, and then either re-enables the footer or, on an empty page, switches it to
 * the no-more state.
 */
package com.brinetor.mobile.wom.module.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.http.HttpTools.ResponseListener;
import com.brinetor.mobile.wom.module.recharge.adapter.RechargeRecordAdapter;
import com.brinetor.mobile.wom.module.recharge.bean.RechargeRecord;
import com.brinetor.mobile.wom.module.recharge.bean.RechargeRecordReqBean;
import com.brinetor.mobile.wom.module.recharge.bean.RechargeRecordResBean;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

@ContentViewById(R.layout.activity_phone_recharge_record)
public class RechargeRecordActivity extends BaseActivity {

	private static final String TAG = RechargeRecordActivity.class.getSimpleName();
	@ViewById(R.id.ui_actionbar_phone_recharge_record)
	private UIActionBar mUIActionBar;
	@ViewById(R.id.listview)
	private PullToRefreshListView mListView;

	private List<RechargeRecord> mRechargeRecords;

	// 提示
	private String mTip;
	private RechargeRecordAdapter mAdapter;
	// 加载更多
	private View mFootView;
	private RelativeLayout mLoadMoreLayout;
	private ProgressBar mLoadMorePro;
	private TextView mLoadMoreText;

	/**
	 * Starts at 2 because page 1 arrives with the starting intent; it advances by one on each
	 * successful page.
	 */
	private int mCurrentPage = 2;
	// 用户登录信息
	private UserInfoSharedPreferences userInfo;
	@ViewById(R.id.no_date_message)
	private LinearLayout mNotDataLayout;
	@ViewById(R.id.imageView1)
	private ImageView mNotDataImg;
	@ViewById(R.id.no_data_message_text)
	private TextView mNotDataText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initComponents() {
		super.initComponents();
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle(getString(R.string.recharge_record));
		// Pull to refresh is off, so new pages come only from the footer row.
		mListView.setPullToRefreshEnabled(false);
		mFootView = View.inflate(this, R.layout.cell_load_more, null);
		mLoadMorePro = (ProgressBar) mFootView.findViewById(R.id.load_more_progress);
		mLoadMoreText = (TextView) mFootView.findViewById(R.id.load_more_item_text);
		mLoadMoreLayout = (RelativeLayout) mFootView.findViewById(R.id.load_more_layout);
	}

	@Override
	public void addListener() {
		super.addListener();
		mListView.getRefreshableView().setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

				// The footer shows only when the list overflows the screen and the first visible
				// row index is at least 8. For example, with 20 rows and 7 visible, a top row of
				// 10 shows it, while a top row of 5 hides it.
				if (totalItemCount > visibleItemCount && firstVisibleItem >= 8) {
					mFootView.setVisibility(View.VISIBLE);
				} else {
					mFootView.setVisibility(View.GONE);
				}
			}
		});

		mLoadMoreLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows progress, and takes no second tap, until a response or error resets the footer.
				mLoadMoreLayout.setEnabled(false);
				mLoadMorePro.setVisibility(View.VISIBLE);
				mLoadMoreText.setText("正在加载...");
				// 请求列表数据
				httpRequestListData(mCurrentPage);
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		userInfo = new UserInfoSharedPreferences(this);
		String data = getIntent().getStringExtra("data");
		mTip = getIntent().getStringExtra("Tip");
		RechargeRecordResBean rechargeRecordRes = new RechargeRecordResBean(data);
		mRechargeRecords = rechargeRecordRes.getRechargeRecord();
		// The footer and adapter are set up only for a non-empty first page. With the no-data
		// layout the footer is never added, so the load-more tap cannot occur while mAdapter is
		// unset.
		if (mRechargeRecords.size() == 0) {
			mNotDataImg.setImageResource(R.drawable.loadfail);
			mNotDataText.setText(R.string.no_rechargte_record);
			mNotDataLayout.setVisibility(View.VISIBLE);
		} else {
			mListView.getRefreshableView().addFooterView(mFootView);
			// Hidden until the scroll listener shows it.
			mFootView.setVisibility(View.GONE);
			mAdapter = new RechargeRecordAdapter(this, 0, mRechargeRecords, mTip);
			mListView.getRefreshableView().setAdapter(mAdapter);
			mListView.setShowIndicator(false);
		}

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
	 * 加载更多可以点击
	 */
	private void setLoadMoreEnabled() {
		// Resets the footer after a request so the next tap asks for mCurrentPage again.
		mLoadMorePro.setVisibility(View.GONE);
		mLoadMoreText.setText(R.string.click_load_more);
		mLoadMoreLayout.setEnabled(true);
		mLoadMoreLayout.setBackgroundResource(R.drawable.load_more_item_bg);
	}

	/**
	 * 加载更多不可以点击
	 */
	private void setLoadMoreNotEnabled() {
		// Only a tap can start another request, so once the layout is disabled here the footer
		// stays in this state.
		mLoadMorePro.setVisibility(View.GONE);
		mLoadMoreText.setText(R.string.load_more_not);
		mLoadMoreLayout.setBackgroundResource(R.color.load_more_item_bg_pressed);
		mLoadMoreLayout.setEnabled(false);
	}

	/**
	 * 请求列表数据
	 */
	protected void httpRequestListData(int currentPage) {
		// Later pages are requested with the stored user's phone number, while page 1 used the
		// number passed to startRechargeRecord.
		RechargeRecordReqBean recordReqBean = new RechargeRecordReqBean();
		recordReqBean.setNum(userInfo.getPhoneNumber());
		recordReqBean.setPn(currentPage);
		HttpTools.addRequest(this, recordReqBean, new ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				MLog.d(TAG, "response=" + response);
				mListView.onRefreshComplete();
				RechargeRecordResBean rechargeRecordRes = new RechargeRecordResBean(response);
				if (rechargeRecordRes.isSuccess()) {
					DBUtil.saveClickLog("2.2.2");
					// The page advances only on success. A failed response keeps mCurrentPage, so
					// the next tap asks for the same page again.
					mCurrentPage += 1;
					mRechargeRecords.addAll(rechargeRecordRes.getRechargeRecord());
					mAdapter.notifyDataSetChanged();
					// 没有数据了
					if (rechargeRecordRes.getRechargeRecord().size() == 0) {
						// An empty page means there are no more records. Returning skips
						// setLoadMoreEnabled below, so the footer keeps its no-more state.
						setLoadMoreNotEnabled();
						return;
					}
				} else {
					MyToast.show(RechargeRecordActivity.this, rechargeRecordRes.getMessage());
				}
				setLoadMoreEnabled();
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				// Re-enables the footer so the same page can be requested again.
				setLoadMoreEnabled();
				mListView.onRefreshComplete();
				LoadingDialog.dismissDialog(RechargeRecordActivity.this);
				MyToast.show(RechargeRecordActivity.this, R.string.connection_server_faild,
						Toast.LENGTH_SHORT);
				MLog.e(tag, erro.toString());

			}
		});
	}

	/**
	 * Page 1 is fetched here before the screen opens, which is why mCurrentPage starts at 2. The
	 * tip is only forwarded to the list adapter.
	 */
	public static void startRechargeRecord(final Activity context, String phoneNum, final String tip) {
		LoadingDialog.showDialog(context);
		RechargeRecordReqBean recordReqBean = new RechargeRecordReqBean();
		recordReqBean.setNum(phoneNum);
		recordReqBean.setPn(1);
		HttpTools.addRequest(context, recordReqBean, new ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(context);
				MLog.d(TAG, response);
				RechargeRecordResBean rechargeRecordRes = new RechargeRecordResBean(response);
				if (rechargeRecordRes.isSuccess()) {
					DBUtil.saveClickLog("2.2.2");
					Intent intent = new Intent(context, RechargeRecordActivity.class);
					intent.putExtra("data", response);
					intent.putExtra("Tip", tip);
					context.startActivity(intent);
				} else {
					MyToast.show(context, rechargeRecordRes.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(context);
				MyToast.show(context, R.string.connection_server_faild, Toast.LENGTH_SHORT);
			}
		});

	}
}
