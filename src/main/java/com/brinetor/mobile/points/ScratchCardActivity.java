/*
 * Runs a scratch card for one gift passed in the "data" extra. The DrawEraser covers the prize
 * name, and each time the user stops scratching, isScratchSuccess samples 16 points over the name
 * on the cover bitmap. Once enough are cleared, openScratch reports the scratch to the server and
 * hides the cover. When the card was a no-win that allows another go, the button buys a new card
 * through exchangeNewScratchCard. That call rewrites the shared GiftData and calls setUiData again
 * to reset the cover.
 */
package com.brinetor.mobile.points;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.points.bean.GiftData;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.points.comm.ExchangeGiftReqBean;
import com.brinetor.mobile.wom.points.comm.ExchangeGiftResBean;
import com.brinetor.mobile.wom.points.comm.ScratchCardReqBean;
import com.brinetor.mobile.wom.points.comm.ScratchCardResBean;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.rensalia.power.mobileservice.log.MLog;

/**
 * 刮刮卡界面
 */
@ContentViewById(R.layout.activity_scratchcard)
public class ScratchCardActivity extends BaseActivity {
	protected static final String TAG = ScratchCardActivity.class.getSimpleName();
	@ViewById(R.id.ui_actionbar)
	UIActionBar mUIActionBar;
	
	@ViewById(R.id.winningName)
	TextView winningName;
	@ViewById(R.id.eraser)
	DrawEraser drawEraser;
	@ViewById(R.id.more_buton)
	Button moreButton;
	private UserInfoSharedPreferences userInfo;
	private Context mContext;
	
	/**
	 * Filled from a successful exchange reply; nothing in this class reads them.
	 */
	public String nowPoints;
	public String nowNum;
	
	/**
	 * Taken from the intent in initData and changed in place by exchangeNewScratchCard, so later
	 * scratch requests use the new card's values.
	 */
	private GiftData data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	public void initComponents() {
		super.initComponents();
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle("刮刮卡");
	}

	@Override
	public void initData() {
		super.initData();
		data = (GiftData) getIntent().getSerializableExtra("data");
		userInfo = new UserInfoSharedPreferences(this);
		setUiData();
	}
	
