/*
 * Ping result tag whose delays and loss rate are given to the constructor and written after the
 * header in a mixed int and double layout.
 */
package com.rensalia.power.mobileservice.server.comm.bean.testresult.udp;

import com.rensalia.power.mobileservice.server.comm.CommandBean;
import com.rensalia.power.mobileservice.util.ByteUtil;

/**
 * Ping tag: a 4-byte header, then the max, min and average delay in ms (ints) and the loss rate in percent (double), 24 bytes in total.
 */
public class TestResultPingTestDataTag extends ResultTlv {
	private int maxDelay;
	private int minDelay;
	private int avgDelay;
	private double lostRate;

	public TestResultPingTestDataTag() {
		super(CommandBean.TT_RESULT_PING, 20);
	}

	public TestResultPingTestDataTag(int maxDelay, int minDelay, int avgDelay, double lostRate) {
		this();
		this.maxDelay = maxDelay;
		this.minDelay = minDelay;
		this.avgDelay = avgDelay;
		this.lostRate = lostRate;
	}

	@Override
	void putBody(byte[] b, int index) {
		// The three ints take bytes 4 to 15, so the double lands at 16 and ends at 24, which is
		// why the body length is 20.
		ByteUtil.putInt(b, maxDelay, index);
		ByteUtil.putInt(b, minDelay, index + 4);
		ByteUtil.putInt(b, avgDelay, index + 8);
		ByteUtil.putDouble(b, lostRate, index + 12);
	}
}
