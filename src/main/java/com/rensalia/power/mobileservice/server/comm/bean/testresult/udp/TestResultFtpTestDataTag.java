package com.rensalia.power.mobileservice.server.comm.bean.testresult.udp;

import com.rensalia.power.mobileservice.data.FtpData;
import com.rensalia.power.mobileservice.server.comm.CommandBean;
import com.rensalia.power.mobileservice.util.ByteUtil;

import java.util.Arrays;

/**
 * FTP tag: a 4-byte header, then the max, min and average upload and download speeds in kbit/s (doubles, upload first), 52 bytes in total.
 */
public class TestResultFtpTestDataTag implements CommandBean {
	private short t = CommandBean.TT_RESULT_FTP;
	private short l;
	private double maxUp, minUp, avgUp, maxDown, minDown, avgDown;

	public TestResultFtpTestDataTag() {
	}

	public TestResultFtpTestDataTag(FtpData data) {
		maxUp = data.getMaxAppUpSpeed();
		minUp = data.getMinAppUpSpeed();
		avgUp = data.getAvgAppUpSpeed();
		maxDown = data.getMaxAppDownSpeed();
		minDown = data.getMinAppDownSpeed();
		avgDown = data.getAvgAppDownSpeed();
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
		double[] v = { maxUp, minUp, avgUp, maxDown, minDown, avgDown };
		for (double d : v) {
			ByteUtil.putDouble(b, d, index);
			index += 8;
		}
		return b;
	}

	public short getT() {
		return t;
	}

	public void setT(short t) {
		this.t = t;
	}

	public short getL() {
		this.l = 48;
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
