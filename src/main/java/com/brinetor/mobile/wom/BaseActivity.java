/*
 * Base for the app's screens, supplying lifecycle plumbing to subclasses. onCreate builds a
 * gesture detector, lets ViewFactory inject views, then calls the hooks initComponents, initData
 * and addListener in that order. Between onResume and onStop a receiver watches
 * close-system-dialogs broadcasts and stores the time the Home key was pressed. On the next
 * resume, adVerCal compares that time with Configs.ADVER_DISTANCE, may launch AdverActivity, and
 * then clears the stored time. Every dispatched touch also feeds the detector, which can finish
 * the screen on a fast left-to-right fling.
 */
package com.brinetor.mobile.wom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brinetor.mobile.utils.AppPublicFunInterFace;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.annotation.ViewFactory;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseActivity extends FragmentActivity implements AppPublicFunInterFace {
	private static final String BASETAG = "BaseActivity";
	public String tag;
	public boolean isOverrideTouch = true;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public static final String HOME_STOP_TIME = "home_stop_time";
	private HomeKeyEventBroadCastReceiver myHomeReceiver;
	private long onStopTime = 0l;
	public volatile boolean isLeftFinsh = false;
	private GestureDetector mGestureDetector;
	private volatile boolean isGestureFinish = true;
	private volatile boolean isFinishAmin = true;
	private volatile boolean isStartAmin = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		myHomeReceiver = new HomeKeyEventBroadCastReceiver();
		super.onCreate(savedInstanceState);
		tag = getComponentName().getShortClassName();
		mGestureDetector = new GestureDetector(this, new LeftToRightGestureListener());
		// Subclasses such as AboutUsActivity use their ViewById fields inside the hooks below, so
		// keep the hooks after this call.
		ViewFactory.InitActivity(this);
		initComponents();
		initData();
		addListener();
	}

	@Override
	protected void onResume() {
		// Reset on each resume, so the flag only reflects a fling made since the screen came back.
		isLeftFinsh = false;
		if (myHomeReceiver != null) {
			// Paired with the unregister in onStop.
			registerReceiver(myHomeReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
		}
		// Runs before super.onResume. It may start AdverActivity on top of this screen.
		adVerCal();
		super.onResume();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if (isStartAmin) {
			overridePendingTransition(R.anim.right_in, R.anim.fade_out);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if (isStartAmin) {
			overridePendingTransition(R.anim.right_in, R.anim.fade_out);
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (isFinishAmin) {
			overridePendingTransition(R.anim.fade_in, R.anim.right_out);
		}
	}

	/**
	 * Unlike finish(), this always applies the given animations and ignores isFinishAmin.
	 */
	public void finish(int in, int out) {
		super.finish();
		overridePendingTransition(in, out);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isOverrideTouch) {
			// The detector's result is ignored, so every touch still goes through the normal
			// dispatch below.
			mGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	class LeftToRightGestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {

			return false;
		}

		@Override
		public boolean onFling(MotionEvent ev01, MotionEvent ev02, float velocityX, float velocityY) {
			boolean slideFinish = false;
			try {
				// Example: a fling from x=100 to x=400 at velocityX 1500 with 50px of vertical
				// drift finishes the screen; a right-to-left swipe, or 250px of vertical drift,
				// does not.
				if (ev02.getX() > ev01.getX() && Math.abs(velocityX) > 1000
						&& Math.abs(ev01.getY() - ev02.getY()) < 200) {
					isLeftFinsh = true;
					slideFinish = true;
					LeftToFinish();
				}
			} catch (Exception e) {
				MLog.e(BASETAG, e.toString());
			}
			return slideFinish;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			return false;
		}

	}

	/**
	 * Finishes only while isGestureFinish is true (see setGestureFinish). onFling still sets
	 * isLeftFinsh even when this does nothing.
	 */
	public void LeftToFinish() {
		if (isGestureFinish) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		// Stopped here, before the next screen queues its own loads (this screen's onStop comes
		// after them, and the loader is shared).
		imageLoader.stop();
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (myHomeReceiver != null) {
			// unregisterReceiver throws when the receiver is not registered; the error is only
			// logged.
			try {
				unregisterReceiver(myHomeReceiver);
			} catch (Exception e) {
				MLog.e(tag, e.toString());
			}
		}
		super.onStop();
	}

	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					// Only the "homekey" reason is recorded; other dialog closes leave the stored
					// time unchanged.
					if (reason.equals(SYSTEM_HOME_KEY)) {
						SharedPreferencesUtil.putLong(BaseActivity.this, HOME_STOP_TIME, System.currentTimeMillis());
					}
				}
			}
		}
	}

	@Override
	public void initComponents() {
	}

	@Override
	public void addListener() {
	}

	@Override
	public void initData() {

	}

	/**
	 * A stored time of 0 means no Home press since the last resume, so no ad is shown. If Home was
	 * pressed at T and the screen resumes later than T + Configs.ADVER_DISTANCE ms, and an ad
	 * config string exists, AdverActivity is started.
	 */
	private void adVerCal() {
		long now = System.currentTimeMillis();
		long stopTime = SharedPreferencesUtil.getLong(this, HOME_STOP_TIME, 0l);
		long userTime = now - stopTime;
		MLog.d(tag, "adverCal:" + userTime);
		MLog.d(tag, "adverCal:" + userTime + "bool:" + (!(stopTime == 0l) && userTime > Configs.ADVER_DISTANCE));
		MLog.d(tag, "getOnStopTime:" + stopTime);
		// 按Home键离开超过4小时后回到前台时显示广告界面
		if (!(stopTime == 0l) && userTime > Configs.ADVER_DISTANCE
				&& SharedPreferencesUtil.getString(BaseActivity.this, "ad_image_url", null) != null) {
			Intent intent = new Intent(BaseActivity.this, AdverActivity.class);
			startActivity(intent);
		}
		// Cleared in every case, so one Home press can trigger at most one ad.
		SharedPreferencesUtil.putLong(this, HOME_STOP_TIME, 0l);
	}

	/**
	 * The three setters switch the fling-to-finish behaviour and the default start and finish
	 * animations per screen.
	 */
	public void setGestureFinish(boolean isGestureFinish) {
		this.isGestureFinish = isGestureFinish;
	}

	public void setIsFinishAmin(boolean isFinishAmin) {
		this.isFinishAmin = isFinishAmin;
	}

	public void setStartAmin(boolean isStartAmin) {
		this.isStartAmin = isStartAmin;
	}

}
