/*
 * FTP result tag built from an FtpData summary; the six speeds are copied in the constructor and
 * written by putBody in a fixed order.
 */
package com.rensalia.power.mobileservice.server.comm.bean.testresult.udp;

import com.rensalia.power.mobileservice.data.FtpData;
import com.rensalia.power.mobileservice.server.comm.CommandBean;
import com.rensalia.power.mobileservice.util.ByteUtil;

/**
 * FTP tag: a 4-byte header, then the max, min and average upload and download speeds in kbit/s (doubles, upload first), 52 bytes in total.
 */
public class TestResultFtpTestDataTag extends ResultTlv {
	private double maxUp, minUp, avgUp, maxDown, minDown, avgDown;

	public TestResultFtpTestDataTag() {
		super(CommandBean.TT_RESULT_FTP, 48);
	}

	public TestResultFtpTestDataTag(FtpData data) {
		this();
		maxUp = data.getMaxAppUpSpeed();
		minUp = data.getMinAppUpSpeed();
		avgUp = data.getAvgAppUpSpeed();
		maxDown = data.getMaxAppDownSpeed();
		minDown = data.getMinAppDownSpeed();
		avgDown = data.getAvgAppDownSpeed();
	}

	@Override
	void putBody(byte[] b, int index) {
		// Each double takes 8 bytes, so the values land at 4, 12, 20, 28, 36 and 44 and the last
		// ends at byte 52, matching the 48-byte body.
		for (double d : new double[] { maxUp, minUp, avgUp, maxDown, minDown, avgDown }) {
			ByteUtil.putDouble(b, d, index);
			index += 8;
		}
	}
}