	/**
	 * Rebuilds the card from data. The buy-again button is always hidden here and shown only after
	 * a qualifying scratch. State 2 hides the cover; any other state shows it, turns erasing on
	 * and restores it.
	 */
	private void setUiData(){
		moreButton.setVisibility(View.GONE);
	
		// exi is the price text shown on the buy-again button.
		moreButton.setText("花" + data.exi + "点券再来一张");
		if(data.state == 2){
			//隐藏
			drawEraser.setVisibility(View.GONE);
		} else {
			//可以刮
			drawEraser.setVisibility(View.VISIBLE);
			isOverrideTouch = false;
			drawEraser.setEnableEraser(true);
			//可以恢复橡皮擦
			drawEraser.restore();
		}
	
		winningName.setText(data.awardName);
	}
	@Override
	public void addListener() {
		super.addListener();
		drawEraser.setOnStopEraserListener(new DrawEraser.OnStopEraserListener() {
			@Override
			public void onStopEraser() {
				// Called each time the user lifts off the cover; the server is contacted only
				// after the sampling test passes.
				if(isScratchSuccess()){
					openScratch();
				}
			}
		});
		moreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exchangeNewScratchCard();
			}
		});
	}
	/**
	 * Keeps repeated stop-eraser events from sending the scratch report more than once while one
	 * is pending.
	 */
	public boolean isRequestting = false;
	private synchronized void openScratch(){
		if(!isRequestting){
			isRequestting = true;
			LoadingDialog.showDialog(this);
			ScratchCardReqBean reqbean = getScratchCardReqBean();
			HttpTools.addRequest(this,reqbean,new HttpTools.ResponseListener() {
				
				@Override
				public void onResponse(String response, int code) {
					LoadingDialog.dismissDialog(ScratchCardActivity.this);
					MLog.d(TAG, response);
					ScratchCardResBean result = new ScratchCardResBean(response);
					if(result.isSuccess()){
						drawEraser.setVisibility(View.GONE);
						
						if(data.winType == 0 && data.obt == 2){
							//刮到了谢谢惠顾并可以再刮一
							moreButton.setVisibility(View.VISIBLE);
						}
							
					} else {
						MyToast.show(mContext, result.getMessage());
					}
					// Cleared only after the reply is handled, so another report can follow a
					// failed one.
					isRequestting = false;
				}
				
				@Override
				public void onErrorResponse(VolleyError erro, int code) {
					LoadingDialog.dismissDialog(ScratchCardActivity.this);
					MyToast.show(mContext, "服务器连接失败！");
					isRequestting = false;
				}
			});
		}
	}
	
	/**
	 * Builds the report for the current card. A null winId is sent as an empty string, and points
	 * are sent only when winType is 3.
	 */
	private ScratchCardReqBean getScratchCardReqBean(){
		ScratchCardReqBean reqbean = new ScratchCardReqBean();
		reqbean.num = userInfo.getPhoneNumber();
		reqbean.fn = data.fn;
		reqbean.type = data.winType;
		reqbean.id = data.winId == null ? "" : data.winId;
		reqbean.pts = data.winType == 3 ? data.winPoints : "" ;
		reqbean.excid = data.excid;
		return reqbean;
	}
	
	private void exchangeNewScratchCard(){
		//兑换一张新的刮刮卡
		LoadingDialog.showDialog(this);
		ExchangeGiftReqBean req = new ExchangeGiftReqBean();
		req.num = userInfo.getPhoneNumber();
		req.pid = data.id;
		req.excid = data.excid;
		// Type 3 is the exchange type used here for buying another scratch card.
		req.type = 3;
		HttpTools.addRequest(this, req, new HttpTools.ResponseListener() {
			
			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(ScratchCardActivity.this);
				ExchangeGiftResBean result = new ExchangeGiftResBean(response);
				if(result.isSuccess()){
					//更新
					data.fn = result.fn;
					data.winType = result.type;
					data.winId = result.id;
					data.awardName = result.name;
					data.winPoints = result.winPoints;
					// State 1 is not 2, so the setUiData call below shows the cover again and
					// restores it for the new card.
					data.state = 1;
					nowPoints = result.nowPoints;
					nowNum = result.nowNum;
					setUiData();
				} else {
					MyToast.show(mContext, result.getMessage());
				}
				
			}
			
			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(ScratchCardActivity.this);
				MyToast.show(ScratchCardActivity.this, "网络连接失败");
			}
		});
	}
	/**
	 * Sample points, 16 rows of {x, y}, built on the first call of isScratchSuccess and then
	 * reused.
	 */
	private int[][] point = null;
	/**
	 * Places a 4×4 grid at fifths of the prize name's size, offset so the name sits centred in the
	 * cover. Example: with a 600×300 cover and a 250×100 name, xU=50, yU=20, startX=175 and
	 * startY=100, so x is 225, 275, 325 or 375 and y is 120, 140, 160 or 180.
	 */
	public void inintPoint(){
		//初始化4*4的点
		point = new int[16][2];
		//画板的宽
		int dw = drawEraser.getWidth();
		//画板的高
		int dh = drawEraser.getHeight();
		//中奖名称的宽
		int tw = winningName.getWidth();
		//中奖名称的高
		int th = winningName.getHeight();
		//每二个定位点的距离
		int xU = tw / 5;
		int yU = th / 5;
		int startX = (dw - tw)/2;
		int startY = (dh - th)/2;
		int count = 0;
		for(int i = 1;i<=4;i++){
			for(int j = 1;j<=4;j++){
				point[count][0] = xU * i + startX;
				point[count][1] = yU * j + startY;
				count ++;
			}
		}
	}
	/**
	 * Counts fully transparent pixels of the cover bitmap at the 16 sample points. It returns
	 * false when the bitmap is missing or recycled.
	 */
	public boolean isScratchSuccess(){
		if (point == null) {
			inintPoint();
		}
		Bitmap cacheBitmap = drawEraser.getCoverBitmap();
		if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
			int count = 0;
			for(int i = 0;i<16;i++){
				int color = cacheBitmap.getPixel(point[i][0], point[i][1]);
				if(color == Color.TRANSPARENT){
					count ++;
				}
			}
			Log.d(TAG, "count=" + count);
			// More than 10 means at least 11 of the 16 points must be cleared; 10 cleared points
			// still return false.
			if(count>10){
				//刮开的定位点超过10个，认为刮开了
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	@Override
	public void onBackPressed() {

		// Returns RESULT_OK with an empty intent to whichever screen opened this one.
		Intent intent = new Intent();
		this.setResult(RESULT_OK, intent);
		
		System.gc();
		super.onBackPressed();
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
