/*
 * Adds a share button to the action bar of the inherited web view screen. Each tap counts "1.5.3",
 * builds the share dialog on the first tap only, and shows it. The chosen ShareContent is routed
 * by getWay: way 1 goes to toWeChatShare, ways 2 and 3 open ShareEditActivity, and other ways are
 * ignored. A null content shows a toast instead.
 */
package com.brinetor.mobile.broadband;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.ShareWXFriendsUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.ShareEditActivity;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.dialog.ShareDialogUtil;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.view.UIActionBar;

public class BroadBandWebViewActivity extends WebViewActivity {
	/**
	 * Created lazily on the first tap and kept for the activity's lifetime, so its listener and
	 * share index never change after that.
	 */
	private Dialog shareDialog;

	@Override
	public void initComponents() {
		super.initComponents();
		
		setBarRightAction();
	}

	private void setBarRightAction() {
		mUIActionBar.addRightAction(new UIActionBar.Action() {

			@Override
			public void performAction(View view) {
				HbDataBaseHelper.incrementCount(BroadBandWebViewActivity.this, "1.5.3");
				// Because this runs only while shareDialog is null, later taps reuse the same
				// dialog instead of building a new one.
				if (shareDialog == null) {
					shareDialog = ShareDialogUtil.init(BroadBandWebViewActivity.this, 6, ShareDialogUtil.BROADBAND_SHARE_INDEX, new ShareDialogUtil.ShareWayListener() {

						@Override
						public void shareWay(ShareContent shareContent) {
							if (shareContent == null) {
								MyToast.show(BroadBandWebViewActivity.this, "\u5206\u4eab\u5931\u8d25");
							} else {
								switch (shareContent.getWay()) {
								case 1:
									toWeChatShare(shareContent);
									break;
								// Case 2 has no body and falls through, so ways 2 and 3 both end
								// in toWeiBoShare.
								case 2:

								case 3:
									toWeiBoShare(shareContent);
									break;
								default:
									break;
								}
							}
						}
					});
				}
				shareDialog.show();
			}

			@Override
			public int getDrawable() {
				return R.drawable.p_share_img;
			}
		});
	}

	private void toWeiBoShare(ShareContent shareContent) {
		// The menu ids for group 2 travel with the content to ShareEditActivity, which carries out
		// the share.
		String[] menuIds = ShareDialogUtil.getShareMenuId(2);
		final Intent intent = new Intent(this, ShareEditActivity.class);
		intent.putExtra("ShareContent", shareContent);
		intent.putExtra("MenuId", menuIds);
		startActivity(intent);
	}

	private void toWeChatShare(ShareContent shareContent) {
		// Registration is repeated before every share, then the content is handed over with 1 as
		// the final argument.
		ShareWXFriendsUtils.regToWx(this);
		ShareWXFriendsUtils.handShareContent(this, shareContent, 1);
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
