/*
 * Score request that is only ever written: callers fill the four values with the setters, then
 * toBytes produces the fixed 32-byte form that getLength reports.
 */
package com.rensalia.power.mobileservice.server.comm.bean.score;

import com.rensalia.power.mobileservice.server.comm.CommandBean;
import com.rensalia.power.mobileservice.util.ByteUtil;

/**
 * 评分请求：Ping 平均时延(int)、丢包率、下行与上行速率(double)，共 4 字节头加 28 字节
 */
public class EpScoreTlv implements CommandBean {
	private short t = CommandBean.TT_SCORE;
	private int pingAvgDelay;
	private double pingLostRate;
	private double ftpDownSpeed;
	private double ftpUpSpeed;

	@Override
	public byte[] toBytes() {
		byte[] b = new byte[getLength()];
		ByteUtil.putShort(b, t, 0);
		// The length field counts only the body: 32 minus the 4-byte header gives 28.
		ByteUtil.putShort(b, (short) (getLength() - 4), 2);
		// Offsets follow from the widths: the int takes bytes 4 to 7, then each double takes 8
		// bytes at 8, 16 and 24, ending exactly at 32.
		ByteUtil.putInt(b, pingAvgDelay, 4);
		ByteUtil.putDouble(b, pingLostRate, 8);
		ByteUtil.putDouble(b, ftpDownSpeed, 16);
		ByteUtil.putDouble(b, ftpUpSpeed, 24);
		return b;
	}

	public void setPingAvgDelay(int pingAvgDelay) {
		this.pingAvgDelay = pingAvgDelay;
	}

	public void setPingLostRate(double pingLostRate) {
		this.pingLostRate = pingLostRate;
	}

	public void setFtpDownSpeed(double ftpDownSpeed) {
		this.ftpDownSpeed = ftpDownSpeed;
	}

	public void setFtpUpSpeed(double ftpUpSpeed) {
		this.ftpUpSpeed = ftpUpSpeed;
	}

	@Override
	public short getTag() {
		return t;
	}

	@Override
	public short getLength() {
		return 32;
	}

	@Override
	public CommandBean toObject(byte[] b) {
		return null;
	}

	@Override
	public String debug() {
		return "EpScoreTlv[ping=" + pingAvgDelay + ",lost=" + pingLostRate + ",down=" + ftpDownSpeed + ",up="
				+ ftpUpSpeed + "]";
	}
}
