/*
 * GPS position tag for the UDP test result; ResultTlv writes the header and this class fills the
 * 16-byte body.
 */
package com.rensalia.power.mobileservice.server.comm.bean.testresult.udp;

import com.rensalia.power.mobileservice.server.comm.CommandBean;
import com.rensalia.power.mobileservice.util.ByteUtil;

/**
 * GPS tag: a 4-byte header, then longitude and latitude as doubles, 20 bytes in total.
 */
public class GPSTlv extends ResultTlv {
	private double longitude;
	private double latitude;

	public GPSTlv() {
		super(CommandBean.TT_GPS, 16);
	}

	public GPSTlv(double longitude, double latitude) {
		this();
		this.longitude = longitude;
		this.latitude = latitude;
	}

	@Override
	void putBody(byte[] b, int index) {
		// Longitude comes first, at bytes 4 to 11, and latitude follows at 12 to 19.
		ByteUtil.putDouble(b, longitude, index);
		ByteUtil.putDouble(b, latitude, index + 8);
	}
}
