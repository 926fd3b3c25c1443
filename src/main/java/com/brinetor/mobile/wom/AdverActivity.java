/*
 * Displays a two-image ad screen described by a JSON string stored under the "ad_image_url"
 * preference, then closes itself. onCreate binds both image views and calls setAdImage. That
 * method parses the JSON through getAdInfo, loads both images from the adimg folder on external
 * storage, and schedules a delayed handler message that finishes the activity. If any of that
 * fails, the activity finishes at once. Tapping either image also finishes it, with the
 * right-in/fade-out transition. getImage separately reads a file from the same folder into bytes.
 */
package com.brinetor.mobile.wom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.BitmapHelper;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdverActivity extends Activity implements View.OnClickListener {
	private static final String TAG = AdverActivity.class.getSimpleName();
	private ImageView mAdverTopImg;
	private ImageView MAdverBottomImg;
	/**
	 * Milliseconds before the auto-close message fires. setAdImage replaces it with the JSON
	 * "duration" value, which also falls back to 3000 when absent.
	 */
	private long duration = 3000;
	private boolean isLoadSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		MLog.d(TAG, "onCreate");
		initComponets();
		// setAdImage returns true only when both bitmaps loaded and the close timer was posted; in
		// every other case the activity ends before the user sees an ad.
		isLoadSuccess = setAdImage();
		if (!isLoadSuccess) {
			this.finish();
		}
	}

	private void initComponets() {
		mAdverTopImg = (ImageView) findViewById(R.id.ad_view_top);
		MAdverBottomImg = (ImageView) findViewById(R.id.ad_view_bottom);
		mAdverTopImg.setOnClickListener(this);
		MAdverBottomImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		AdverActivity.this.finish();
		overridePendingTransition(R.anim.right_in, R.anim.fade_out);
	}

	/**
	 * Returns false when the preference is missing or unparseable, when "flag1" or "flag2" is
	 * false or absent, when either bitmap reads as null, or on any exception or OutOfMemoryError;
	 * in those cases the image views are left as the layout set them.
	 */
	private boolean setAdImage() {
		boolean isOK = false;
		JSONObject json = getAdInfo();
		if (json != null) {
			duration = json.optLong("duration", 3000);
			String[] imgUrls = { "ad_img_01", "ad_img_02" };
			boolean[] flag = { json.optBoolean("flag1", false), json.optBoolean("flag2", false) };
			if (flag[0] && flag[1]) {
				String path = Environment.getExternalStorageDirectory() + "/" + AppInfo.getPackage(this) + "/adimg/";
				// The top view is fed ad_img_02 and the bottom view ad_img_01.
				String fileNameTop = path + imgUrls[1];
				String fileNameBottom = path + imgUrls[0];
				try {
					Bitmap bitTop = BitmapHelper.readBitMap(fileNameTop);
					Bitmap bitBottom = BitmapHelper.readBitMap(fileNameBottom);
					if (bitTop != null && bitBottom != null) {
						mAdverTopImg.setImageBitmap(bitTop);
						MAdverBottomImg.setImageBitmap(bitBottom);
						// Scale the bottom image height to keep its aspect ratio at full width
						MAdverBottomImg.post(new Runnable() {
							@Override
							public void run() {
								Drawable d = MAdverBottomImg.getDrawable();
								int localHeight = (int) (((float) MAdverBottomImg.getWidth() / (float) d.getMinimumWidth())
										* d.getMinimumHeight());
								MAdverBottomImg.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT, localHeight));
							}
						});
						mAdverTopImg.setVisibility(View.VISIBLE);
						MAdverBottomImg.setVisibility(View.VISIBLE);
						isOK = true;
						// The handler acts only on message 1. It finishes the activity after
						// duration ms, unless a tap has already finished it.
						handler.sendEmptyMessageDelayed(1, duration);
						System.gc();
					}
				} catch (OutOfMemoryError e) {
					MLog.e(TAG, "OutOfMemoryError");
					System.gc();
				} catch (Exception e) {
					MLog.e(TAG, e.getLocalizedMessage(), e);
				}
			}
		}
		return isOK;
	}

	/**
	 * Returns null when the preference is absent or empty, or when it is not valid JSON; a parse
	 * error is only logged.
	 */
	private JSONObject getAdInfo() {
		JSONObject json = null;
		String data = SharedPreferencesUtil.getString(this, "ad_image_url", null);
		if (!TextUtils.isEmpty(data)) {
			try {
				json = new JSONObject(data);
			} catch (JSONException e) {
				MLog.e(TAG, e.toString(), e);
			}
		}
		return json;
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AdverActivity.this.finish();
				break;
			}
		}
	};

	/**
	 * Returns the whole file as bytes, read in 1024-byte chunks into an in-memory stream. It
	 * returns null when MobileInfoUtils.isSdcardEnable is false, when the file does not exist, or
	 * when any read step throws.
	 */
	public byte[] getImage(String filename) {
		byte[] data = null;
		try {
			if (MobileInfoUtils.isSdcardEnable()) {
				File pathFile = new File(Environment.getExternalStorageDirectory() + "/" + AppInfo.getPackage(this) + "/adimg/" + filename);
				if (pathFile.exists()) {
					FileInputStream fis = new FileInputStream(pathFile);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = fis.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
					}
					bos.close();
					fis.close();
					data = bos.toByteArray();
				}
			}
		} catch (FileNotFoundException e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
		} catch (IOException e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
		} catch (Exception e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
		}
		return data;
	}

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
}
