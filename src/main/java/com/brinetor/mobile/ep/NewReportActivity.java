/*
 * Shows one speed-test report with ping delays, upload and download speed statistics, a chart of
 * up to five speed samples per direction, the start time, coordinates and network type, and lets
 * the user share a text summary. onCreate reads the intent extras, binds the views and starts
 * DataThread unless the SD card check fails. With type 1 the thread loads ping, FTP and signal
 * rows for commId and aggregates them through DataFactory; with any other type it reads KpiResult
 * rows and summary fields of the passed Result on the UI thread. The handler shows and cancels the
 * progress dialog around loading, and the share action builds its text from whichever source was
 * loaded.
 */
package com.brinetor.mobile.ep;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.mobile.ep.model.KpiResult;
import com.brinetor.mobile.ep.model.Result;
import com.brinetor.mobile.ep.util.TestDBUtils;
import com.brinetor.mobile.ep.util.XYChartBuilder;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.ShareWXFriendsUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ShareEditActivity;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.dialog.ShareDialogUtil;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.rensalia.power.mobileservice.data.FtpData;
import com.rensalia.power.mobileservice.data.PingData;
import com.rensalia.power.mobileservice.db.pojos.FtpTestData;
import com.rensalia.power.mobileservice.db.pojos.PingTestData;
import com.rensalia.power.mobileservice.db.pojos.SignalData;
import com.rensalia.power.mobileservice.util.DataFactory;
import com.rensalia.power.mobileservice.util.MobileUtil;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * 诊断测速详情
 */
public class NewReportActivity extends BaseActivity {

	/**
	 * Message codes DataThread sends to handler, so the progress dialog is only touched on the
	 * main thread.
	 */
	private final static int MSG_SHOW_DIALOG = 1;
	private final static int MSG_CLOSE_DIALOG = 2;

	private UIActionBar uiActionBar;

	private TextView maxUp,minUp,avgUp,maxDown,minDown,avgDown,maxPing,minPing,avgPing,jwd,endTime,state;

	private FtpData ftpData;

	private PingData pingData;

	private SignalData cellInfo;

	/**
	 * Key for the type-1 test rows; the list screen passes either the command id or the Result id
	 * here.
	 */
	private int commId;

	private LinearLayout charlayout;
	
	private XYChartBuilder chartBuilder;

	private Context context;
	
	/**
	 * Epoch milliseconds shown in the time view as yyyy/MM/dd HH:mm:ss; 0 when the extra is
	 * missing.
	 */
	private long startTime;

	/**
	 * Passed to getNetworkTypeName for the state label unless the Result is flagged as WiFi.
	 */
	private int netWorkType;

	/**
	 * Coordinate format with up to six decimals and no trailing zeros, so 113.5 prints as "113.5".
	 */
	private DecimalFormat djwdu = null;
	
	/**
	 * Two fixed decimals for speeds, so 1536 prints as "1536.00".
	 */
	private DecimalFormat df = null;
	
	private Dialog shareDialog;
	
	public int screenHeight = 800;

	private ProgressDialog progressDialog;

	RuntimeExceptionDao<KpiResult, Integer> mKpiDao;

	/**
	 * Only set when type is 2; stays null otherwise, which buildShareContent and
	 * showLocationAndNetwork rely on.
	 */
	Result mResult;

