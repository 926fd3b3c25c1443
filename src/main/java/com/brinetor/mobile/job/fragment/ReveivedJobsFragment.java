/*
 * Shows a pull-to-refresh list of jobs, fetched page by page from the server for the phone number
 * in the host activity's intent. loadJobList sends the request for mPageIndex. A response for page
 * 1 replaces the list, and later pages are appended to mListJob, which backs the adapter. Pulling
 * down resets to page 1, while tapping the load-more layout in the footer advances the page. The
 * footer's enabled state shows whether another page may exist. Tapping a row opens
 * JobDetailsActivity for that job.
 */
package com.brinetor.mobile.job.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.JobDetailsActivity;
import com.brinetor.mobile.job.adapter.JobListAdapter;
import com.brinetor.mobile.job.bean.JobReveivedListRequestBean;
import com.brinetor.mobile.job.model.Job;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待办任务类
 * 
 */
public class ReveivedJobsFragment extends Fragment {
	public static final String TAG = "ReveivedJobsFragment";
	PullToRefreshListView mRefreshListView;
	JobListAdapter mJobListAdapter;
	/**
	 * This list is shared with the adapter, so it is changed in place and never replaced.
	 */
	List<Job> mListJob = new ArrayList<Job>();
	LinearLayout mLlayoutEmptyView;
	public static String mEmptyStr = "";
	
	/**
	 * One-based page number sent with each request; 1 means the response replaces the list instead
	 * of being appended to it.
	 */
	int mPageIndex = 1;

	TextView mTextEmpty;
	
    View mFootView;  
     
