package com.rensalia.power.mobileservice.server.comm.bean.testresult.udp;

import com.rensalia.power.mobileservice.server.comm.CommandBean;
import com.rensalia.power.mobileservice.util.ByteUtil;

import java.util.Arrays;

/**
 * GPS tag: a 4-byte header, then longitude and latitude as doubles, 20 bytes in total.
 */
public class GPSTlv implements CommandBean {
	private short t = CommandBean.TT_GPS;
	private short l;
	private double longitude;
	private double latitude;

	public GPSTlv() {
	}

	public GPSTlv(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	@Override
	public byte[] toBytes() {
		// getLength() resets l through getL(), so the header always matches the body written below.
		byte[] b = new byte[getLength()];
		Arrays.fill(b, (byte) 0);
		int index = 0;
		ByteUtil.putShort(b, t, index);
		index += 2;
		ByteUtil.putShort(b, l, index);
		index += 2;
		ByteUtil.putDouble(b, longitude, index);
		index += 8;
		ByteUtil.putDouble(b, latitude, index);
		return b;
	}

	public short getT() {
		return t;
	}

	public void setT(short t) {
		this.t = t;
	}

	public short getL() {
		this.l = 16;
		return l;
	}

	@Override
	public short getTag() {
		return t;
	}

	@Override
	public String debug() {
		return null;
	}

	@Override
	public short getLength() {
		return (short) (getL() + 4);
	}

	@Override
	public CommandBean toObject(byte[] b) {
		return null;
	}
}