	/**
	 * 1 selects the local test tables; any other value selects the Result and KpiResult path.
	 */
	int mType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mKpiDao=DBUtil.getKpiDao();
		setContentView(R.layout.activity_diagnostic_details);		
		context = this;
		df = new DecimalFormat("#0.00");
		djwdu = new DecimalFormat("##0.######");
		Intent intent = getIntent();		
		// A missing extra falls back to 1, the local-table path.
		mType=intent.getIntExtra("type", 1);
		if(mType==2){
			mResult=(Result) intent.getSerializableExtra("result");
		}				
		commId = intent.getIntExtra("commId", 0);
		startTime = intent.getLongExtra("startTime", 0);
		netWorkType = intent.getIntExtra("netWorkType", 0);
		maxUp = (TextView) findViewById(R.id.maxUp);
		minUp = (TextView) findViewById(R.id.minUp);
		avgUp = (TextView) findViewById(R.id.avgUp);
		maxDown = (TextView) findViewById(R.id.maxDown);
		minDown = (TextView) findViewById(R.id.minDown);
		avgDown = (TextView) findViewById(R.id.avgDown);
		maxPing = (TextView) findViewById(R.id.maxPing);
		minPing = (TextView) findViewById(R.id.minPing);
		avgPing = (TextView) findViewById(R.id.avgPing);
		endTime= (TextView) findViewById(R.id.time);
		jwd= (TextView) findViewById(R.id.jwd);
		state= (TextView) findViewById(R.id.stat);
		uiActionBar = (UIActionBar) findViewById(R.id.ui_actionbar);
		charlayout=(LinearLayout) findViewById(R.id.diagnostic_chartLinearlayout);
		chartBuilder=new XYChartBuilder(this, charlayout,
				new int[] {getResources().getColor(R.color.speed_chart_line_down), getResources().getColor(R.color.speed_chart_line_up) }, 5, 50);
		
		uiActionBar.setOnLeftBtnToBack(this, true);
		uiActionBar.setTitle("诊断详情");
		// 分享测速报告
		uiActionBar.addRightAction(new UIActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.wom_share_btn;
			}

