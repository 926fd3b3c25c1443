/*
 * Lists speed-test records as tappable rows: stored Result records, newest first, then local test
 * commands from TestDBUtils, and opens NewReportActivity for a tapped row. MyAsyncTask reads both
 * sources in the background and publishes one ItemData per record. onProgressUpdate inflates and
 * appends each row on the UI thread. Type 2 items carry a Result; type 1 items carry raw string
 * columns, averaged FTP speeds and aggregated ping data. When nothing is published, an empty-state
 * text is shown, and onDestroy cancels the task.
 */
package com.brinetor.mobile.ep;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.mobile.ep.bean.CommIdInfo;
import com.brinetor.mobile.ep.model.Result;
import com.brinetor.mobile.ep.util.MobileUtil;
import com.brinetor.mobile.ep.util.TestDBUtils;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.rensalia.power.mobileservice.data.PingData;
import com.rensalia.power.mobileservice.db.pojos.PingTestData;
import com.rensalia.power.mobileservice.util.DataFactory;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 诊断记录界面
 * 
 */
public class NewResultActivity extends BaseActivity {

	private DecimalFormat df = null;

	private final static int MSG_SHOW_DIALOG = 1;
	private final static int MSG_CLOSE_DIALOG = 2;

	private UIActionBar actionBar;

	private LinearLayout listViewLayout;

	private Context context;

	private MyAsyncTask myAsyncTask;

	public int screenHeight = 800;

	private ProgressDialog progressDialog;

	private TextView diagnosticText;

	private RuntimeExceptionDao<Result, Integer> mResultDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResultDao = DBUtil.getResultDao();
		setContentView(R.layout.activity_diagnostic_logout);
		HbDataBaseHelper.incrementCount(this, "1.7.3");
		context = this;
		listViewLayout = (LinearLayout) findViewById(R.id.listlinearLayout);
		diagnosticText = (TextView) findViewById(R.id.diagnostic_Text);
		actionBar = (UIActionBar) findViewById(R.id.ui_actionbar);
		actionBar.setTitle("诊断记录");
		actionBar.setOnLeftBtnToBack(this, true);

