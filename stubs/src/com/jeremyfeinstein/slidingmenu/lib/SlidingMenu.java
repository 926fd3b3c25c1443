/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which is not on Maven
 * Central: a small working view written from the app's calls. A menu lies behind the content; opening
 * slides the content to the right until only the behind offset of it stays on screen. It opens,
 * closes and toggles from code, by a drag that starts in the left margin (TOUCHMODE_MARGIN) or
 * anywhere (TOUCHMODE_FULLSCREEN), and closes by a tap or drag on the visible strip of content.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** Called when the menu has been opened. */
	public interface OnOpenListener {
		void onOpen();
	}

	/** Called when the menu has been closed. */
	public interface OnCloseListener {
		void onClose();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private Drawable shadowDrawable;
	private int shadowWidth;
	private int behindOffset;
	private float fadeDegree;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean menuShowing;
	private OnOpenListener onOpenListener;
	private OnCloseListener onCloseListener;

	private final int touchSlop;
	private final int marginWidth;
	private float downX, downY, startOffset;
	private boolean dragging, tracking;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.INVISIBLE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		marginWidth = (int) (48 * getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	/** Sets the view shown above (the screen's content). */
	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getContent() {
		return above.getChildCount() > 0 ? above.getChildAt(0) : null;
	}

	/** Sets the menu lying behind the content. */
	public void setMenu(View view) {
		behind.removeAllViews();
		ViewGroup.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		behind.addView(view, lp);
	}

	public View getMenu() {
		return behind.getChildCount() > 0 ? behind.getChildAt(0) : null;
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowWidth(int pixels) {
		shadowWidth = pixels;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		setShadowDrawable(getResources().getDrawable(resId));
	}

	public void setShadowDrawable(Drawable d) {
		shadowDrawable = d;
		invalidate();
	}

	/** Width of content left visible when the menu is open. */
	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	public void setBehindOffset(int pixels) {
		behindOffset = pixels;
		requestLayout();
	}

	/** How much the menu is dimmed while the content covers it, 0 to 1. */
	public void setFadeDegree(float degree) {
		if (degree < 0 || degree > 1) {
			throw new IllegalStateException("The fade degree must be between 0 and 1");
		}
		fadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setOnOpenListener(OnOpenListener l) {
		onOpenListener = l;
	}

	public void setOnCloseListener(OnCloseListener l) {
		onCloseListener = l;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		setOpen(true);
	}

	public void showContent() {
		setOpen(false);
	}

	public void toggle() {
		setOpen(!menuShowing);
	}

	private void setOpen(boolean open) {
		boolean changed = open != menuShowing;
		menuShowing = open;
		// The content moves at once; the real library slides it there with an animation.
		setOffset(open ? openOffset() : 0);
		if (changed) {
			if (open && onOpenListener != null) {
				onOpenListener.onOpen();
			} else if (!open && onCloseListener != null) {
				onCloseListener.onClose();
			}
		}
	}

	private int openOffset() {
		return Math.max(0, getWidth() - behindOffset);
	}

	/** Moves the content to x, shows and dims the menu by how far it is uncovered. */
	private void setOffset(float x) {
		above.setTranslationX(x);
		int max = openOffset();
		float open = max == 0 ? (menuShowing ? 1 : 0) : x / max;
		behind.setVisibility(open > 0 ? View.VISIBLE : View.INVISIBLE);
		// Dims by lowering the menu's alpha, so whatever lies beneath shows through; the real
		// library paints a black overlay over the menu instead.
		behind.setAlpha(1 - fadeDegree * (1 - open));
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!dragging) {
			setOffset(menuShowing ? openOffset() : 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float left = above.getTranslationX();
		if (shadowDrawable != null && shadowWidth > 0 && left > 0) {
			shadowDrawable.setBounds((int) left - shadowWidth, 0, (int) left, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startOffset = above.getTranslationX();
			dragging = false;
			if (menuShowing) {
				// the visible strip of content takes every touch while the menu is open
				tracking = downX >= startOffset;
			} else {
				tracking = touchModeAbove == TOUCHMODE_FULLSCREEN
						|| (touchModeAbove == TOUCHMODE_MARGIN && downX <= marginWidth);
			}
			return menuShowing && tracking;
		case MotionEvent.ACTION_MOVE:
			if (tracking && isHorizontalDrag(ev)) {
				dragging = true;
				return true;
			}
			break;
		}
		return false;
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!tracking) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!dragging && isHorizontalDrag(ev)) {
				dragging = true;
			}
			if (dragging) {
				float x = Math.max(0, Math.min(openOffset(), startOffset + ev.getX() - downX));
				setOffset(x);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				setOpen(above.getTranslationX() > openOffset() / 2f);
			} else if (menuShowing) {
				showContent();
			}
			dragging = false;
			tracking = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			tracking = false;
			setOpen(menuShowing);
			return true;
		}
		return true;
	}
}
