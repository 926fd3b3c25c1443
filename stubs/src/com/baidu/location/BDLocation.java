/* Stand-in for the Baidu location SDK (the device's location service): the location comes from the system properties wom.location.lat / wom.location.lng (and wom.location.addr for the address). */
package com.baidu.location;

/**
 * 一次定位结果。无参构造为空位置(0, 0)；LocationClient 给出的位置读自系统属性。
 */
public class BDLocation {
	private double latitude;
	private double longitude;
	private String addrStr;

	public BDLocation() {
	}

	BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 精度半径(米)；设定的位置视为精确 */
	public float getRadius() {
		return 0f;
	}

	public double getAltitude() {
		return 0d;
	}

	/**
	 * Always 0 here; the real SDK reports the measured speed of a GPS fix.
	 */
	public float getSpeed() {
		return 0f;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
