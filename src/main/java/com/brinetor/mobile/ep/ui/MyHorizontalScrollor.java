/*
 * Lays the second child just past the right edge of the first and reveals it by scrolling the
 * group itself, with a Scroller animation that computeScroll drives frame by frame.
 */
package com.brinetor.mobile.ep.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 两个子视图：第一个占满宽度，第二个(侧边栏，宽为 3/4)排在它右边。setScreen(true) 把侧边栏滑出，
 * setScreen(false) 滑回。
 */
public class MyHorizontalScrollor extends ViewGroup {
	private Scroller mScroller;

	public MyHorizontalScrollor(Context context) {
		this(context, null);
	}

	public MyHorizontalScrollor(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	private int menuWidth(int width) {
		return width * 3 / 4;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Expects at least one child. The first is measured with the parent's specs, and the
		// second with an exact width of three quarters.
		getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() > 1) {
			getChildAt(1).measure(MeasureSpec.makeMeasureSpec(menuWidth(width), MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		View child = getChildAt(0);
		child.layout(0, 0, width, child.getMeasuredHeight());
		if (getChildCount() > 1) {
			child = getChildAt(1);
			// Placed past the visible width: with width 1080 the sidebar spans 1080 to 1890, and a
			// scroll of 810 shows it fully.
			child.layout(width, 0, width + menuWidth(width), child.getMeasuredHeight());
		}
	}

	/**
	 * 在 duration 毫秒内滑出(open 为 true)或滑回侧边栏
	 */
	public void setScreen(boolean open, int duration) {
		int target = open ? menuWidth(getWidth()) : 0;
		// Stops any running animation so the new one starts from the current scroll position; dx
		// is the remaining distance to the target.
		mScroller.forceFinished(true);
		mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, duration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Keeps requesting frames until the Scroller reports that the animation has finished.
			postInvalidate();
		}
	}
}