    ProgressBar mLoadMorePro;
    TextView mLoadMoreText;
    RelativeLayout mLoadMoreLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_reveived_jobs, null);
		mRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.listview_reveived_jobs);
		
		mLlayoutEmptyView = (LinearLayout) mView.findViewById(R.id.llayout_reveived_jobs_list_empty);
		mTextEmpty = (TextView) mView.findViewById(R.id.text_empty);
		mRefreshListView.setEmptyView(mLlayoutEmptyView);

		// init adapter
		mJobListAdapter = new JobListAdapter(mListJob, getActivity(),true);
		mRefreshListView.setAdapter(mJobListAdapter);

		// add item listener
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			    // List positions are shifted by one against mListJob, so position 0 is ignored and
			    // position 3 opens mListJob.get(2).
			    if (pos -1 >= 0) {
			        JobDetailsActivity.loadData(getActivity(), getActivity().getIntent()
			                                    .getStringExtra("phoneNumber"), 
			                                        mListJob.get(pos - 1), false, 1002, 0);
                }
			}
		});

		// add refresh listener
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pulling down always restarts from page 1, which makes the response clear the old
				// rows.
				mPageIndex = 1; 
				// mFootView is assigned further down, but this listener only runs after
				// onCreateView has returned.
				mFootView.setVisibility(View.VISIBLE); 
				loadJobList(null);
			}
		});
		
		mFootView = View.inflate(getActivity(), R.layout.cell_load_more, null);  
		
		mLoadMorePro = (ProgressBar) mFootView.findViewById(R.id.load_more_progress);
		mLoadMoreText = (TextView) mFootView.findViewById(R.id.load_more_item_text);
		mLoadMoreLayout = (RelativeLayout) mFootView.findViewById(R.id.load_more_layout);
		
        //添加到ListView的脚页中  
		mRefreshListView.getRefreshableView().addFooterView(mFootView);
		
        mRefreshListView.setShowIndicator(false);  
        mFootView.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	// A click handled by the footer view itself leaves mPageIndex unchanged, so the
            	// same page is requested again.
            	loadJobList(null);
            }  
        }); 
        
        mLoadMoreLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mLoadMorePro.setVisibility(View.VISIBLE);
				mLoadMoreText.setText("正在加载...");
				// The page advances before the request is sent; onErrorResponse steps it back if
				// the request fails.
				mPageIndex ++;
            	loadJobList(null);
			}
        	
        });
        
        
        //给ListView添加滚动监听器  
        mRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {  
            @Override  
            public void onScrollStateChanged(AbsListView view, int scrollState) {  
            }  
            @Override  
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {  
            	// The footer shows only when the list has more rows than fit on screen and the
            	// first visible row is at index 2 or later. For example, 20 rows with 8 visible
            	// and row 3 at the top show it.
            	if (totalItemCount > visibleItemCount && firstVisibleItem >=2) {//显示加载更多  
                	mFootView.setVisibility(View.VISIBLE);  
                }else{//隐藏加载更多  
                	mFootView.setVisibility(View.GONE);  
                }  
            }  
        }); 
		return mView;
	}
	
	public void clearPageIndex(){
		mPageIndex = 1;
		setLoadMoreEnabled();
	}
	
	 /**
	  * Footer state meaning another page may exist: tappable, with its normal background.
	  */
	 private void setLoadMoreEnabled(){
			mLoadMorePro.setVisibility(View.GONE);
			mLoadMoreText.setText("点击加载更多");
	        mLoadMoreLayout.setEnabled(true);
	        mLoadMoreLayout.setBackgroundResource(R.drawable.load_more_item_bg);
	 }

     /**
      * Footer state meaning no further pages: disabled, so taps no longer advance mPageIndex.
      */
     private void setLoadMoreNotEnabled() {
    	 	mLoadMorePro.setVisibility(View.GONE);
    	 	mLoadMoreText.setText("数据加载完成");
			mLoadMoreLayout.setBackgroundResource(R.color.load_more_item_bg_pressed);
			mLoadMoreLayout.setEnabled(false);
	 }

	/**
	 * load job list
	 */
	public void loadJobList(final LoadCallBack callBack) {
		// The blocking dialog appears only when a caller passes a callback; refreshes and footer
		// taps pass null and rely on the list's own indicators.
		if (callBack != null)
			LoadingDialog.showDialog(getActivity());
		JobReveivedListRequestBean mJobBean = new JobReveivedListRequestBean(getActivity().getIntent().getStringExtra("phoneNumber"), mPageIndex);
		HttpTools.addRequest(getActivity(), mJobBean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int code) {
				try {
					JSONObject mObj = new JSONObject(response);
					// For page 1, old rows are dropped and load-more is disabled first, so a short
					// or unsuccessful first page leaves no stale rows and no footer to tap.
					if (mPageIndex == 1) {
						mListJob.clear();
						setLoadMoreNotEnabled();
					}
					if (mObj.getBoolean("success")) {
						JSONArray mArray = mObj.getJSONArray("tks");
						// A page of at least 15 jobs means more may follow: 15 jobs enable the
						// footer, while 7 disable it.
						if (mArray.length() != 0 && mArray.length() >= 15) {
							setLoadMoreEnabled();
				        }else{
				        	setLoadMoreNotEnabled();
				        }
						// The server message becomes the text of the empty view, which is shown
						// when the list has no rows.
						mTextEmpty.setText(mObj.getString("msg"));
						mListJob.addAll(paraseJson(mObj.getJSONArray("tks")));
						if (callBack != null)
							callBack.success(true);
						mJobListAdapter.notifyDataSetChanged();
					} else {
						MyToast.show(getActivity(), mObj.getString("msg"));
						LoadingDialog.showDialog(getActivity());
					}
				} catch (Exception e) {
					MLog.e(TAG, "", e);
					if (callBack != null)
						callBack.success(false);
				} finally {
					// This runs after success, an unsuccessful reply and parse errors alike, so
					// the dialog and the pull indicator are cleared in each case.
					LoadingDialog.dismissDialog(getActivity());
					mRefreshListView.onRefreshComplete();
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(getActivity());
				MyToast.show(getActivity(), "连接服务器失败！");
				mRefreshListView.onRefreshComplete();
				// After a network error, load-more is enabled again so the user can tap to retry,
				// and the failed page is the one it asks for.
				setLoadMoreEnabled();
				// mPageIndex never drops below 1, so a failed refresh retries page 1.
				if (mPageIndex > 1)
					mPageIndex--;
				if (callBack != null)
					callBack.success(false);
			}
		});
	}

	/**
	 * paraseJson results
	 */
	private List<Job> paraseJson(JSONArray array) {
		List<Job> mJobs = new ArrayList<Job>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject mJson = array.getJSONObject(i);
				Job mJob = new Job();
				mJob.id = mJson.getString("tid");
				mJob.detailTitle = mJson.getString("suy");
				mJob.subTitle = mJson.getString("rma");
				mJob.title = mJson.getString("na");
				mJob.imgUrl = mJson.getString("iu");
				mJob.md = mJson.getString("md");
				mJobs.add(mJob);
			}
		} catch (Exception e) {
		}
		return mJobs;
	}

	/**
	 * Lets a caller learn whether a load worked; success(false) is reported for network errors and
	 * for exceptions while handling the response.
	 */
	public interface LoadCallBack {
		public void success(boolean isSuccess);
	}

}
