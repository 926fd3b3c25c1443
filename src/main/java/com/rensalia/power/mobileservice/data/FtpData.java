/*
 * Holds six speed figures copied from two arrays at construction; the getters only read them back.
 */
package com.rensalia.power.mobileservice.data;

/**
 * 一次测试的 FTP 上下行速率汇总(kbit/s)
 */
public class FtpData {
	private double maxAppUpSpeed, minAppUpSpeed, avgAppUpSpeed;
	private double maxAppDownSpeed, minAppDownSpeed, avgAppDownSpeed;

	/**
	 * @param up 上行的最大、最小、平均值
	 * @param down 下行的最大、最小、平均值
	 */
	public FtpData(double[] up, double[] down) {
		// Each array needs at least three values, in the order max, min, average; a shorter array
		// throws ArrayIndexOutOfBoundsException here.
		maxAppUpSpeed = up[0];
		minAppUpSpeed = up[1];
		avgAppUpSpeed = up[2];
		maxAppDownSpeed = down[0];
		minAppDownSpeed = down[1];
		avgAppDownSpeed = down[2];
	}

	public double getMaxAppUpSpeed() {
		return maxAppUpSpeed;
	}

	public double getMinAppUpSpeed() {
		return minAppUpSpeed;
	}

	public double getAvgAppUpSpeed() {
		return avgAppUpSpeed;
	}

	public double getMaxAppDownSpeed() {
		return maxAppDownSpeed;
	}

	public double getMinAppDownSpeed() {
		return minAppDownSpeed;
	}

	public double getAvgAppDownSpeed() {
		return avgAppDownSpeed;
	}
}
