/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), written
 * from the app's calls only. A vertical layout: a header that grows while the user drags down at
 * the top of the content, and the content view. Released past the threshold it calls the
 * OnRefreshListener and shows "refreshing" until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {

	/** Called when the user releases a pull past the threshold */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final LinearLayout mHeader;
	private final TextView mLabel;
	private final TextView mSubLabel;
	private final int mThreshold;
	private final int mTouchSlop;
	private OnRefreshListener<T> mListener;
	private CharSequence mPullLabel = "下拉刷新";
	private CharSequence mReleaseLabel = "松开刷新";
	private CharSequence mRefreshingLabel = "正在加载…";
	private boolean mEnabled = true;
	private boolean mShowIndicator = true;
	private boolean mRefreshing;
	private boolean mDragging;
	private float mDownY;
	private float mDownX;
	private int mPull;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		mThreshold = (int) (60 * density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(VERTICAL);
		mHeader.setGravity(Gravity.CENTER);
		mLabel = new TextView(context);
		mSubLabel = new TextView(context);
		mSubLabel.setVisibility(GONE);
		mHeader.addView(mLabel);
		mHeader.addView(mSubLabel);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/** Builds the content view */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content is scrolled to its top, so a drag down starts a pull */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	/** Ends the refreshing state and hides the header */
	public void onRefreshComplete() {
		// The header drops to zero height at once, where the real library scrolls it back
		// smoothly.
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	/** Whether the header label shows an arrow hint */
	public void setShowIndicator(boolean show) {
		// Here the hint is only an arrow put in front of the label on the next header update; the
		// real library draws separate indicator views at the side.
		mShowIndicator = show;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		// Returns this view itself; the real library returns a proxy that passes the labels on to
		// its loading layouts.
		return this;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		mSubLabel.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence label) {
		mPullLabel = label;
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		mReleaseLabel = label;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mEnabled || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX) && isReadyForPull()) {
				mDragging = true;
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mEnabled || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			mDragging = true;
			mPull = Math.max(0, (int) ((ev.getY() - mDownY) / 2));
			setHeaderHeight(mPull);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean release = mDragging && mPull >= mThreshold && ev.getAction() == MotionEvent.ACTION_UP;
			mDragging = false;
			mPull = 0;
			if (release) {
				mRefreshing = true;
				setHeaderHeight(mThreshold);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else {
				setHeaderHeight(0);
			}
			return true;
		default:
			return false;
		}
	}

	private void setHeaderHeight(int height) {
		CharSequence text = mRefreshing ? mRefreshingLabel : height >= mThreshold ? mReleaseLabel : mPullLabel;
		if (mShowIndicator && !mRefreshing) {
			text = (height >= mThreshold ? "↑ " : "↓ ") + text;
		}
		mLabel.setText(text);
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		lp.height = height;
		mHeader.setLayoutParams(lp);
	}
}
