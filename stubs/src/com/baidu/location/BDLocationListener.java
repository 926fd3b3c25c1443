/* Stand-in for the Baidu location SDK (the device's location service): the location comes from the system properties wom.location.lat / wom.location.lng (and wom.location.addr for the address). */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
