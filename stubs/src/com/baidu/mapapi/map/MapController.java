/* Stand-in for the Baidu map SDK: the map is a plain view, the search answers from what it is given. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 地图控制：移动中心后通知监听器移动完成
 */
public class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	public float setZoom(float zoom) {
		view.zoom = zoom;
		view.invalidate();
		return zoom;
	}

	public void enableClick(boolean enable) {
		view.setClickable(enable);
	}

	/**
	 * Jumps there without the real SDK's animation, then reports both finish events.
	 */
	public void animateTo(final GeoPoint point) {
		view.post(new Runnable() {
			@Override
			public void run() {
				view.center = point;
				view.invalidate();
				if (view.listener != null) {
					view.listener.onMapAnimationFinish();
					view.listener.onMapMoveFinish();
				}
			}
		});
	}
}