			@Override
			public void performAction(View v) {
				// The dialog is built once and reused on later taps.
				if (shareDialog == null) {
					shareDialog = ShareDialogUtil.init(context, 3, ShareDialogUtil.G3_TEST_SHARE_INDEX, new ShareDialogUtil.ShareWayListener() {
						@Override
						public void shareWay(ShareContent sc) {
							// A null ShareContent means the share setup failed, so the user gets a
							// toast and nothing is sent.
							if (sc == null) {
								Toast.makeText(context, R.string.share_faild, Toast.LENGTH_SHORT).show();
								return;
							}
							buildShareContent(sc);
							// Way 1 goes to WeChat; every other way opens the share edit screen.
							if (sc.getWay() == 1) {
								toWeChatShare(sc);
							} else {
								toWeiBoShare(sc);
							}
						}
					});
				}
				shareDialog.show();
			}
		});

		// Without an SD card the activity finishes before progressDialog exists, so DataThread
		// never starts and the handler is never used.
		if (!MobileUtil.isSdcardEnable()) {
			Toast.makeText(this, "SDcard未加载!", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Cancelling only hides the dialog; the thread keeps running and still fills the
			// views.
			progressDialog.setCancelable(true);
			new DataThread().start();
		}

	}
	
	/**
	 * Five chart slots per direction, written by the loader and read by chartBuilder on the UI
	 * thread; zero-filled so missing samples plot as 0.
	 */
	private double[] downSpeed = new double[5];

	private double[] upSpeed = new double[5];
	
	private class DataThread extends Thread {
		public void run() {
			// Posted through handler because this runs off the main thread.
			handler.sendEmptyMessage(MSG_SHOW_DIALOG);

			if(mType==1){
				List<PingTestData> pingDatas = TestDBUtils.getPingTestData(context, commId);
				List<FtpTestData> ftpDatas = TestDBUtils.getFtpTestData(context, commId);
				
				List<SignalData> signalList = TestDBUtils.getSignalData(context, commId, 4);
				if(null != signalList && signalList.size() > 0){
					// Only the first signal row supplies the coordinates.
					cellInfo = signalList.get(0);
				}
				
				pingData = DataFactory.getPingData(pingDatas);
				ftpData = DataFactory.getFtpData(ftpDatas);
				
				
				
				Arrays.fill(downSpeed, 0);
				Arrays.fill(upSpeed, 0);
				
				if(null != ftpDatas && 0 < ftpDatas.size()){
					int downK = 0;
					int upK = 0;
					
					// Type 1 rows fill downSpeed and type 2 rows fill upSpeed, each capped at five
					// in list order; types [1,2,1] fill downSpeed[0], upSpeed[0], downSpeed[1].
					for(FtpTestData ftpData : ftpDatas){
						if(ftpData.getType() == 1 && downK < 5){
							downSpeed[downK] = ftpData.getAppSpeed();
							downK ++;
						}else if(ftpData.getType() == 2 && upK < 5){
							upSpeed[upK] = ftpData.getAppSpeed();
							upK ++;
						}
					}
				}
				// The collected values are applied on the main thread, since views may not be
				// touched from DataThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Without a signal row the coordinate and network labels keep their layout
						// text.
						if(null != cellInfo){
							showLocationAndNetwork(cellInfo.getLongitude(),cellInfo.getLatitude());
						}
						chartBuilder.createPoint(upSpeed, downSpeed);
						endTime.setText(com.brinetor.mobile.ep.util.MobileUtil.timeMillisToString(startTime, "yyyy/MM/dd HH:mm:ss"));
						maxPing.setText(String.valueOf(pingData.getMaxDelay()));
						minPing.setText(String.valueOf(pingData.getMinDelay()));
						avgPing.setText(String.valueOf(pingData.getAvgDelay()));
						
						maxUp.setText(String.valueOf(df.format(ftpData.getMaxAppUpSpeed())));
						minUp.setText(String.valueOf(df.format(ftpData.getMinAppUpSpeed())));
						avgUp.setText(String.valueOf(df.format(ftpData.getAvgAppUpSpeed())));
							
						maxDown.setText(String.valueOf(df.format(ftpData.getMaxAppDownSpeed())));
						minDown.setText(String.valueOf(df.format(ftpData.getMinAppDownSpeed())));
						avgDown.setText(String.valueOf(df.format(ftpData.getAvgAppDownSpeed())));
					
					}
				});
				
			}else{
				Arrays.fill(downSpeed, 0);
				Arrays.fill(upSpeed, 0);
				// On this path the KpiResult queries run inside the UI runnable, on the main
				// thread.
				runOnUiThread(new Runnable() { public void run() {
				try{
					showLocationAndNetwork(mResult.lng,mResult.lat);
					QueryBuilder<KpiResult, Integer> mKpiQuery=mKpiDao.queryBuilder();
					// In ascending id order, the first five datp 6 rows supply upload values (hu) and
					// of datp 3 download values (hd). Any exception in this block is swallowed, and
					// fields not yet set keep their layout text.
					List<KpiResult> mListKpiResult=mKpiQuery.orderBy("id", true).where().eq("resultId", mResult.id).and().eq("datp",6).query();
					for(int i=0;i<mListKpiResult.size()&&i<5;i++){
						upSpeed[i]=mListKpiResult.get(i).hu;
					}
					// Reset clears the previous orderBy and where clauses so the second query does
					// not stack onto the first.
					mKpiQuery.reset();
					mListKpiResult.clear();
					mListKpiResult =mKpiQuery.orderBy("id", true).where().eq("resultId", mResult.id).and().eq("datp",3).query();
					for(int i=0;i<mListKpiResult.size()&&i<5;i++){
						downSpeed[i]=mListKpiResult.get(i).hd;
					}
					chartBuilder.createPoint(upSpeed, downSpeed);
					endTime.setText(com.brinetor.mobile.ep.util.MobileUtil.timeMillisToString(startTime, "yyyy/MM/dd HH:mm:ss"));
					// Fields still holding Result.DEFAULT_VALUE are shown as 0 rather than the
					// sentinel.
					maxPing.setText(String.valueOf(mResult.pmxd==Result.DEFAULT_VALUE?0:mResult.pmxd));
					minPing.setText(String.valueOf(mResult.pmid==Result.DEFAULT_VALUE?0:mResult.pmid));
					avgPing.setText(String.valueOf(mResult.pavd==Result.DEFAULT_VALUE?0:mResult.pavd));
					
					maxUp.setText(String.valueOf(df.format(mResult.humx==Result.DEFAULT_VALUE?0:mResult.humx)));
					minUp.setText(String.valueOf(df.format(mResult.humi==Result.DEFAULT_VALUE?0:mResult.humi)));
					avgUp.setText(String.valueOf(df.format(mResult.huav==Result.DEFAULT_VALUE?0:mResult.huav)));
						
					maxDown.setText(String.valueOf(df.format(mResult.hdmx==Result.DEFAULT_VALUE?0:mResult.hdmx)));
					minDown.setText(String.valueOf(df.format(mResult.hdmi==Result.DEFAULT_VALUE?0:mResult.hdmi)));
					avgDown.setText(String.valueOf(df.format(mResult.hdav==Result.DEFAULT_VALUE?0:mResult.hdav)));
				}catch (Exception e) {
					
				}
				}});
			}

			// Both this message and the runnable go to the main looper's queue, so the dialog is
			// cancelled only after the runnable posted above has run.
			handler.sendEmptyMessage(MSG_CLOSE_DIALOG);
		}
	}

	private void buildShareContent(ShareContent shareContent) {
		String shareSpeed = shareContent.getContent();

		shareSpeed = shareSpeed.replace("@u_ftp", getSpeedText(ftpData != null ? ftpData.getAvgAppUpSpeed() : mResult.huav==Result.DEFAULT_VALUE?0:mResult.huav));
		shareSpeed = shareSpeed.replace("@d_ftp", getSpeedText(ftpData != null ? ftpData.getAvgAppDownSpeed() : mResult.hdav==Result.DEFAULT_VALUE?0:mResult.hdav));
		shareSpeed = shareSpeed.replace("@ping", (pingData != null ? pingData.getAvgDelay() : mResult.pavd==Result.DEFAULT_VALUE?0:mResult.pavd) + "ms");
		shareContent.setContent(shareSpeed);
	}

	/**
	 * 速度值显示
	 * 
	 * @param mSpeed
	 *            速度值
	 * @return 速度值+单位
	 */
	public String getSpeedText(double mSpeed) {

		// Input is in Kbps; values of 1024 or more are scaled, so 2048 gives "2.00Mbps" and 512.5
		// gives "512.50Kbps".
		String loadStr;

		if (mSpeed >= 1024) {
			loadStr = df.format((mSpeed / 1024)) + "Mbps";
		} else {
			loadStr = df.format(mSpeed) + "Kbps";
		}
		return loadStr;
	}


	/**
	 * 微信分享
	 * 
	 * @param shareContent
	 *            分享内容
	 */
	private void toWeChatShare(ShareContent shareContent) {
		// Registration comes before sending the content.
		ShareWXFriendsUtils.regToWx(this);
		ShareWXFriendsUtils.handShareContent(this, shareContent, ShareDialogUtil.G3_TEST_SHARE_INDEX);
	}

	private void toWeiBoShare(ShareContent shareContent) {
		// The menu ids for this share index travel with the content to ShareEditActivity.
		String[] menuIds = ShareDialogUtil.getShareMenuId(ShareDialogUtil.G3_TEST_SHARE_INDEX);
		Intent intent = new Intent(NewReportActivity.this, ShareEditActivity.class);
		intent.putExtra("ShareContent", shareContent);
		intent.putExtra("MenuId", menuIds);
	    startActivity(intent);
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
	
	private void showLocationAndNetwork(double lng,double lat){
 		jwd.setText(String.valueOf(djwdu.format(lng))+","+String.valueOf(djwdu.format(lat)));
 		// Shows "WIFI" only when a Result exists and is flagged; otherwise the name comes from
 		// netWorkType.
 		if(mResult!=null&&mResult.isWifi){
 			state.setText("WIFI");
 		}else{
 			state.setText(com.brinetor.mobile.ep.util.MobileUtil.getNetworkTypeName(netWorkType));
 		}
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    // Analytics pause and resume calls are kept paired with the lifecycle.
	    UmengUtils.onPause(this);
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    UmengUtils.onResume(this);
	}
	
}
