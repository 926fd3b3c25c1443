package com.rensalia.power.mobileservice.server.comm.bean.testresult.udp;

import com.rensalia.power.mobileservice.server.comm.CommandBean;
import com.rensalia.power.mobileservice.util.ByteUtil;

import java.util.Arrays;

/**
 * Idle-test tag: a 4-byte header, then the signal level in dBm, the LAC and the cell id (ints), 16 bytes in total.
 */
public class TestResultIdleTestTag implements CommandBean {
	private short t = CommandBean.TT_RESULT_IDLE;
	private short l;
	private int rssi;
	private int lac;
	private int cid;

	public TestResultIdleTestTag() {
	}

	public TestResultIdleTestTag(int rssi, int lac, int cid) {
		this.rssi = rssi;
		this.lac = lac;
		this.cid = cid;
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
		ByteUtil.putInt(b, rssi, index);
		index += 4;
		ByteUtil.putInt(b, lac, index);
		index += 4;
		ByteUtil.putInt(b, cid, index);
		return b;
	}

	public short getT() {
		return t;
	}

	public void setT(short t) {
		this.t = t;
	}

	public short getL() {
		this.l = 12;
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
