/*
 * createPoint hands new sample arrays to a private ChartView on the layout's UI thread, adding the
 * view on first use and redrawing it. ChartView works out the plot area from padding and picks a
 * rounded top value with niceMax. It then draws grid lines, axis labels and the two polylines,
 * scaled against that value.
 */
package com.brinetor.mobile.ep.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 测速详情的折线图：下载与上传各一条线，横轴为采样序号(1..pointCount)，纵轴自动取整到合适的最大速率(Kbps)。
 * 图是加在给定 LinearLayout 中的一个普通 View，用 android.graphics 绘制。
 */
public class XYChartBuilder {

	private final LinearLayout layout;
	private final ChartView chart;

	/**
	 * @param colors [0] 下载线颜色，[1] 上传线颜色
	 * @param pointCount 每条线的点数
	 * @param padding 坐标轴留白(dp)，用于刻度文字
	 */
	public XYChartBuilder(Context context, LinearLayout layout, int[] colors, int pointCount, int padding) {
		this.layout = layout;
		float density = context.getResources().getDisplayMetrics().density;
		// padding arrives in dp and is converted to pixels with the display density; text size and
		// stroke width are scaled the same way.
		chart = new ChartView(context, colors, pointCount, padding * density, density);
	}

	/**
	 * 显示一次测速的上传与下载采样；可在任一线程调用
	 */
	public void createPoint(final double[] up, final double[] down) {
		layout.post(new Runnable() {
			@Override
			public void run() {
				// Cloned so that later changes the caller makes to its arrays do not alter what is
				// drawn.
				chart.up = up.clone();
				chart.down = down.clone();
				if (chart.getParent() == null) {
					layout.addView(chart, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
				}
				chart.invalidate();
			}
		});
	}

	private static class ChartView extends View {
		private final int[] colors;
		private final int pointCount;
		private final float padding;
		private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		double[] up = new double[0];
		double[] down = new double[0];

		ChartView(Context context, int[] colors, int pointCount, float padding, float density) {
			super(context);
			this.colors = colors;
			// At least 2, so the x-step divisor (pointCount - 1) is never zero.
			this.pointCount = Math.max(2, pointCount);
			this.padding = padding;
			axisPaint.setColor(Color.GRAY);
			axisPaint.setTextSize(10 * density);
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth(2 * density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float left = padding, top = padding / 3, right = getWidth() - padding / 3, bottom = getHeight() - padding / 2;
			// A view too small for the padding draws nothing.
			if (right <= left || bottom <= top) {
				return;
			}
			double max = niceMax(Math.max(max(up), max(down)));
			// 纵轴 4 格，横轴每个采样一格
			for (int i = 0; i <= 4; i++) {
				float y = bottom - (bottom - top) * i / 4;
				canvas.drawLine(left, y, right, y, axisPaint);
				// Each label is a further quarter of max: max 1000 gives 0, 250, 500, 750 and
				// 1000.
				canvas.drawText(String.valueOf((long) (max * i / 4)), 2, y, axisPaint);
			}
			for (int i = 0; i < pointCount; i++) {
				// With pointCount 10 and a plot 900 px wide, samples fall every 100 px from left.
				float x = left + (right - left) * i / (pointCount - 1);
				canvas.drawText(String.valueOf(i + 1), x, getHeight() - 2, axisPaint);
			}
			drawLine(canvas, down, colors[0], left, top, right, bottom, max);
			drawLine(canvas, up, colors[1], left, top, right, bottom, max);
		}

		private void drawLine(Canvas canvas, double[] values, int color, float left, float top, float right,
				float bottom, double max) {
			Path path = new Path();
			int n = Math.min(values.length, pointCount);
			for (int i = 0; i < n; i++) {
				float x = left + (right - left) * i / (pointCount - 1);
				// Negative samples are clamped to the bottom axis, and only the first pointCount
				// samples are plotted.
				float y = (float) (bottom - (bottom - top) * Math.max(0, values[i]) / max);
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
				// Sample dots use the gray axis paint, with a radius 1.5 times the line width.
				canvas.drawCircle(x, y, linePaint.getStrokeWidth() * 1.5f, axisPaint);
			}
			linePaint.setColor(color);
			canvas.drawPath(path, linePaint);
		}

		private static double max(double[] values) {
			double m = 0;
			for (double v : values) {
				m = Math.max(m, v);
			}
			return m;
		}

		/** 取 1、2、5 乘 10 的幂中不小于 v 的最小值，至少为 100 */
		private static double niceMax(double v) {
			double step = 100;
			while (true) {
				for (int k : new int[] { 1, 2, 5 }) {
					// With v = 730, the values 100, 200 and 500 are too small and the next decade
					// gives 1000. v = 0 gives 100, so the divisor in drawLine is never zero.
					if (step * k >= v) {
						return step * k;
					}
				}
				step *= 10;
			}
		}
	}
}
