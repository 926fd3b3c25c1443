/* Stand-in for the Baidu location SDK (the device's location service): the location comes from the system properties wom.location.lat / wom.location.lng (and wom.location.addr for the address). */
package com.baidu.location;

/**
 * 定位选项；设定的位置不随选项变化，选项只被记下
 */
public class LocationClientOption {
	int priority;
	boolean openGps;
	String coorType;
	String addrType;
	int scanSpan;

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
