/*
 * A scratch-card cover view. It keeps an offscreen bitmap filled with grey, draws it over whatever
 * lies beneath, and clears pixels along the finger's path. onSizeChanged builds the bitmap,
 * onTouchEvent erases into it through a paint in CLEAR mode, and onDraw copies it to the screen.
 * restore refills the cover, setEnableEraser turns touch handling off, and each lifted finger
 * fires the listener so the caller can inspect getCoverBitmap.
 */
package com.brinetor.mobile.points;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 刮刮卡的涂层：盖在奖品名称上，手指划过处被擦成透明，
 * 每抬起一次手指通知 OnStopEraserListener
 */
public class DrawEraser extends View {

	/** 涂层颜色 */
	private static final int COVER_COLOR = Color.parseColor("#c0c0c0");
	/** 橡皮擦宽度(dp) */
	private static final int ERASER_WIDTH_DP = 30;

	private Bitmap coverBitmap;
	private Canvas coverCanvas;
	private final Paint eraserPaint = new Paint();
	private final Path path = new Path();
	private float lastX, lastY;
	private boolean enableEraser = true;
	private OnStopEraserListener onStopEraserListener;

	/**
	 * 一次擦除(手指抬起)结束的回调
	 */
	public interface OnStopEraserListener {
		void onStopEraser();
	}

	public DrawEraser(Context context) {
		super(context);
		init();
	}

	public DrawEraser(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		eraserPaint.setAntiAlias(true);
		eraserPaint.setStyle(Paint.Style.STROKE);
		eraserPaint.setStrokeCap(Paint.Cap.ROUND);
		eraserPaint.setStrokeJoin(Paint.Join.ROUND);
		// Width is given in dp and converted to pixels; for example, 30 dp at density 2.0 gives a
		// 60 px stroke.
		eraserPaint.setStrokeWidth(ERASER_WIDTH_DP * getResources().getDisplayMetrics().density);
		// CLEAR mode makes every stroke write transparent pixels into the cover instead of adding
		// colour.
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero size skips the rebuild. Any other size change discards the old bitmap with its
		// scratches and starts again with a full cover.
		if (w > 0 && h > 0) {
			if (coverBitmap != null) {
				coverBitmap.recycle();
			}
			coverBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			coverCanvas = new Canvas(coverBitmap);
			coverCanvas.drawColor(COVER_COLOR);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (coverBitmap != null) {
			canvas.drawBitmap(coverBitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while disabled or before the first layout leaves the touch for views
		// below.
		if (!enableEraser || coverCanvas == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.reset();
			path.moveTo(x, y);
			// 点一下也擦掉一点
			path.lineTo(x + 0.1f, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// Uses the previous point as the control point and the midpoint to the new point as
			// the end, which smooths the stroke between touch samples.
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			break;
		case MotionEvent.ACTION_UP:
			// Ends the stroke at the lift point, commits it to the cover, and empties the path so
			// the next touch starts fresh.
			path.lineTo(x, y);
			coverCanvas.drawPath(path, eraserPaint);
			path.reset();
			invalidate();
			if (onStopEraserListener != null) {
				onStopEraserListener.onStopEraser();
			}
			return true;
		// Other actions, such as cancel, are consumed without drawing and without updating the
		// last point.
		default:
			return true;
		}
		lastX = x;
		lastY = y;
		// The whole path since touch-down is redrawn on every move; clearing pixels that are
		// already clear leaves them unchanged.
		coverCanvas.drawPath(path, eraserPaint);
		invalidate();
		return true;
	}

	/**
	 * 是否可以擦
	 */
	public void setEnableEraser(boolean enableEraser) {
		this.enableEraser = enableEraser;
	}

	/**
	 * 恢复完整的涂层
	 */
	public void restore() {
		path.reset();
		if (coverCanvas != null) {
			// SRC mode overwrites every pixel, cleared ones included, with the opaque cover
			// colour.
			coverCanvas.drawColor(COVER_COLOR, PorterDuff.Mode.SRC);
		}
		invalidate();
	}

	/**
	 * 涂层位图，与本 view 同大小，擦掉处像素为 0
	 */
	public Bitmap getCoverBitmap() {
		return coverBitmap;
	}

	public void setOnStopEraserListener(OnStopEraserListener listener) {
		this.onStopEraserListener = listener;
	}
}
