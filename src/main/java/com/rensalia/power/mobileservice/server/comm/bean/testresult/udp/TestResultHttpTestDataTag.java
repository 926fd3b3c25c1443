package com.rensalia.power.mobileservice.server.comm.bean.testresult.udp;

import com.rensalia.power.mobileservice.server.comm.CommandBean;
import com.rensalia.power.mobileservice.util.ByteUtil;

import java.util.Arrays;

/**
 * HTTP tag: a 4-byte header, then the max and average download and upload speeds in kbit/s (doubles), 36 bytes in total.
 */
public class TestResultHttpTestDataTag implements CommandBean {
	private short t = CommandBean.TT_RESULT_HTTP;
	private short l;
	private double maxDownSpeed;
	private double avgDownSpeed;
	private double maxUpSpeed;
	private double avgUpSpeed;

	public TestResultHttpTestDataTag() {
	}

	public TestResultHttpTestDataTag(double maxDownSpeed, double avgDownSpeed, double maxUpSpeed, double avgUpSpeed) {
		this.maxDownSpeed = maxDownSpeed;
		this.avgDownSpeed = avgDownSpeed;
		this.maxUpSpeed = maxUpSpeed;
		this.avgUpSpeed = avgUpSpeed;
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
		ByteUtil.putDouble(b, maxDownSpeed, index);
		index += 8;
		ByteUtil.putDouble(b, avgDownSpeed, index);
		index += 8;
		ByteUtil.putDouble(b, maxUpSpeed, index);
		index += 8;
		ByteUtil.putDouble(b, avgUpSpeed, index);
		return b;
	}

	public short getT() {
		return t;
	}

	public void setT(short t) {
		this.t = t;
	}

	public short getL() {
		this.l = 32;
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
