/* Stand-in for the Baidu map SDK: the map is a plain view, the search answers from what it is given. */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Locale;

/**
 * 检索。逆地理编码的地址取自系统属性 wom.location.addr，未设时用坐标本身写成的地址；结果在主线程交给监听器。
 */
public class MKSearch {
	private MKSearchListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(final GeoPoint point) {
		if (listener == null || point == null) {
			return -1;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				MKAddrInfo info = new MKAddrInfo();
				info.type = MKAddrInfo.MK_REVERSEGEOCODE;
				String addr = System.getProperty("wom.location.addr");
				info.strAddr = addr != null ? addr : String.format(Locale.CHINA, "北纬%.6f 东经%.6f",
						point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
				listener.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}
}
