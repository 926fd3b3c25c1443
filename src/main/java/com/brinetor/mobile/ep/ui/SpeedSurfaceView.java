/*
 * Draws a square speed dial: a dial image, a button image with a label in the lower half, and a
 * pointer rotated about the center. setValue feeds a number into the Scroller's X coordinate as an
 * animated value. computeScroll maps the current value to an angle with computeAngle, and
 * setRotate stores it and redraws. onLayout must run before drawing, because it computes the
 * scale, the matrices and the button bounds that drawing and touch handling use.
 */
package com.brinetor.mobile.ep.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.gz.R;

public class SpeedSurfaceView extends LinearLayout {

	private static final String TAG = SpeedSurfaceView.class.getSimpleName();

	/** 默认为0点 */
	private static final float ZERO = -30f;
	/** 第一圈图像 */
	private Bitmap circleImage;
	/** 指针图像 */
	private Bitmap pointImage;
	private Paint textPaint;
	private Bitmap buttonImage;
	/** 第一圈图像的矩阵 */
	private Matrix circleImageMatrix;
	/** 指针图像的矩阵 */
	private Matrix pointerMatrix;
	/** 按钮的矩阵 */
	private Matrix buttonMatrix;
	/** 图像缩放比例 */
	private float scale;

	private float oldRotate = ZERO;

	private String text = "测速";

	/**
	 * The bounds stay -1 until the first layout, so no tap can land inside them before then.
	 */
	private int buttonMinX = -1;
	private int buttonMaxX = -1;
	private int buttonMinY = -1;
	private int buttonMaxY = -1;

	private ButtonOnClickListener listener = null;

	public SpeedSurfaceView(Context context) {
		super(context);
		init();
	}

