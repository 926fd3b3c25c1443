/*
 * Shows one redeemed gift, passed in through the launching intent's "data" extra, and lets the
 * user share it or delete it. initData reads the gift into a field, fills the text views, starts
 * image loads for the code image and the first gallery image, and builds the action-bar buttons.
 * Sharing, deleting and the delete button's visibility all read that field, so they depend on
 * initData having run. A share choice goes to WeChat or to an edit screen depending on its way
 * number. Deleting sends a request and, on success, returns RESULT_OK and finishes.
 */
package com.brinetor.mobile.points;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.DialogUtils;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.ShareWXFriendsUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ShareEditActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.dialog.ShareDialogUtil;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.points.comm.DeleteGiftReqBean;
import com.brinetor.mobile.wom.points.comm.GiftInfoResBean;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

@ContentViewById(R.layout.activity_take_gifts)
public class TakeGiftsActivity extends BaseActivity {
	protected static final String TAG = TakeGiftsActivity.class.getSimpleName();

	@ViewById(R.id.ui_actionbar_home)
	UIActionBar mUIActionBar;
	@ViewById(R.id.gift_imgview)
	ImageView giftImgview;
	@ViewById(R.id.gift_name_tv)
	TextView giftNameTv;

	@ViewById(R.id.points_tv)
	TextView pointsTv;

	@ViewById(R.id.time_tv)
	TextView timeTv;

	@ViewById(R.id.the_ways_tv)
	TextView theWaysTv;

	@ViewById(R.id.rq_code_imgview)
	ImageView reCodeImageView;

	@ViewById(R.id.serial_number_tv)
	TextView serialNumberTv;

	@ViewById(R.id.gift_description_tv)
	TextView giftDescrTv;

	@ViewById(R.id.recieve_time_tv)
	TextView recieveTimeTv;

	@ViewById(R.id.slidingDrawer)
	SlidingDrawer slidingDrawer;
	@ViewById(R.id.drawer_notice_tv)
	TextView drawerNoticeTv;

	/**
	 * The gift on display, null until initData assigns it; later methods dereference it without a
	 * check.
	 */
	private GiftInfoResBean data;

