/*
 * Static helpers for picking a port in a range and checking external storage.
 */
package com.rensalia.power.mobileservice.util;

import android.os.Environment;

import java.util.Random;

/**
 * 测试服务用到的手机工具
 */
public class MobileUtil {
	private static final Random RANDOM = new Random();

	/**
	 * 在 [startPort, stopPort] 内随机取一个端口；范围颠倒时取 startPort
	 */
	public static int getRandomPort(int stopPort, int startPort) {
		if (stopPort <= startPort) {
			return startPort;
		}
		// nextInt's bound is exclusive, hence the +1: start 5000, stop 5002 gives 5000 to 5002.
		return startPort + RANDOM.nextInt(stopPort - startPort + 1);
	}

	/**
	 * SD 卡是否已挂载
	 */
	public static boolean isSdcardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
