/*
 * Shows the user's running jobs from a JSON array and refreshes that list from the server. The
 * static loadJobList fetches the task array, then getClickLog counts locally stored button clicks
 * per task step on a background thread, and then submitBtns sends the resulting click string and
 * marks the task ids the server accepts with sta "1". The outcome either starts JobListActivity,
 * when no callback is given, or goes back to the caller as a JSON string, which the fragment
 * parses, sorts and shows. Partial step progress is kept as DataLog rows per phone number, which
 * later counts resume from.
 */
package com.brinetor.mobile.job.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.JobDetailsActivity;
import com.brinetor.mobile.job.JobListActivity;
import com.brinetor.mobile.job.adapter.JobListAdapter;
import com.brinetor.mobile.job.bean.ButtonCountRequestBean;
import com.brinetor.mobile.job.bean.JobStartingListRequestBean;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.job.model.ClickLog;
import com.brinetor.mobile.job.model.DataLog;
import com.brinetor.mobile.job.model.Job;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.WomApplication;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartingJobsFragment extends Fragment {
	PullToRefreshListView mRefreshListView;
	JobListAdapter mJobListAdapter;
	/**
	 * The adapter holds this same list instance, so a refresh clears and refills it in place and
	 * then only notifies the adapter.
	 */
	List<Job> mListJob = new ArrayList<Job>();
	LinearLayout mLlayoutEmptyView;
	/**
	 * Static, so whatever text is set here is shown in the empty view the next time any instance
	 * parses data.
	 */
	public static String mEmptyStr = "";
	TextView mTextEmpty;
	public static final String TAG = "StartingJobsActivity";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_starting_jobs, null);
		mRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.listview_starting_jobs);
		mLlayoutEmptyView = (LinearLayout) mView.findViewById(R.id.llayout_starting_jobs_list_empty);
		mTextEmpty = (TextView) mView.findViewById(R.id.text_empty);
		// The empty layout is shown by the list whenever the adapter has no rows.
		mRefreshListView.setEmptyView(mLlayoutEmptyView);
		// Reads the JSON task array that the launching activity put under "data". paraseJson
		// writes to mTextEmpty, so it must run after that view is looked up.
		mListJob.addAll(paraseJson(getActivity().getIntent().getExtras().getString("data")));
		mJobListAdapter = new JobListAdapter(mListJob, getActivity(), false);
		mRefreshListView.setAdapter(mJobListAdapter);
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list puts its loading header at position 0, so the row's job
				// is at position minus one.
				JobDetailsActivity.loadData(getActivity(), getActivity().getIntent().getStringExtra("phoneNumber"), mListJob.get(position - 1), false, 1001,
						0);

			}

		});
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull refresh shows no extra loading dialog and excludes no job from click
				// counting.
				refereshList(false, null);

			}
		});
		return mView;
	}

	/**
	 * isDialog adds a modal loading dialog on top of the pull indicator. A non-null job is left
	 * out of click counting and submission.
	 */
	public void refereshList(boolean isDialog, final Job job) {
		if (isDialog)
			LoadingDialog.showDialog(getActivity());
		// A non-null callback is passed, so loadJobList neither shows its own dialog nor starts
		// JobListActivity, and the result comes back here instead.
		StartingJobsFragment.loadJobList(getActivity(), getActivity().getIntent().getStringExtra("phoneNumber"), job, new LoadCallBack() {

			@Override
			public void callBack(String response) {
				LoadingDialog.dismissDialog(getActivity());
				mRefreshListView.onRefreshComplete();
				// Failures deliver null, so the list on screen stays as it was rather than being
				// emptied.
				if (!TextUtils.isEmpty(response)) {
					mListJob.clear();
					mListJob.addAll(paraseJson(response));
					mJobListAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * Receives the task array as a JSON string, or null when the request, parsing or submission
	 * failed.
	 */
	public interface LoadCallBack {
		public void callBack(String response);
	}

	/**
	 * 后台加载数据
	 * 
	 * @param context
	 *            上下文
	 * @param phoneNumber
	 *            手机号码
	 * @param job
	 *            需要排除的任务，传null则不排除任务
	 * @param callBack
	 *            回调函数
	 */
	public static void loadJobList(final Activity context, final String phoneNumber, final Job job, final LoadCallBack callBack) {
		// Without a callback this runs as a foreground launch, so it shows the dialog itself. With
		// one, the caller decides.
		if (callBack == null)
			LoadingDialog.showDialog(context);
		JobStartingListRequestBean mBean = new JobStartingListRequestBean(phoneNumber);
		HttpTools.addRequest(context, mBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				try {
					JSONObject mJson = new JSONObject(response);
					// A server-reported failure shows its "msg" text and ends the chain with a
					// null result.
					if (!mJson.getBoolean("success")) {
						LoadingDialog.dismissDialog(context);
						MyToast.show(context, mJson.getString("msg"));
						if (callBack != null) {
							callBack.callBack(null);
						}
						return;
					}
					// The same array object is later edited by submitBtns, which sets sta on
					// accepted tasks before it is serialized.
					final JSONArray mArrayData = mJson.getJSONArray("data");
					// collect the click logs first, then submit them together with the task list
					getClickLog(context, job, mArrayData, new DataCaclBack() {

						@Override
						public void callBack(Object... param) {
							// param is what getClickLog published: the click string first, then
							// the List of DataLog.
							submitBtns(context, phoneNumber, mArrayData, callBack, param);
						}
					});
				} catch (Exception e) {
					MLog.e(TAG, "", e);
					LoadingDialog.dismissDialog(context);
					MyToast.show(context, "json解析失败！");
					if (callBack != null) {
						callBack.callBack(null);
					}
				}

			}

			@Override
			public void onErrorResponse(VolleyError error, int code) {
				LoadingDialog.dismissDialog(context);
				MyToast.show(context, "连接服务器失败！");
				if (callBack != null) {
					callBack.callBack(null);
				}
			}
		});

	}

	/**
	 * 提交按钮，判断是否需要提交，如果返回需要重复提交，则提交到服务器，否则该方法作业判断完成
	 * 
	 * @param arrayData
	 *            从服务器返回的原始数据
	 * @param callBack
	 *            回调函数，如果后台执行请求数据，传null即可
	 * @param objects
	 *            参数按顺序传入，第一个为点击记录（点击记录拼成的字符串），第二个为缺失数据的DataLog集合对象
	 */
	public static void submitBtns(final Activity context, final String phoneNumber, final JSONArray arrayData, final LoadCallBack callBack,
			Object... objects) {
		// Relies on the argument order getClickLog publishes. A different order or type fails here
		// with a ClassCastException.
		String mClickLogs = (String) objects[0];
		final List<DataLog> mListDataLog = (List<DataLog>) objects[1];
		// With no clicks to report, the stored click logs for this phone are cleared and the task
		// data is passed on unchanged, with no server call.
		if (TextUtils.isEmpty(mClickLogs)) {
			try {
				RuntimeExceptionDao<ClickLog, Integer> mClickLogDao = DBUtil.getClickLogDao();
				DeleteBuilder<ClickLog, Integer> mClBuilder = mClickLogDao.deleteBuilder();
				mClBuilder.where().eq("phoneNumber", phoneNumber);
				mClBuilder.delete();
			} catch (Exception e) {

			}
			// No callback means the caller wants the list screen, so the data and phone number go
			// to JobListActivity.
			if (callBack == null) {
				Intent mIntent = new Intent(context, JobListActivity.class);
				mIntent.putExtra("data", arrayData.toString());
				mIntent.putExtra("phoneNumber", phoneNumber);
				context.startActivityForResult(mIntent, 1001);
			} else {
				callBack.callBack(arrayData.toString());
			}
			LoadingDialog.dismissDialog(context);

		} else {
			// Otherwise the click string is submitted and the response decides which tasks change
			// state.
			ButtonCountRequestBean mBtnCountBean = new ButtonCountRequestBean();
			mBtnCountBean.phoneNumber = phoneNumber;
			mBtnCountBean.clickLog = mClickLogs;
			System.out.println("提交按钮->" + mClickLogs);
			HttpTools.addRequest(context, mBtnCountBean, new HttpTools.ResponseListener() {

				@Override
				public void onResponse(String response, int code) {
					String mData = null;
					try {
						JSONObject mJson = new JSONObject(response);
						if (mJson.getBoolean("success")) {
							// tids is a comma-separated list of the task ids the server accepted.
							// saveDataLog runs asynchronously, so the storage update may finish
							// after the callback below.
							String mIds = mJson.getString("tids");
							saveDataLog(mListDataLog, mIds);
							if (!TextUtils.isEmpty(mIds)) {
								// The map works as a set. For "12,15", the tasks whose tid is 12
								// or 15 get sta "1", which paraseJson reads as state 1.
								String[] mArrayId = mIds.split(",");
								Map<String, String> mMap = new HashMap<String, String>();
								for (String id : mArrayId) {
									mMap.put(id, id);
								}
								JSONObject mObj = null;
								for (int i = 0; i < arrayData.length(); i++) {
									mObj = arrayData.getJSONObject(i);
									if (mMap.containsKey(mObj.getString("tid"))) {
										mObj.put("sta", "1");
									}

								}
							}
							// mData is set only on this success path, so a failure or an exception
							// leaves it null for the callback.
							mData = arrayData.toString();
							if (callBack == null) {
								Intent mIntent = new Intent(context, JobListActivity.class);
								mIntent.putExtra("data", mData);
								mIntent.putExtra("phoneNumber", phoneNumber);
								context.startActivityForResult(mIntent, 1001);
							}
						} else {
							MyToast.show(context, mJson.getString("msg"));
						}
					} catch (Exception e) {
						MLog.e(TAG, "", e);
					} finally {
						// Runs on every outcome of a parsed or unparsed response, so a callback
						// caller always hears back once and the dialog is closed.
						if (callBack != null) {
							callBack.callBack(mData);
						}
						LoadingDialog.dismissDialog(context);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error, int code) {
					// A network error also finishes the chain with a null result.
					LoadingDialog.dismissDialog(context);
					MyToast.show(context, "连接服务器失败！");
					if (callBack != null) {
						callBack.callBack(null);
					}

				}
			});
		}

	}

	/**
	 * 获取数据日志与创建点击日志数据
	 * 
	 * @param context
	 *            上下文
	 * @param job
	 *            需要排除的任务，传null则不排除任务
	 * @param jsonArray
	 *            参与判断的数据源
	 * @param callBack
	 *            回调函数
	 */

	public static void getClickLog(final Activity context, final Job job, final JSONArray jsonArray, final DataCaclBack callBack) {
		// Database queries run in doInBackground. The result is handed over with publishProgress,
		// so the callback runs on the UI thread.
		new AsyncTask<Void, Object, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				List<DataLog> mSaveDataLog = new ArrayList<DataLog>();
				String mClickStr = "";
				try {
					// The phone number comes from saved user info, not from the phoneNumber that
					// loadJobList was given.
					UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(context);
					String mPhoneNumber = mUserInfo.getPhoneNumber();
					RuntimeExceptionDao<ClickLog, Integer> mClickDao = DBUtil.getClickLogDao();
					RuntimeExceptionDao<DataLog, Integer> mDataDao = DBUtil.getDataLogDao();
					QueryBuilder<ClickLog, Integer> mCQb = mClickDao.queryBuilder();
					QueryBuilder<DataLog, Integer> mDQb = mDataDao.queryBuilder();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject mObj = jsonArray.getJSONObject(i);
						// The excluded job is matched on tid, ignoring case.
						if (job != null) {
							if (mObj.getString("tid").equalsIgnoreCase(job.id)) {
								continue;
							}
						}
						long mStartTime = StringUtils.String2Long(mObj.getString("st"));
						long mEndTime = StringUtils.String2Long(mObj.getString("et"));
						String mClickLog = "";
						// btns holds steps separated by "|". Each step has the form
						// stepId-btnIds;count,interval, with the button ids separated by commas.
						String mBtns = mObj.getString("btns");
						if (!TextUtils.isEmpty(mBtns)) {
							String[] mSteps = mBtns.split("\\|");
							String mTid = mObj.getString("tid");
							for (int j = 0; j < mSteps.length; j++) {
								// Each step starts counting from the task start time unless a
								// stored DataLog says otherwise.
								long mLastTime = mStartTime;
								String[] mItems = mSteps[j].split("-");
								String mStepId = mItems[0];
								// Local DataLog rows are keyed by the first nine characters of the
								// step id, so a shorter step id throws and publishes what was
								// built so far.
								String mLocalStepId = mItems[0].substring(0, 9);
								String[] mBids = mItems[1].split(";");
								String[] mIds = mBids[0].split(",");
								String[] mCs = mBids[1].split(",");
								int mCount = StringUtils.String2Int(mCs[0]);
								int mInterval = StringUtils.String2Int(mCs[1]);
								mCQb.reset();
								mDQb.reset();
								// A DataLog left by an earlier partial count moves the starting
								// point to the time of its last counted click.
								List<DataLog> mListDataLog = mDQb.where().eq("jobId", mTid).and().eq("stepId", mLocalStepId).and()
										.eq("phoneNumber", mPhoneNumber).query();
								if (mListDataLog.size() > 0) {
									mLastTime = mListDataLog.get(0).ctime;
								}
								// Clicks on any of the step's buttons, strictly after the starting
								// point and before the task end time, oldest first.
								List<ClickLog> mListClickLog = mCQb.orderBy("ctime", true).where().eq("phoneNumber", mPhoneNumber).and().in("btnId", mIds)
										.and().gt("ctime", mLastTime).and().lt("ctime", mEndTime).query();
								int mCCount = 0;

								for (int k = 0; k < mListClickLog.size(); k++) {
									ClickLog mCl = mListClickLog.get(k);
									long mTime;
									// Only the first click counted from the task start skips the
									// interval check, since mLastTime changes once a click counts.
									if (mLastTime == mStartTime) {
										mTime = mLastTime;
									} else {
										// After a counted click, the next one counts only if it
										// comes at least the interval in hours later. For an
										// interval of 2 that is 2 * 60 * 60 * 1000 = 7,200,000 ms.
										mTime = mLastTime + (mInterval * 60L * 60 * 1000);
									}
									// With count 3, interval 2 and start T, clicks at T+1h, T+2h
									// and T+3.5h give: T+1h counts, T+2h is before T+3h and is
									// skipped, and T+3.5h counts, which leaves 2.
									if (mCl.ctime - mTime >= 0) {
										mCCount++;
										mLastTime = mCl.ctime;
									}
									if (mCCount >= mCount) {
										break;
									}
								}
								// A step that was started but not finished keeps its last counted
								// time, so later runs continue from it. A complete or untouched
								// step stores nothing.
								if (mCCount < mCount && mCCount != 0) {
									DataLog mDataLog = new DataLog();
									mDataLog.ctime = mLastTime;
									mDataLog.jobId = mTid;
									mDataLog.phoneNumber = mPhoneNumber;
									mDataLog.stepId = mLocalStepId;
									mSaveDataLog.add(mDataLog);
								}
								if (mCCount != 0) {
									// Each counted step adds "stepId,count;" to the task's entry.
									mClickLog += mStepId + "," + mCCount + ";";
								}
							}
							if (!TextUtils.isEmpty(mClickLog)) {
								// Drops the trailing ";" and wraps the steps as "tid-steps|".
								mClickLog = mClickLog.substring(0, mClickLog.length() - 1);
								mClickLog = mTid + "-" + mClickLog + "|";
								mClickStr += mClickLog;
							}
						}
					}
					if (!TextUtils.isEmpty(mClickStr)) {
						// Drops the final "|" between tasks.
						mClickStr = mClickStr.substring(0, mClickStr.length() - 1);
					}
				} catch (Exception e) {
					MLog.e(TAG, "", e);
				} finally {
					if (!TextUtils.isEmpty(mClickStr)) {
						// The result looks like "<current millis>/tid-step,n;step,n|tid-step,n".
						// An empty string stays empty so submitBtns can skip the request.
						mClickStr = System.currentTimeMillis() + "/" + mClickStr;
					}
					// Publishing from finally means the callback still fires after an exception,
					// with whatever had been built up to that point.
					publishProgress(mClickStr, mSaveDataLog);
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Object... values) {
				if (callBack != null) {
					callBack.callBack(values);
				}
				super.onProgressUpdate(values);
			}

		}.execute();

	}

	/**
	 * Takes the values published by getClickLog as a plain Object array.
	 */
	public interface DataCaclBack {
		public void callBack(Object... param);
	}

	/**
	 * Removes this user's DataLogs for the given job ids in the background, with errors ignored.
	 * An empty list starts no task.
	 */
	public static void deleteDataLog(final List<String> tids) {
		if (tids.size() == 0) {
			return;
		}
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(WomApplication.getInstance());
					String mPhoneNumber = mUserInfo.getPhoneNumber();
					RuntimeExceptionDao<DataLog, Integer> mDataLogDao = DBUtil.getDataLogDao();
					DeleteBuilder<DataLog, Integer> mDlBuilder = mDataLogDao.deleteBuilder();
					mDlBuilder.where().eq("phoneNumber", mPhoneNumber).and().in("jobId", tids);
					mDlBuilder.delete();
				} catch (Exception e) {
				}
				return null;
			}

		}.execute();
	}

	/**
	 * Runs in the background after the server accepts a click submission. A null or empty tids
	 * skips only the final delete, and any exception stops the remaining steps and is logged.
	 */
	public static void saveDataLog(final List<DataLog> listDataLog, final String tids) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(WomApplication.getInstance());
					String mPhoneNumber = mUserInfo.getPhoneNumber();
					RuntimeExceptionDao<DataLog, Integer> mDataLogDao = DBUtil.getDataLogDao();
					RuntimeExceptionDao<ClickLog, Integer> mClickLogDao = DBUtil.getClickLogDao();
					DeleteBuilder<DataLog, Integer> mDelBuilder = mDataLogDao.deleteBuilder();
					DeleteBuilder<ClickLog, Integer> mClBuilder = mClickLogDao.deleteBuilder();
					// Every click log for the user is removed before the new DataLogs are written.
					// Each job/step pair keeps at most one DataLog per phone. Then DataLogs for tasks
					// the server accepted are dropped.
					mClBuilder.where().eq("phoneNumber", mPhoneNumber);
					mClBuilder.delete();
					for (DataLog dataLog : listDataLog) {
						// The builder is reused for each entry, so its previous where clause must
						// be cleared first.
						mDelBuilder.reset();
						mDelBuilder.where().eq("jobId", dataLog.jobId).and().eq("stepId", dataLog.stepId).and().eq("phoneNumber", dataLog.phoneNumber);
						mDelBuilder.delete();
						mDataLogDao.create(dataLog);
					}
					if (!TextUtils.isEmpty(tids)) {
						mDelBuilder.reset();
						mDelBuilder.where().eq("phoneNumber", mPhoneNumber).and().in("jobId", tids.split(","));
						mDelBuilder.delete();
					}
				} catch (Exception e) {
					MLog.e(TAG, "", e);
				}
				return null;
			}

		}.execute();

	}

	/**
	 * Also sets the empty-view text. If parsing fails partway, the jobs read so far are returned
	 * unsorted and jobFlag is left unchanged.
	 */
	private List<Job> paraseJson(String data) {
		mTextEmpty.setText(mEmptyStr);
		List<Job> mJobs = new ArrayList<Job>();
		try {
			JSONArray mJsonArray = new JSONArray(data);
			JSONObject mJsonObj = null;
			Job mJob;
			int mCanGetCount = 0;
			for (int i = 0; i < mJsonArray.length(); i++) {
				mJsonObj = mJsonArray.getJSONObject(i);
				mJob = new Job();
				mJob.id = mJsonObj.getString("tid");
				mJob.imgUrl = mJsonObj.getString("iu");
				mJob.state = mJsonObj.getInt("sta");
				mJob.subTitle = mJsonObj.getString("rma");
				mJob.title = mJsonObj.getString("na");
				mJob.detailTitle = mJsonObj.getString("suy");
				mJob.startTime = mJsonObj.getLong("st");
				mJob.endTime = mJsonObj.getLong("et");
				mJob.btns = mJsonObj.getString("btns");
				mJob.isrepeat = mJsonObj.getInt("rp");
				mJob.md = mJsonObj.getString("md");
				if (mJob.state == 1) {
					mCanGetCount++;
				}
				mJobs.add(mJob);
			}
			// Uses ComparatorJob, so the state order and then the end time order decide the rows.
			Collections.sort(mJobs, new ComparatorJob());
			// jobFlag is true when at least one parsed job has state 1.
			SingletonData.getInstance().jobFlag = mCanGetCount <= 0 ? false : true;
		} catch (Exception e) {
			MLog.e("StartingJobsActivity", "", e);
		}
		return mJobs;
	}

	/**
	 * For example, a state 1 job comes before a state 0 job. Between two state 0 jobs ending at
	 * 100 and 200, the one ending at 100 comes first, and equal state and end time compare as 0.
	 */
	public static class ComparatorJob implements Comparator<Job> {

		@Override
		public int compare(Job lhs, Job rhs) {
			// The higher state sorts first; within a state the earlier end time sorts first.
			int mResult = 0;
			if (lhs.state != rhs.state) {
				mResult = lhs.state > rhs.state ? -1 : 1;
			} else if (lhs.endTime < rhs.endTime) {
				mResult = -1;
			} else if (lhs.endTime > rhs.endTime) {
				mResult = 1;
			}
			return mResult;
		}
	}

}
