/* Stand-in for the Baidu map SDK: the map is a plain view, the search answers from what it is given. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 地图视图：一个普通视图，中心画一个标记并写出中心坐标与缩放级别
 */
public class MapView extends View {
	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12f;
	MKMapViewListener listener;
	private final MapController controller = new MapController(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
		paint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/**
	 * Does nothing; the real map view shows its zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
	}

	public void refresh() {
		invalidate();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putIntArray("map_center", new int[] { center.getLatitudeE6(), center.getLongitudeE6() });
	}

	public void onRestoreInstanceState(Bundle state) {
		int[] c = state.getIntArray("map_center");
		if (c != null) {
			center = new GeoPoint(c[0], c[1]);
		}
	}

	/**
	 * Only drops the listener; the real view also frees its map resources.
	 */
	public void destroy() {
		listener = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setColor(Color.RED);
		canvas.drawCircle(cx, cy, paint.getTextSize() / 2, paint);
		paint.setColor(Color.DKGRAY);
		canvas.drawText(String.format("%.6f, %.6f  z%.0f", center.getLatitudeE6() / 1E6,
				center.getLongitudeE6() / 1E6, zoom), 8, getHeight() - 8, paint);
	}
}
