/*
 * Summary tag of a test result, holding the command's serial number, start time and network type
 * as given to the constructor.
 */
package com.rensalia.power.mobileservice.server.comm.bean.testresult.udp;

import com.rensalia.power.mobileservice.server.comm.CommandBean;
import com.rensalia.power.mobileservice.util.ByteUtil;

/**
 * Result summary tag: a 4-byte header, then the command serial number (int), the start time in ms (long) and the network type (int), 20 bytes in total.
 */
public class TestResultTotalDataTag extends ResultTlv {
	private int serialNum;
	private long startTime;
	private int netType;

	public TestResultTotalDataTag() {
		super(CommandBean.TT_RESULT, 16);
	}

	public TestResultTotalDataTag(int serialNum, long startTime, int netType) {
		this();
		this.serialNum = serialNum;
		this.startTime = startTime;
		this.netType = netType;
	}

	@Override
	void putBody(byte[] b, int index) {
		ByteUtil.putInt(b, serialNum, index);
		// The long starts at byte 8, right after the 4-byte int at 4, so the last int sits at 16
		// and the body ends at byte 20.
		ByteUtil.putLong(b, startTime, index + 4);
		ByteUtil.putInt(b, netType, index + 12);
	}
}
