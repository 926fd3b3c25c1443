/*
 * Idle-test result tag carrying three ints taken from the constructor and written after the header
 * by putBody.
 */
package com.rensalia.power.mobileservice.server.comm.bean.testresult.udp;

import com.rensalia.power.mobileservice.server.comm.CommandBean;
import com.rensalia.power.mobileservice.util.ByteUtil;

/**
 * Idle-test tag: a 4-byte header, then the signal level in dBm, the LAC and the cell id (ints), 16 bytes in total.
 */
public class TestResultIdleTestTag extends ResultTlv {
	private int rssi;
	private int lac;
	private int cid;

	public TestResultIdleTestTag() {
		super(CommandBean.TT_RESULT_IDLE, 12);
	}

	public TestResultIdleTestTag(int rssi, int lac, int cid) {
		this();
		this.rssi = rssi;
		this.lac = lac;
		this.cid = cid;
	}

	@Override
	void putBody(byte[] b, int index) {
		// Each int takes 4 bytes: rssi at 4, lac at 8 and cid at 12, filling the 12-byte body.
		ByteUtil.putInt(b, rssi, index);
		ByteUtil.putInt(b, lac, index + 4);
		ByteUtil.putInt(b, cid, index + 8);
	}
}
