/* Stand-in for the Baidu location SDK (the device's location service): the location comes from the system properties wom.location.lat / wom.location.lng (and wom.location.addr for the address). */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位客户端：start() 与 requestLocation() 各在主线程把当前设定的位置交给已注册的监听器一次
 * (位置不变，不再周期重复)。默认位置为广州市中心。
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;
	private LocationClientOption option;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		// Only stored; unlike the real client, scan span, GPS and coordinate type change nothing
		// here.
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliver();
		return 0;
	}

	private void deliver() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = current();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	/** 当前设定的位置 */
	static BDLocation current() {
		double lat = Double.parseDouble(System.getProperty("wom.location.lat", "23.129110"));
		double lng = Double.parseDouble(System.getProperty("wom.location.lng", "113.264385"));
		return new BDLocation(lat, lng, System.getProperty("wom.location.addr"));
	}
}