	public SpeedSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public void setButtonOnClickListener(ButtonOnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Not used for scrolling. Its X coordinate carries the animated dial value.
	 */
	Scroller mScroller;

	private void init() {

		mScroller = new Scroller(getContext());
		circleImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.dial_plate);
		pointImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_speed_pointer1);
		buttonImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.network_bg);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(getResources().getColor(R.color.diagnosttic_text_color));
		// 9 * 1.5 dp expressed in pixels, e.g. 27 px at density 2.
		textPaint.setTextSize(getResources().getDisplayMetrics().density * 9 * 1.5f);

	}

	public void setTextSize(float size) {
		textPaint.setTextSize(size);
	}

	/**
	 * Moves the animation's end to 0, so a running animation heads to 0 and the next setValue
	 * starts from there.
	 */
	public void stop() {
		mScroller.setFinalX(0);
		mScroller.setFinalY(0);
	}

	public synchronized void setValue(double value) {
		// Animates from the previous target to value over 1500 ms. value is truncated to an int.
		mScroller.startScroll(mScroller.getFinalX(), 0, (int) (value - mScroller.getFinalX()), 0, 1500);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Scale is computed first because every matrix and the button bounds depend on it.
		scale = computeScale();
		circleImageMatrix = computeCircleMatrix();
		pointerMatrix = computePointerMatrix();
		buttonMatrix = computeButtonMatrix();
		computeButtonClickArea();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			// setRotate invalidates, and the resulting draw calls computeScroll again until the
			// animation ends.
			setRotate(computeAngle(mScroller.getCurrX()));

		}
	}

	public float computeAngle(int value) {
		float angle = 0;
		// Only the top end is clamped. Three linear segments join without jumps: 0..10240 spans
		// -30 to 170 degrees, 10240..51200 spans 170 to 190, and 51200..153600 spans 190 to 210.
		// E.g. 30720 gives 170 + 20480 * 20 / 40960 = 180.
		if (value > 153600) {
			value = 153600;
		}

		if (value <= 10240) {
			angle = ZERO + (value * 200) / 10240f;
		} else if (value > 10240 && value <= 51200) {

			angle = 160 + 10 + ((value - 10240) * 20) / 40960f;
		} else {
			angle = 160 + 30 + ((value - 51200) * 20) / 102400f;
		}
		return angle;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		// Shares the object lock with setValue. Each frame is drawn into a fresh ARGB_8888 bitmap
		// of the view's size, copied onto the canvas, then recycled. A failure, such as a zero
		// size before layout, is logged, and the children are still drawn.
		synchronized (this) {
			Bitmap mybmp = null;
			try {
				mybmp = Bitmap.createBitmap(getWidth(), getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas myCanvas = new Canvas(mybmp);
				drawImage(myCanvas);
				canvas.drawBitmap(mybmp, 0, 0, null);
			} catch (Exception e) {

				MLog.e(TAG, e.getLocalizedMessage(), e);
			} finally {
				if (mybmp != null) {
					try {
						mybmp.recycle();
					} catch (Exception e) {
						MLog.e(TAG, e.getLocalizedMessage(), e);
					}
					mybmp = null;
				}
			}
		}

		super.dispatchDraw(canvas);
	}

	/**
	 * 绘制仪表盘
	 * 
	 * @param canvas
	 * 
	 */
	private void drawImage(Canvas canvas) {
		// 设置无效像素过滤
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// 绘制第一圈（大转盘）
		canvas.drawBitmap(circleImage, circleImageMatrix, null);
		// 绘制按钮背景
		canvas.drawBitmap(buttonImage, buttonMatrix, null);
		// 绘制文字
		if (text != null && !text.equals("")) {
			float[] textPosition = computeTextPosition(scale);
			canvas.drawText(text, textPosition[0], textPosition[1], textPaint);
		}
		// 绘制指针
		canvas.rotate(oldRotate, getWidth() / 2f, getHeight() / 2f);
		canvas.drawBitmap(pointImage, pointerMatrix, null);
		canvas.save();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_UP:
			float x = event.getX();
			float y = event.getY();
			// Fires only when the release point lies strictly inside the button bounds.
			if (buttonMinX < x && buttonMaxX > x && buttonMinY < y
					&& buttonMaxY > y && listener != null) {
				listener.onClick();
			}
			break;

		default:
			break;
		}
		// Consuming every event keeps the gesture coming to this view, so ACTION_UP arrives.
		return true;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = measure(widthMeasureSpec);
		int height = measure(heightMeasureSpec);
		// 因为本控件默认是一个正方形，所以要求宽高相同；
		if (width > height) {
			setMeasuredDimension(height, height);
		} else {
			setMeasuredDimension(width, width);
		}
	}

	private int measure(int measureSpec) {
		int result = 0;
		// 获得的测量模式
		int specMode = MeasureSpec.getMode(measureSpec);
		// 获得测量布局
		int specSize = MeasureSpec.getSize(measureSpec);
		// 简单描述AT_MOST以内或fill_parent
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// UNSPECIFIED mode gets 300 px.
			result = 300;// 默认大小
		}
		return result;
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setRotate(float rotate) {
		oldRotate = rotate;
		invalidate();
	}

	// 计算字体位置
	private float[] computeTextPosition(float scale) {
		float[] result = new float[2];
		if (text != null && !text.equals("")) {
			// 当前对象绝对高度
			float ch = buttonImage.getHeight() * scale;
			// 当前对象绝对宽度
			float cw = buttonImage.getWidth() * scale;
			// 计算移动距离
			float dx = (getWidth() / 2) - (cw / 2f);
			float dy = (getHeight() / 2) + (getHeight() / 2 - ch) / 2f;

			// The width of "yY" serves as the height estimate. The baseline sits at the button's
			// middle plus a fifth of it, and empty text leaves the position at 0, 0.
			float textHeight = textPaint.measureText("yY");
			float maxTextWidth = textPaint.measureText(text);
			result[0] = dx + (cw - maxTextWidth) / 2;
			result[1] = dy + ch / 2f + textHeight / 5f;
		}
		return result;
	}

	// 计算按钮矩阵
	private Matrix computeButtonMatrix() {
		Matrix result = new Matrix();

		// 当前对象绝对高度
		float ch = buttonImage.getHeight() * scale;
		// 当前对象绝对宽度
		float cw = buttonImage.getWidth() * scale;
		// 计算移动距离
		float dx = (getWidth() / 2) - (cw / 2f);
		// Centers the button vertically in the lower half: with height 400 and ch 100, dy = 200 +
		// 50 = 250, so it spans 250 to 350.
		float dy = (getHeight() / 2) + (getHeight() / 2 - ch) / 2f;

		buttonMinX = (int) dx;
		buttonMaxX = (int) (dx + cw);
		buttonMinY = (int) dy;
		buttonMaxY = (int) (dy + ch);
		result.setScale(scale, scale);
		result.postTranslate(dx, dy);
		return result;
	}

	private void computeButtonClickArea() {
		float ch = buttonImage.getHeight() * scale;
		// 当前对象绝对宽度
		float cw = buttonImage.getWidth() * scale;
		// 计算移动距离
		float dx = (getWidth() / 2) - (cw / 2f);
		float dy = (getHeight() / 2) + (getHeight() / 2 - ch) / 2f;
		buttonMinX = (int) dx;
		buttonMaxX = (int) (dx + cw);
		buttonMinY = (int) dy;
		buttonMaxY = (int) (dy + ch);
	}

	// 计算第一圈矩阵
	private Matrix computeCircleMatrix() {

		Matrix result = new Matrix();
		// 图像原有高度
		float ch = circleImage.getHeight();
		// 图像原有宽度
		float cw = circleImage.getWidth();
		// 移动距离
		float dx, dy;
		dx = getWidth() / 2 - scale * cw / 2f;
		// Centers the scaled dial on the view.
		dy = getHeight() / 2 - scale * ch / 2f;
		result.setScale(scale, scale);
		result.postTranslate(dx, dy);
		return result;

	}

	// 计算指针矩阵
	private Matrix computePointerMatrix() {
		Matrix result = new Matrix();
		// 图像原有高度
		float ph = pointImage.getHeight();
		// 图像原有宽度
		float pw = pointImage.getWidth();
		// 移动距离
		float dy = (getHeight() / 2f) - scale * ph / 2f;
		float dx = (getWidth() / 2f) - scale * pw / 2f;
		result.setScale(scale, scale);
		result.postTranslate(dx, dy);
		return result;
	}

	// 计算图像放大倍数
	private float computeScale() {
		float ch = circleImage.getHeight();
		float cw = circleImage.getWidth();
		float widthRatio = (float) getWidth() / cw;
		float heightRatio = (float) getHeight() / ch;
		// The smaller ratio makes the whole dial fit, e.g. a 400 by 400 view and a 500 by 500
		// image give 0.8.
		return (widthRatio > heightRatio) ? heightRatio : widthRatio;
	}

	public interface ButtonOnClickListener {
		public void onClick();
	}

}