	/**
	 * Built on the first share tap and reused for later taps.
	 */
	private Dialog shareDialog;
	/**
	 * Created only when the gift's state is not 2; otherwise it stays null and no delete button
	 * exists to show it.
	 */
	private Dialog deleteDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle(getResources().getString(R.string.gifts_detail_info));
	}

	/**
	 * Shared by both image loads: the default drawable is the placeholder and the failure image,
	 * results are cached in memory and on disk, and a corner radius of 0 draws square images.
	 */
	DisplayImageOptions options = null;

	@Override
	public void initData() {
		super.initData();

		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default).cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(0)).build();
		// A missing extra leaves data null, so the next line would throw a NullPointerException.
		data = (GiftInfoResBean) getIntent().getSerializableExtra("data");

		giftNameTv.setText(data.name);
		// For example, exchangePoints 200 displays as "200 点券".
		pointsTv.setText(data.exchangePoints + " 点券");
		// A null or empty exchange time leaves whatever text the layout gives timeTv.
		if (!TextUtils.isEmpty(data.exchangeTime)) {
			timeTv.setText(data.exchangeTime);
		}
		theWaysTv.setText(data.delivery);

		setRQImage();
		serialNumberTv.setText("流水号：" + data.fn);
		giftDescrTv.setText(data.giftDescr);
		// Any state other than 2 shows the use time, for example "已于" + useTime + "使用", and also
		// enables the delete button in setBarRightAction.
		if (data.state != 2) {
			recieveTimeTv.setText("已于" + data.useTime + "使用");
			recieveTimeTv.setVisibility(View.VISIBLE);
		}

		setBarRightAction();
		// A null imgList would throw here, and an empty list leaves the gift image unset.
		setImagePager(data.imgList);
	}

	private void setRQImage() {
		// A failed load logs the reason and falls back to the default image. A cancelled load
		// calls this method again, so the image is requested anew after each cancellation.
		imageLoader.displayImage(data.rqCodeImgUrl, reCodeImageView, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				switch (failReason.getType()) {
				case IO_ERROR:
					message = "Input/Output error";
					break;
				case DECODING_ERROR:
					message = "Image can't be decoded";
					break;
				case NETWORK_DENIED:
					message = "Downloads are denied";
					break;
				case OUT_OF_MEMORY:
					message = "Out Of Memory error";
					break;
				case UNKNOWN:
					message = "Unknown error";
					break;
				default:
					break;
				}
				// For a failure type not named in the switch, message is still null when it is
				// logged.
				MLog.e(TAG, message);
				reCodeImageView.setImageResource(R.drawable.img_default);

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}

			// Retry the load when it was cancelled
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				setRQImage();
			}
		});
	}

	/**
	 * 设置礼品相册
	 */
	private void setImagePager(List<String> imgList) {
		// Only the first URL is displayed; the others are ignored.
		if (imgList.size() > 0) {
			setGiftImageView(imgList.get(0));
		}
	}

	private void setGiftImageView(final String imgUrl) {
		imageLoader.displayImage(imgUrl, giftImgview, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				switch (failReason.getType()) {
				case IO_ERROR:
					message = "Input/Output error";
					break;
				case DECODING_ERROR:
					message = "Image can't be decoded";
					break;
				case NETWORK_DENIED:
					message = "Downloads are denied";
					break;
				case OUT_OF_MEMORY:
					message = "Out Of Memory error";
					break;
				case UNKNOWN:
					message = "Unknown error";
					break;
				default:
					break;
				}
				MLog.e(TAG, message);
				giftImgview.setImageResource(R.drawable.img_default);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}

			// Retry the load when it was cancelled
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				setGiftImageView(imgUrl);
			}
		});
	}

	@Override
	public void addListener() {

		// Opening the drawer hides the notice and the points text, and closing it shows them
		// again, so the two views never overlap the drawer content.
		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				drawerNoticeTv.setVisibility(View.INVISIBLE);
				pointsTv.setVisibility(View.INVISIBLE);

			}
		});
		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				drawerNoticeTv.setVisibility(View.VISIBLE);
				pointsTv.setVisibility(View.VISIBLE);
			}
		});
	}

	private void setBarRightAction() {
		UIActionBar.ActionList actionList = new UIActionBar.ActionList();

		actionList.add(new UIActionBar.Action() {

			@Override
			public void performAction(View view) {
				// Each tap is counted under the key "1.5.3" before the dialog appears, and it is
				// logged again through DBUtil after show().
				HbDataBaseHelper.incrementCount(TakeGiftsActivity.this, "1.5.3");

				if (shareDialog == null) {
					shareDialog = ShareDialogUtil.init(TakeGiftsActivity.this, 2,
							ShareDialogUtil.MY_GIFT_SHARE_INDEX,

							new ShareDialogUtil.ShareWayListener() {

								@Override
								public void shareWay(ShareContent content) {
									if (content == null) {
										MyToast.show(TakeGiftsActivity.this, R.string.share_faild, Toast.LENGTH_SHORT);
									} else {
										// Way 1 goes to WeChat. Ways 2 and 3 both open the share
										// edit screen. Any other value does nothing.
										switch (content.getWay()) {
										case 1:
											toWeChatShare(content);
											break;
										case 2:
										case 3:
											toWeiBoShare(content);
											break;
										default:
											break;
										}

									}
								}
							});
				}
				shareDialog.show();
				DBUtil.saveClickLog("1.5.3");

			}

			@Override
			public int getDrawable() {
				return R.drawable.p_share_img;
			}
		});
		// This uses the same state rule as the use-time label, so only gifts that show a use time
		// can be deleted.
		if (data.state != 2) {

			View brdialogView = LayoutInflater.from(this).inflate(R.layout.dialog_prompts_comfirm, null);
			ImageButton colseIBtn = (ImageButton) brdialogView.findViewById(R.id.close_wlan_dialog);
			TextView msgText = (TextView) brdialogView.findViewById(R.id.msg_text);
			msgText.setText("您确定要删除该礼品？");
			Button comfirmBtn = (Button) brdialogView.findViewById(R.id.comfirm_btn);
			// The dialog wraps the inflated confirm view, so the buttons found above belong to it.
			deleteDialog = DialogUtils.getDialog(this, brdialogView, deleteDialog);
			actionList.add(new UIActionBar.Action() {

				@Override
				public void performAction(View view) {
					deleteDialog.show();
				}

				@Override
				public int getDrawable() {
					return R.drawable.p_delete_img;
				}
			});

			comfirmBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// deleteMyGift shows its loading dialog before this confirm dialog is
					// dismissed.
					deleteMyGift();
					deleteDialog.dismiss();
				}
			});
			colseIBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteDialog.dismiss();
				}
			});

		}
		// Actions are added in list order: share always comes first, and delete comes second when
		// it is present.
		mUIActionBar.addRightAction(actionList);

	}

	private void toWeiBoShare(ShareContent shareContent) {
		buildShareContent(shareContent);
		// The menu ids for the gift share index travel with the content to ShareEditActivity.
		String[] menuIds = ShareDialogUtil.getShareMenuId(ShareDialogUtil.MY_GIFT_SHARE_INDEX);

		Intent intent = new Intent(this, ShareEditActivity.class);
		intent.putExtra("ShareContent", shareContent);
		intent.putExtra("MenuId", menuIds);
		startActivity(intent);
	}

	private void toWeChatShare(ShareContent shareContent) {
		buildShareContent(shareContent);
		// The app registers with WeChat before the content is passed on for sharing.
		ShareWXFriendsUtils.regToWx(this);
		ShareWXFriendsUtils.handShareContent(this, shareContent, ShareDialogUtil.MY_GIFT_SHARE_INDEX);
	}

	private void buildShareContent(ShareContent shareContent) {
		String content = shareContent.getContent();
		content = content.replace("@gift", data.name);
		shareContent.setContent(content);
	}

	private void deleteMyGift() {
		LoadingDialog.showDialog(this);
		DeleteGiftReqBean reqBean = new DeleteGiftReqBean();
		UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(this);
		// The server identifies the gift by the stored phone number together with the gift's
		// serial number fn.
		reqBean.num = userInfo.getPhoneNumber();
		reqBean.fn = data.fn;
		HttpTools.addRequest(this, reqBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String data, int resultCode) {
				LoadingDialog.dismissDialog(TakeGiftsActivity.this);
				BaseResponseBean res = new BaseResponseBean(data);
				MyToast.show(TakeGiftsActivity.this, res.getMessage());
				// The server message is shown whether or not the delete worked. Only a success
				// sets RESULT_OK and closes the screen; a failure leaves the gift on display.
				if (res.isSuccess()) {
					TakeGiftsActivity.this.setResult(RESULT_OK, new Intent());
					TakeGiftsActivity.this.finish();
				}

			}

			@Override
			public void onErrorResponse(VolleyError erro, int resultCode) {
				// On a network failure the screen stays open and no result is set.
				MyToast.show(TakeGiftsActivity.this, "网络链接失败");
				LoadingDialog.dismissDialog(TakeGiftsActivity.this);
			}
		});
		
	}

	@Override
	protected void onResume() {
		// Umeng's session tracking runs before the superclass resume, and onPause follows the same
		// order.
		UmengUtils.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
	}
}
