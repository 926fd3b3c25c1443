/*
 * Shows one gift's details, counts down until it can be exchanged, sends the exchange request and
 * then offers sharing from a result dialog. startExchangeGiftActivity fetches the gift info and
 * passes it in as the serializable "data" extra. initComponents sizes the image area and builds
 * the dialog, and initData fills the labels and starts the countdown. refreshTime reschedules
 * itself through the handler once a second, and onDestroy removes the pending tick. exchangeGift
 * posts the request, and exchangeResult updates the labels and opens the dialog whose share
 * buttons addListener wired.
 */
package com.brinetor.mobile.points;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.points.adapter.ImagePagerAdapter;
import com.brinetor.mobile.utils.DialogUtils;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.ShareContentUtils;
import com.brinetor.mobile.utils.ShareWXFriendsUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ShareEditActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.dialog.ShareDialogUtil;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.points.comm.ExchangeGiftReqBean;
import com.brinetor.mobile.wom.points.comm.ExchangeGiftResBean;
import com.brinetor.mobile.wom.points.comm.GiftInfoReqBean;
import com.brinetor.mobile.wom.points.comm.GiftInfoResBean;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.List;

/**
 * 兑换礼品
 */
@ContentViewById(R.layout.activity_exchange_gift)
public class ExchangeGiftActivity extends BaseActivity{
	
	protected static final String TAG = ExchangeGiftActivity.class.getSimpleName();

