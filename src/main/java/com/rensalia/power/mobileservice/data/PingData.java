/*
 * Immutable holder of one test's ping summary: the three delays are set once in the constructor
 * and only read afterwards through the getters.
 */
package com.rensalia.power.mobileservice.data;

/**
 * 一次测试的 Ping 汇总(毫秒)
 */
public class PingData {
	private int maxDelay;
	private int minDelay;
	private int avgDelay;

	public PingData(int maxDelay, int minDelay, int avgDelay) {
		this.maxDelay = maxDelay;
		this.minDelay = minDelay;
		this.avgDelay = avgDelay;
	}

	public int getMaxDelay() {
		return maxDelay;
	}

	public int getMinDelay() {
		return minDelay;
	}

	public int getAvgDelay() {
		return avgDelay;
	}
}
