/* Stand-in for the Baidu map SDK: the map is a plain view, the search answers from what it is given. */
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 坐标转换：国测局(gcj02)坐标转百度坐标，即 BaiduUtil.bd_decrypt 的逆运算
 */
public class CoordinateConvert {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	public static GeoPoint fromGcjToBaidu(GeoPoint p) {
		double x = p.getLongitudeE6() / 1E6, y = p.getLatitudeE6() / 1E6;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		double lng = z * Math.cos(theta) + 0.0065, lat = z * Math.sin(theta) + 0.006;
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
	}
}