		df = new DecimalFormat("#0.00");

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);

		myAsyncTask = new MyAsyncTask();
		// doInBackground ignores these parameters.
		myAsyncTask.execute(new CommIdInfo[] { null, null });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (null != myAsyncTask) {
			// Cancelling makes the raw-results loop stop before the next row.
			myAsyncTask.cancel(true);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SHOW_DIALOG:
				progressDialog.show();
				break;
			case MSG_CLOSE_DIALOG:
				progressDialog.cancel();
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		UmengUtils.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengUtils.onResume(this);
	}

	private class MyAsyncTask extends AsyncTask<CommIdInfo, Object, Boolean> {

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(CommIdInfo... params) {

			// Becomes true once any row is published and decides whether the empty-state text
			// appears.
			boolean canShow = false;

			// An exception drops the remaining Result rows, but the local commands below are still
			// loaded.
			try{
				// Descending by sti, the same field used as the row's start time.
				List<Result> listResult = mResultDao.queryBuilder().orderBy("sti", false).query();
				for (Result result : listResult) {
					ItemData item = new ItemData();
					item.type = 2;
					item.result = result;
					publishProgress(item);
					canShow = true;
				}
			}catch (Exception e) {

			}

			// Each row's columns are read as command id, start millis, network type, state and
			// WiFi flag, at indexes 0 to 4.
			GenericRawResults<String[]> genericRawResults = TestDBUtils.getUserTestCmd(context);
			if (null != genericRawResults && !isCancelled()) {
				for (String[] values : genericRawResults) {
					// Cancellation is checked for each row, and the loop breaks once it is set.
					if (!isCancelled()) {
						ItemData item = new ItemData();
						int cmdId = Integer.parseInt(values[0]);

						item.value = values;
						item.type = 1;
						// speed[0] is used as the download average and speed[1] as the upload
						// average.
						item.speed =TestDBUtils.getAvgFtpSpeed(context, cmdId);

						List<PingTestData> pingInfos = TestDBUtils.getPingTestData(context, cmdId);
						item.pingData = DataFactory.getPingData(pingInfos);
						publishProgress(item);
						canShow = true;
					} else {
						break;
					}
				}
			}
			return canShow;
		}

		@Override
		protected void onProgressUpdate(Object... values) {

			if (null != values[0]) {
				final ItemData item = (ItemData)values[0];
				
				RelativeLayout view = (RelativeLayout) LayoutInflater.from(NewResultActivity.this).inflate( R.layout.res_table_row, null);
	
				String[] value = item.value;
				// The report key is the command id for type 1 and the Result id for type 2.
				final int commId ; 
				if(item.type==1){
					commId=Integer.parseInt(value[0]);					
				}else{
					commId=item.result.id;
				}
				final long startTime;
				if(item.type==1){
					startTime = Long.parseLong(value[1]);
				}else{
					startTime = item.result.sti;
				}
				
				final int netWorkType;
				if(item.type==1){
					netWorkType = Integer.parseInt(value[2]);
				}else{
					netWorkType = item.result.netType;
				}
				
				final int state;
				if(item.type==1){
					state = Integer.parseInt(value[3]);
				}else{
					state = item.result.secr;
				}
				final int isWifi;
				if(item.type==1){
					isWifi =Integer.parseInt(value[4]);
				}else{
					// The boolean is mapped to the same 1/0 flag as the raw column.
					isWifi=item.result.isWifi==true?1:0;
				}
				final double downAvgSpeed;
				if(item.type==1){
					downAvgSpeed=item.speed[0];
				}else{
					downAvgSpeed=item.result.hdav==Result.DEFAULT_VALUE?0:item.result.hdav;
				}
				final double upAvgSpeed;
				if(item.type==1){
					upAvgSpeed=item.speed[1];
				}else{
					upAvgSpeed=item.result.huav==Result.DEFAULT_VALUE?0:item.result.huav;
				}
	
				TextView imgView = (TextView) view.findViewById(R.id.type_img_view);

				// A flag of 1 picks the WiFi icon, anything else the 3G icon.
				imgView.setBackgroundResource(isWifi == 1 ? R.drawable.img_speed_wifi
						: R.drawable.img_speed_3g);
				String timeStr; 
				timeStr=MobileUtil.timeMillisToString(startTime, "yyyy/MM/dd HH:mm:ss");
				
				TextView textView = (TextView) view.findViewById(R.id.data_view_day);
				// The formatted text is yyyy/MM/dd HH:mm:ss, so the first 10 characters are the
				// date and everything after the space at index 10 is the time.
				textView.setText(timeStr.substring(0, 10));

				textView = (TextView) view.findViewById(R.id.data_view_time);
				textView.setText(timeStr.substring(11));

				textView = (TextView) view.findViewById(R.id.down_view);

				// Kbps are shown as Mbps, so 3072 becomes "3.00".
				textView.setText(String.valueOf(df
						.format((downAvgSpeed / 1024))));
				
				textView = (TextView) view.findViewById(R.id.up_view);

				textView.setText(String.valueOf(df
						.format((upAvgSpeed / 1024) )));
				
				textView = (TextView) view.findViewById(R.id.ping_view);

				textView.setText(String.valueOf(item.type==1?item.pingData.getAvgDelay():item.result.pavd==Result.DEFAULT_VALUE?0:item.result.pavd));
				
				TextView diagnosticStateView = (TextView) view.findViewById(R.id.dele_view);
				// Success is coded differently: state 2 for raw command rows, secr 0 for Result
				// rows.
				if(item.type==1){
					diagnosticStateView.setBackgroundResource(state == 2 ? R.drawable.img_speed_result_right
						: R.drawable.img_speed_result_error);
				}else{
					diagnosticStateView.setBackgroundResource(state == 0 ? R.drawable.img_speed_result_right
							: R.drawable.img_speed_result_error);
				}
				// The locals are final so the click listener can capture them.
				view.setOnClickListener(new View.OnClickListener() {

					
					@Override
					public void onClick(View v) {
						HbDataBaseHelper.incrementCount(NewResultActivity.this, "1.7.3.1");
						Intent intent = new Intent(NewResultActivity.this,NewReportActivity.class);
						intent.putExtra("commId", commId);
						intent.putExtra("startTime", startTime);
						intent.putExtra("netWorkType", netWorkType);
						intent.putExtra("type",item.type);
						// result is null for type 1 items; the report screen only reads it when
						// type is 2.
						intent.putExtra("result",item.result);
						startActivity(intent);
					}
				});

				listViewLayout.addView(view,
						new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs after all rows were added, on the UI thread.
			progressDialog.cancel();
			if (!result) {
				diagnosticText.setVisibility(View.VISIBLE);
				diagnosticText.setText("暂无测速记录");
			}
		}

		/**
		 * Holder for one list row; type decides whether result or the value, speed and pingData
		 * fields are filled.
		 */
		class ItemData {
			Result result;
			int type;
			String[] value;
			double[] speed;
			PingData pingData;
		}

	}

}
