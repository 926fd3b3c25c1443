/*
 * HTTP result tag whose four speed values are passed directly to the constructor and written after
 * the header by putBody.
 */
package com.rensalia.power.mobileservice.server.comm.bean.testresult.udp;

import com.rensalia.power.mobileservice.server.comm.CommandBean;
import com.rensalia.power.mobileservice.util.ByteUtil;

/**
 * HTTP tag: a 4-byte header, then the max and average download and upload speeds in kbit/s (doubles), 36 bytes in total.
 */
public class TestResultHttpTestDataTag extends ResultTlv {
	private double maxDownSpeed;
	private double avgDownSpeed;
	private double maxUpSpeed;
	private double avgUpSpeed;

	public TestResultHttpTestDataTag() {
		super(CommandBean.TT_RESULT_HTTP, 32);
	}

	public TestResultHttpTestDataTag(double maxDownSpeed, double avgDownSpeed, double maxUpSpeed, double avgUpSpeed) {
		this();
		this.maxDownSpeed = maxDownSpeed;
		this.avgDownSpeed = avgDownSpeed;
		this.maxUpSpeed = maxUpSpeed;
		this.avgUpSpeed = avgUpSpeed;
	}

	@Override
	void putBody(byte[] b, int index) {
		// Download values come before upload here, at bytes 4 and 12, with upload at 20 and 28;
		// this is the reverse of the FTP tag's order, so keep each as it is when changing either.
		ByteUtil.putDouble(b, maxDownSpeed, index);
		ByteUtil.putDouble(b, avgDownSpeed, index + 8);
		ByteUtil.putDouble(b, maxUpSpeed, index + 16);
		ByteUtil.putDouble(b, avgUpSpeed, index + 24);
	}
}