	@ViewById(R.id.ui_actionbar_home)
	UIActionBar mUIActionBar;
	@ViewById(R.id.img_pager)
	ViewPager imgPager;
	/**
	 * Milliseconds per unit, used by getRemainTime to split a duration into days, hours, minutes
	 * and seconds.
	 */
	private static long DAY_TIME = 1000 * 60 * 60 * 24;
	private static long HOUR_TIME = 1000 * 60 * 60;
	private static long MIN_TIME = 1000 * 60;
	private static long SECOND_TIME = 1000;
	@ViewById(R.id.gift_name_tv)
	TextView giftNameTv;
	@ViewById(R.id.gift_count_tv)
	TextView giftCountTv;
	@ViewById(R.id.gift_points_tv)
	TextView giftPointsTv;
	@ViewById(R.id.obt_way_text)
	TextView obtWayTv;
	@ViewById(R.id.gift_descr_tv)
	TextView giftDescrTv;
	@ViewById(R.id.remainder_time_tv)
	TextView remainderTimeTv;
	@ViewById(R.id.countdown_ll)
	LinearLayout countDownLL;
	@ViewById(R.id.img_layer)
	RelativeLayout imgLayer;
	@ViewById(R.id.time_tips_tv)
	TextView timeTipTv;
	@ViewById(click="exchangeGift",value=R.id.exchange_btn)
	Button exchangeButton;
	@ViewById(R.id.page_dot_layer)
	LinearLayout pageDotLayer;
	/**
	 * Index of the page whose dot is highlighted; also the page the pager opens on.
	 */
	private int currentPage = 0;
	
	
	/**
	 * Wall-clock time of the previous countdown step, so each step subtracts the real elapsed time
	 * rather than assuming exactly 1000 ms passed.
	 */
	private long lastTime;
	private Dialog resultDialog;
	private TextView remaiderPointsTv;
	private LinearLayout txWeiboBtn;
	private LinearLayout weixinBtn;
	private LinearLayout sinaBtn;
	private ShareContentUtils mShareUtil;
	private String[] menuIds;
	View resultView;
	/**
	 * Mutated in place: refreshTime decrements countdown, and exchangeGift reads its ids.
	 */
	GiftInfoResBean giftInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	/**
	 * Builds the result dialog here because initShareButtonsListener, called from addListener,
	 * needs the share-button fields it sets.
	 */
	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle("礼品详情");
		initAdPagerParams();
		initResultDialog();
		setGestureFinish(false);
	}
	
	private void initAdPagerParams() {
		DisplayMetrics dm = MobileInfoUtils.getDisplayMetrics(this);
		ViewGroup.LayoutParams params = imgLayer.getLayoutParams();
		// Image area keeps a 8:5 ratio to screen width, e.g. 1080 px wide gives 675 px tall.
		params.height = dm.widthPixels * 5 / 8;
		imgLayer.setLayoutParams(params);
	}
	
	@Override
	public void initData() {
		super.initData();
		mShareUtil = new ShareContentUtils(this);
		giftInfo = (GiftInfoResBean)this.getIntent().getSerializableExtra("data");
		// Without the extra the screen stays empty and no countdown is started.
		if(giftInfo == null){
			return ;
		}
		giftNameTv.setText(giftInfo.name);
		// A remainderCount of -1 clears the label instead of showing a number.
		if(giftInfo.remainderCount != -1){
			giftCountTv.setText("剩余："+giftInfo.remainderCount);
		}else{
			giftCountTv.setText("");
		}
		giftPointsTv.setText(giftInfo.exchangePoints+"点券");
		obtWayTv.setText(giftInfo.delivery);
		giftDescrTv.setText(giftInfo.giftDescr);
		// Set just before the first refreshTime so its elapsed time is near zero and the full
		// countdown is shown.
		lastTime = System.currentTimeMillis();
		refreshTime();
		setImagePager(giftInfo.imgList);
	}

	public void setImagePager(List<String> imgUrls){
		imgPager.setAdapter(new ImagePagerAdapter(this,imgUrls,imageLoader));
		imgPager.setCurrentItem(currentPage);
		// With one image generatePageDot adds no dots, and setPageDotImage then does nothing
		// because of its bounds checks, yet the empty layer is still made visible.
		if(imgUrls.size()>0){
			generatePageDot(imgUrls.size());
			setPageDotImage(currentPage);
			pageDotLayer.setVisibility(View.VISIBLE);
		}else{
			pageDotLayer.setVisibility(View.GONE);
		}
	}
	
	public void generatePageDot(int count) {
		// Clearing first keeps repeated calls from piling up dots; a count of 0 or 1 leaves the
		// layer empty.
		pageDotLayer.removeAllViews();
		if (count > 1) {
			for (int i = 0; i < count; i++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(4, 4, 4, 8);
				ImageView view = (ImageView) LayoutInflater.from(this).inflate(R.layout.cell_page_dot_item, null);
				view.setLayoutParams(lp);
				pageDotLayer.addView(view);
			}
		}
	}
	
	/**
	 * Message 1 is the countdown tick; the handler is created with the activity, so ticks run on
	 * the main thread where views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				refreshTime();
				break;
			}
		};
	};
	
	/**
	 * Returns false only when countdown was already 0 on entry. Example: countdown 5000 and 1000
	 * ms elapsed leaves 4000, shows "4秒", disables the button and schedules another tick.
	 */
	public boolean refreshTime(){
		boolean counting = true;
		if(giftInfo.countdown != 0){
			long now = System.currentTimeMillis();
			long elapsed = now - lastTime;
			lastTime = now;
			long remainingTime = 0L;
			remainingTime =giftInfo.countdown - elapsed;
			giftInfo.countdown = remainingTime;
			// The last second counts as finished: 900 ms left enables the button and zeroes the
			// countdown, and no further tick is scheduled.
			if (remainingTime <= SECOND_TIME) {
				// 倒计时已经为0，兑换按钮可用
				setExchangeButtonEnable(true);
				giftInfo.countdown = 0;
			} else {
				// 倒计时不为0，兑换按钮不可用
				setExchangeButtonEnable(false);
				remainderTimeTv.setText(getRemainTime(remainingTime));
				handler.sendEmptyMessageDelayed(1, 1000);
			}
		}else{
			setExchangeButtonEnable(true);
			giftInfo.countdown = 0;
			counting=false;
		}
		return counting;
	}
	
	private void setExchangeButtonEnable(boolean enable){
		exchangeButton.setEnabled(enable);
		// INVISIBLE rather than GONE keeps the countdown row's space so the layout does not shift.
		countDownLL.setVisibility(enable?View.INVISIBLE:View.VISIBLE);
		if(enable){
			exchangeButton.setBackgroundResource(R.drawable.blue_btn_bg);
		}else{
			exchangeButton.setBackgroundResource(R.drawable.gray_btn_bg);
		}
	}
	
	/**
	 * Comparisons are strict, so an exact unit falls to the next one: exactly 86,400,000 ms prints
	 * "24小时", and 60,000 ms prints "60秒". Example: 90,062,000 ms gives "1天1小时1分2秒"; leftover
	 * milliseconds are dropped, and values of 1000 ms or less give an empty string.
	 */
	private String getRemainTime(long remainingTime){
		String remainTime="";
		if (remainingTime > DAY_TIME) {
			long day = remainingTime / DAY_TIME;
			if (day > 0) {
				remainTime+=""+day+"天";
			}

			remainingTime = remainingTime % DAY_TIME;
		}
		if (remainingTime > HOUR_TIME) {
			long hour = remainingTime / HOUR_TIME;
			if (hour > 0) {
				remainTime+=""+hour+"小时";
			}

			remainingTime = remainingTime % HOUR_TIME;
		}
		if (remainingTime > MIN_TIME) {
			long min = remainingTime / MIN_TIME;
			if (min > 0) {
				remainTime+=""+min+"分";
			}

			remainingTime = remainingTime % MIN_TIME;
		}
		if (remainingTime > SECOND_TIME) {
			long second = remainingTime / SECOND_TIME;
			if (second > 0) {
				remainTime+=""+second+"秒";
			}
		}
		return remainTime;
	}

	/**
	 * Inflated once and reused for every successful exchange; the close button only dismisses,
	 * while the view button opens the user's unused gifts for the stored phone number.
	 */
	private void initResultDialog(){
		resultView = LayoutInflater.from(this).inflate(R.layout.dialog_exchange_result, null);
		resultDialog = DialogUtils.getDialog(this, resultView, resultDialog);
		ImageButton closeBtn = (ImageButton)resultView.findViewById(R.id.close_dialog);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultDialog.dismiss();
			}
		});
		Button viewBtn = (Button)resultView.findViewById(R.id.view_btn);
		viewBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultDialog.dismiss();
				MyGiftsActivity.startMyGiftsActivity(ExchangeGiftActivity.this
						, new UserInfoSharedPreferences(ExchangeGiftActivity.this).getPhoneNumber(), MyGiftsActivity.TYPE_NOT_USED);
			}
		});
		// Kept in fields so exchangeResult and the share listeners can reach these views later.
		remaiderPointsTv = (TextView)resultView.findViewById(R.id.remaider_points_tv);
		txWeiboBtn = (LinearLayout) resultView.findViewById(R.id.share_weibo_btn);
		weixinBtn = (LinearLayout) resultView.findViewById(R.id.share_weixin_btn);
		sinaBtn = (LinearLayout) resultView.findViewById(R.id.share_sina_btn);
	}
	
	@Override
	public void addListener() {
		super.addListener();
		initShareButtonsListener();
		imgPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setPageDotImage(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	/**
	 * Greys the previous dot and whitens the new one; each index is checked against the child
	 * count, so currentPage changes only when a dot exists at position.
	 */
	private void setPageDotImage(int position){
		int count = pageDotLayer.getChildCount();
		if(currentPage<count){
			((ImageView)pageDotLayer.getChildAt(currentPage)).setImageResource(R.drawable.gray_dot);
		}
		if(position<count){
			((ImageView)pageDotLayer.getChildAt(position)).setImageResource(R.drawable.white_dot);
			currentPage = position;
		}
	}
	
	/**
	 * Each button bumps the counter for its menu id (WeChat index 0, Sina 1, Tencent Weibo 2),
	 * closes the dialog, then shares with way 1, 2 or 3.
	 */
	private void initShareButtonsListener(){
		menuIds = ShareDialogUtil.getShareMenuId(ShareDialogUtil.GIFT_EXCHANGE_SHARE_INDEX);
		txWeiboBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HbDataBaseHelper.incrementCount(ExchangeGiftActivity.this, menuIds[2]);
				resultDialog.dismiss();
				buildShare(3);
			}
		});

		weixinBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HbDataBaseHelper.incrementCount(ExchangeGiftActivity.this, menuIds[0]);
				resultDialog.dismiss();
				buildShare(1);
			}
		});

		sinaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				HbDataBaseHelper.incrementCount(ExchangeGiftActivity.this, menuIds[1]);
				resultDialog.dismiss();
				buildShare(2);
			}
		});
	}
	
	/**
	 * A null share content only shows a failure toast. Way 1 goes to WeChat; ways 2 and 3 both
	 * open ShareEditActivity, and any other value does nothing after the content is filled in.
	 */
	private void buildShare(int way){
		ShareContent sc = mShareUtil.getShareContent(5, way);
		if (sc == null) {
			MyToast.show(ExchangeGiftActivity.this, R.string.share_faild, Toast.LENGTH_SHORT);
		} else {
			buildShareContent(sc);
			switch(way){
				case 1:
					toWeChatShare(sc);
					break;
				case 2:
				case 3:
					toWeiBoShare(sc);
					break;
			}
		}
	}
	
	private void toWeiBoShare(ShareContent shareContent) {
		Intent intent = new Intent(this, ShareEditActivity.class);
		intent.putExtra("ShareContent", shareContent);
		// The whole menu id array is passed on, not just the chosen entry.
		intent.putExtra("MenuId", menuIds);
		startActivity(intent);
	}
	
	private void toWeChatShare(ShareContent shareContent){
		ShareWXFriendsUtils.regToWx(ExchangeGiftActivity.this);
		ShareWXFriendsUtils.handShareContent(this, shareContent,ShareDialogUtil.GIFT_EXCHANGE_SHARE_INDEX);
	}
	
	private void buildShareContent(ShareContent shareContent){
		String content = shareContent.getContent();
		// Fills the "@gift" placeholder in the share text with this gift's name.
		content = content.replace("@gift", giftInfo.name);
		shareContent.setContent(content);
	}
	
	/**
	 * Bound to the exchange button through the ViewById click attribute. The loading dialog shown
	 * here is dismissed in both callbacks, and excid and type come from values the static starter
	 * copied onto giftInfo.
	 */
	public void exchangeGift(View view){
		HbDataBaseHelper.incrementCount(this, "1.5.4");
		LoadingDialog.showDialog(this,false);
		ExchangeGiftReqBean bean = new ExchangeGiftReqBean();
		UserInfoSharedPreferences userP = new UserInfoSharedPreferences(this);
		bean.num = userP.getPhoneNumber();
		bean.pid = giftInfo.giftId;
		bean.excid = giftInfo.excid;
		bean.type = giftInfo.giftType;
		
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
			
			@Override
			public void onResponse(String response, int code) {
				// The click log is written for every response, successful or not, before the
				// result is checked.
				DBUtil.saveClickLog("1.5.4");
				LoadingDialog.dismissDialog(ExchangeGiftActivity.this);
				exchangeResult(new ExchangeGiftResBean(response));
			}
			
			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(ExchangeGiftActivity.this);
				MyToast.show(ExchangeGiftActivity.this, "服务器连接失败");
			}
		});
	}
	
	/**
	 * On success, flags the shared singleton that the unused-gift count changed, shows the
	 * remaining points in the dialog and updates the count label; nowNum is a string, so "-1" is
	 * compared as text and clears the label. On failure the server's message is toasted.
	 */
	private void exchangeResult(ExchangeGiftResBean bean){
		if(bean.isSuccess()){
			SingletonData.getInstance().notUsedGiftCountChanged=true;
			remaiderPointsTv.setText("点券剩余："+bean.nowPoints);
			if(!"-1".equals(bean.nowNum)){
				giftCountTv.setText("剩余："+bean.nowNum);
			}else{
				giftCountTv.setText("");
			}
			DBUtil.saveClickLog("1.5.4.1");
			resultDialog.show();
		}else{
			MyToast.show(this, bean.getMessage());
		}
	}

	@Override
	protected void onResume() {
		// Umeng is notified before the base class in both onResume and onPause.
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
		// The countdown ticks no more once the screen is gone.
		handler.removeMessages(1);
		super.onDestroy();
	}
	
	/**
	 * Fetches the gift info before opening the screen, so the activity only starts once the
	 * response reports success. The exchange id and gift type are copied from the request onto the
	 * response bean because exchangeGift later sends them back.
	 */
	public static void startExchangeGiftActivity(final Activity context,final GiftInfoReqBean bean){
		LoadingDialog.showDialog(context);
		HttpTools.addRequest(context, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int code) {
				MLog.d(TAG, "response="+response);
				LoadingDialog.dismissDialog(context);
				GiftInfoResBean result = new GiftInfoResBean(response);
				if(result.isSuccess()){
					result.excid=bean.exchangeId;
					result.giftType=bean.giftType;
					Intent intent = new Intent(context, ExchangeGiftActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("data", result); // 传递对象
					intent.putExtras(mBundle);
					context.startActivity(intent);
				}else{
					MyToast.show(context, result.getMessage());
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(context);
				MyToast.show(context, "服务器连接失败！");
			}
		});
	}
}
