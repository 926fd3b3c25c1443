/*
 * Stacks two children and scrolls its content vertically between offset 0 (screen 0) and a fixed
 * 80 dp distance (screen 1). Finger drags are watched only while enableTouch is set. They move the
 * content directly and snap to a screen on release. setToScreen instead animates through the
 * Scroller, whose positions computeScroll applies on each redraw. scrollOffset and mCurScreen
 * record the logical position for both paths.
 */
package com.brinetor.mobile.ep.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class MyVerticalScrollor extends ViewGroup {
	private static final int DEFAULT_HEIGHT = 80;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;

	/**
	 * Full scroll distance in pixels. At density 2 it is 80 * 2 + 0.5 = 160.5, truncated to 160.
	 */
	private int scrollerHight;

	private int mCurScreen = 0;
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionY;
	private int mTouchSlop;
	/**
	 * Current offset in pixels. The drag clamp keeps it within 0..scrollerHight, and every snap
	 * sets it to one end.
	 */
	private int scrollOffset = 0;
	private boolean enableTouch = false;
	private boolean enableScroller = true;
	private static final int TOUCH_STATE_REST = 0;

	private static final int SNAP_VELOCITY = 600;

	public boolean isEnableScroller() {
		return enableScroller;
	}

	public void setEnableScroller(boolean enableScroller) {
		this.enableScroller = enableScroller;
	}

	public MyVerticalScrollor(Context context) {
		this(context, null);
	}

	public MyVerticalScrollor(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyVerticalScrollor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		scrollerHight = Dp2Px(DEFAULT_HEIGHT);
	}

	/**
	 * Needs at least two children. The second sits directly below the first with a sixth of its
	 * height, e.g. 600 px gives 100 px.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childTop = 0;
		View childView = getChildAt(0);
		int childHeight = childView.getMeasuredHeight();
		childView.layout(0, childTop, childView.getMeasuredWidth(), childTop
				+ childHeight);
		childTop += childHeight;

		childView = getChildAt(1);
		childHeight = (int) (childHeight / 6f);
		childView.layout(0, childTop, childView.getMeasuredWidth(), childTop
				+ childHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 为了使两个控件大小相同，对象赋值相同的值给测量函数
		getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
		getChildAt(1).measure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (enableTouch) {
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(ev);
			final int action = ev.getAction();
			final float y = ev.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moves up. The delta is clipped so the offset stays in
				// range: with offset 70 and limit 160, a delta of 120 becomes 90.
				int deltaY = (int) (mLastMotionY - y);
				mLastMotionY = y;
				if (deltaY > 0 && scrollOffset < scrollerHight) {
					if (scrollOffset + deltaY > scrollerHight) {
						deltaY = scrollerHight - scrollOffset;
					}
				} else if (deltaY < 0 && scrollOffset > 0) {
					if (scrollOffset + deltaY < 0) {
						deltaY = -scrollOffset;
					}
				} else {
					deltaY = 0;
				}
				scrollOffset += deltaY;
				scrollBy(0, deltaY);
				break;
			case MotionEvent.ACTION_UP:
				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(1000);
				int velocityY = (int) velocityTracker.getYVelocity();
				// A fast upward fling opens screen 1 and a fast downward fling returns to 0.
				// Otherwise the nearer end wins, e.g. offset 90 of 160 passes the half mark 80 and
				// snaps to 1.
				if (velocityY < -SNAP_VELOCITY && mCurScreen == 0) {
					snapToScreen(1);
				} else if (velocityY > SNAP_VELOCITY && mCurScreen == 1) {
					snapToScreen(0);
				} else {
					if (scrollOffset > scrollerHight / 2) {
						snapToScreen(1);
					} else {
						snapToScreen(0);
					}
				}
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				mTouchState = TOUCH_STATE_REST;
				break;
			case MotionEvent.ACTION_CANCEL:
				mTouchState = TOUCH_STATE_REST;
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setEnableTouch(boolean enableTouch) {
		this.enableTouch = enableTouch;
	}

	/**
	 * Jumps instantly with scrollBy by the remaining distance, without the Scroller animation.
	 */
	public void snapToScreen(int whichScreen) {
		int deltaY;
		if (whichScreen == 1) {
			deltaY = scrollerHight - scrollOffset;
			scrollOffset = scrollerHight;
		} else {
			deltaY = -scrollOffset;
			scrollOffset = 0;
		}
		scrollBy(0, deltaY);
		mCurScreen = whichScreen;
		// 使用invalidate()，组件内部会调用computScroll()方法，效果实际是重绘组件
		invalidate();
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	public void setToScreen(int whichScreen, int duration) {
		if (enableScroller) {
			if (mCurScreen != whichScreen) {
				setScreen(whichScreen, duration);
			}
		}
	}

	private void setScreen(int whichScreen, int duration) {
		// Clamped to the child indexes, so with two children it is 0 or 1.
		mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mScroller.forceFinished(true);
		if (mCurScreen == 0) {
			// Always starts from the far end, not the current offset. computeScroll then applies
			// each absolute position with scrollTo.
			mScroller.startScroll(0, scrollerHight, 0, -scrollerHight, duration);
			scrollOffset = 0;
		} else {
			mScroller.startScroll(0, 0, 0, scrollerHight, duration);
			scrollOffset = scrollerHight;
		}
		invalidate();

	}

	private int Dp2Px(float dp) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public void setToScreen(int whichScreen) {
		if (enableScroller) {
			setToScreen(whichScreen, 1000);
			// Dragging is allowed only after a move toward screen 1, and this flag is set even
			// when the screen was already current.
			enableTouch = (whichScreen != 0);
		}
	}

	@Override
	public void computeScroll() {
		// True while the animation runs. postInvalidate schedules the next frame, which calls this
		// again until the animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * 直接切到指定界面
	 * 
	 * @param whichScreen
	 *            指定界面序号，0为起始
	 */
	public void setScreen(int whichScreen) {
		if (enableScroller) {
			// A 1 ms animation acts as a jump, and unlike setToScreen it runs even when the screen
			// is already current.
			setScreen(whichScreen, 1);
		}
	}
}
