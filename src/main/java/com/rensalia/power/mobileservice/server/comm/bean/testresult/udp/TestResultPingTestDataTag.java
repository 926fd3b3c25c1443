package com.rensalia.power.mobileservice.server.comm.bean.testresult.udp;

import com.rensalia.power.mobileservice.server.comm.CommandBean;
import com.rensalia.power.mobileservice.util.ByteUtil;

import java.util.Arrays;

/**
 * Ping tag: a 4-byte header, then the max, min and average delay in ms (ints) and the loss rate in percent (double), 24 bytes in total.
 */
public class TestResultPingTestDataTag implements CommandBean {
	private short t = CommandBean.TT_RESULT_PING;
	private short l;
	private int maxDelay;
	private int minDelay;
	private int avgDelay;
	private double lostRate;

	public TestResultPingTestDataTag() {
	}

	public TestResultPingTestDataTag(int maxDelay, int minDelay, int avgDelay, double lostRate) {
		this.maxDelay = maxDelay;
		this.minDelay = minDelay;
		this.avgDelay = avgDelay;
		this.lostRate = lostRate;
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
		ByteUtil.putInt(b, maxDelay, index);
		index += 4;
		ByteUtil.putInt(b, minDelay, index);
		index += 4;
		ByteUtil.putInt(b, avgDelay, index);
		index += 4;
		ByteUtil.putDouble(b, lostRate, index);
		return b;
	}

	public short getT() {
		return t;
	}

	public void setT(short t) {
		this.t = t;
	}

	public short getL() {
		this.l = 20;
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
