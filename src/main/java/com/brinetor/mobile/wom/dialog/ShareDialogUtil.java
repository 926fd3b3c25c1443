/*
 * Builds a share dialog with three target buttons and maps a screen index to the menu ids used to
 * count share clicks. init inflates the layout and wraps it with DialogUtils.getDialog. It then
 * gives each button a handler that dismisses the dialog, increments a counter for one menu id
 * through HbDataBaseHelper, builds content with ShareContentUtils for the given type and target,
 * and hands that content to the listener.
 */
package com.brinetor.mobile.wom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brinetor.mobile.utils.DialogUtils;
import com.brinetor.mobile.utils.ShareContentUtils;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;

public class ShareDialogUtil {

	//menuId为一个 menuId数组。
	public static final  String[] SET_SHARE = {"1.1.1.3.1", "1.1.1.3.2", "1.1.1.3.3"};//设置-推荐给好友
	/**
	 * Each array holds three ids in a fixed order: index 0 is counted for weixinBtn, 1 for sinaBtn
	 * and 2 for txWeiboBtn.
	 */
	public static final  String[] MY_GIFT_SHARE = {"1.5.3.1", "1.5.3.2", "1.5.3.3"};//我的礼品-分享app
	public static final  String[] G3_TEST_SHARE = {"2.0.2.3.1", "2.0.2.3.2", "2.0.2.3.3"};//3G测速分享
	public static final  String[] TEST_DETAIL_SHARE = {"2.0.2.2.1", "2.0.2.2.2", "2.0.2.2.3"};//测速明细
	public static final  String[] GIFT_EXCHANGE_SHARE={"1.5.4.1.1", "1.5.4.1.2", "1.5.4.1.3"};//兑换礼品
	public static final  String[] JOB_SHARE={"1.6.3.1","1.6.3.2","1.6.3.3"};//任务列表-分享app
	public static final  String[] JOB_REWARD_SHARE={"1.6.4.1","1.6.4.2","1.6.4.3"};//任务列表-分享就赢返话费
	public static final  String[] BROADBAND_SHARE={"2.0.3.1.1","2.0.3.1.2","2.0.3.1.3"};//宽带上网分享
	/**
	 * These indexes, 1 to 8, pick an array in getShareMenuId.
	 */
	public static final int SET_SHARE_INDEX = 1;//设置
	public static final int MY_GIFT_SHARE_INDEX = 2;//我的礼品
	public static final int G3_TEST_SHARE_INDEX = 3;//3G测速
	public static final int TEST_DETAIL_SHARE_INDEX = 4;//测速明细
	public static final int GIFT_EXCHANGE_SHARE_INDEX=5;//兑换礼品
	public static final int JOB_SHARE_INDEX=6;//任务列表-分享app
	public static final int JOB_REWARD_SHARE_INDEX=7;//任务列表-分享就赢返话费
	public static final int BROADBAND_SHARE_INDEX=8;//宽带上网分享
	
	/**
	 * Any index outside the eight constants returns null.
	 */
	public static String[] getShareMenuId(int shareIndex){
		switch (shareIndex) {
			case SET_SHARE_INDEX:
				return SET_SHARE;
			case MY_GIFT_SHARE_INDEX:
				return MY_GIFT_SHARE;
			case G3_TEST_SHARE_INDEX:
				return G3_TEST_SHARE;
			case TEST_DETAIL_SHARE_INDEX:
				return TEST_DETAIL_SHARE;
			case GIFT_EXCHANGE_SHARE_INDEX:
				return GIFT_EXCHANGE_SHARE;
			case JOB_SHARE_INDEX:
				return JOB_SHARE;
			case JOB_REWARD_SHARE_INDEX:
				return JOB_REWARD_SHARE;
			case BROADBAND_SHARE_INDEX:
				return BROADBAND_SHARE;
			default:
				return null;
		}
	}
	
	public interface ShareWayListener{
		/**
		 * 分享内容
		 * @param shareContent 要分享的内容
		 */
		public void shareWay(ShareContent shareContent);
	}
	public interface ResponseListener{
		public void sendMessage(Message msg);
	}
	/**
	 * shareIndex must be one of the index constants because every click handler indexes into the
	 * array it selects; type is passed through unchanged to getShareContent, and shareWayListener
	 * must not be null.
	 */
	public static Dialog init(final Context context, final int type, int shareIndex,final ShareWayListener shareWayListener){
		View shareView=LayoutInflater.from(context).inflate(R.layout.cell_set_share_dialog, null);
		final ShareContentUtils mShareUtil = new ShareContentUtils(context);
		final Dialog shareDialog=DialogUtils.getDialog(context, shareView,null);
		ImageButton closeBtn=(ImageButton) shareView.findViewById(R.id.close_share_dialog);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});
		LinearLayout	txWeiboBtn = (LinearLayout) shareView.findViewById(R.id.share_weibo_btn);//腾讯微博
		LinearLayout	weixinBtn = (LinearLayout) shareView.findViewById(R.id.share_weixin_btn);//微信
		LinearLayout	sinaBtn = (LinearLayout) shareView.findViewById(R.id.share_sina_btn);//新浪微博
		// Resolved once here and shared by all three handlers.
		final String[] menuIds =getShareMenuId(shareIndex);
		txWeiboBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				// Each handler records its menu id before the content is built, so the click is
				// counted before the listener runs; here id index 2 pairs with target code 3.
				HbDataBaseHelper.incrementCount(context,menuIds[2]);
				//1.表示微信分享，2，微博分享，3：腾讯微博
				ShareContent sc=mShareUtil.getShareContent(type, 3);
				shareWayListener.shareWay(sc);
			}
		});
		
		weixinBtn.setOnClickListener(new View.OnClickListener() {	
		
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				// Id index 0 pairs with target code 1.
				HbDataBaseHelper.incrementCount(context,menuIds[0]);
				//1.表示微信分享，2，微博分享，3：腾讯微博
				ShareContent sc=mShareUtil.getShareContent(type, 1);
				shareWayListener.shareWay(sc);
			}
		});
		sinaBtn.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				// Id index 1 pairs with target code 2.
				HbDataBaseHelper.incrementCount(context,menuIds[1]);
			//1.表示微信分享，2，微博分享，3：腾讯微博
				ShareContent sc=mShareUtil.getShareContent(type, 2);
				shareWayListener.shareWay(sc);

			}
		});
		return shareDialog;
	}
}
