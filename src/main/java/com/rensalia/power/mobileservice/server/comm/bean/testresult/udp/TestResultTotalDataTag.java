package com.rensalia.power.mobileservice.server.comm.bean.testresult.udp;

import com.rensalia.power.mobileservice.server.comm.CommandBean;
import com.rensalia.power.mobileservice.util.ByteUtil;

import java.util.Arrays;

/**
 * Result summary tag: a 4-byte header, then the command serial number (int), the start time in ms (long) and the network type (int), 20 bytes in total.
 */
public class TestResultTotalDataTag implements CommandBean {
	private short t = CommandBean.TT_RESULT;
	private short l;
	private int serialNum;
	private long startTime;
	private int netType;

	public TestResultTotalDataTag() {
	}

	public TestResultTotalDataTag(int serialNum, long startTime, int netType) {
		this.serialNum = serialNum;
		this.startTime = startTime;
		this.netType = netType;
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
		ByteUtil.putInt(b, serialNum, index);
		index += 4;
		ByteUtil.putLong(b, startTime, index);
		index += 8;
		ByteUtil.putInt(b, netType, index);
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
