/*
 * Static big-endian read and write helpers used by every packet class; none check bounds, so an
 * index too close to the end throws ArrayIndexOutOfBoundsException.
 */
package com.rensalia.power.mobileservice.util;

import java.util.Arrays;

/**
 * 字节数组读写工具，多字节数值按网络字节序(高位在前)存放
 */
public class ByteUtil {

	public static void putShort(byte[] b, short s, int index) {
		b[index] = (byte) (s >> 8);
		b[index + 1] = (byte) s;
	}

	public static short getShort(byte[] b, int index) {
		// Masking with 0xff keeps each byte unsigned before the shift; bytes 0x01 0x02 give 258,
		// and 0xff 0xff give -1 after the cast.
		return (short) (((b[index] & 0xff) << 8) | (b[index + 1] & 0xff));
	}

	public static void putInt(byte[] b, int x, int index) {
		for (int i = 0; i < 4; i++) {
			b[index + i] = (byte) (x >> (24 - 8 * i));
		}
	}

	public static int getInt(byte[] b, int index) {
		int x = 0;
		for (int i = 0; i < 4; i++) {
			x = (x << 8) | (b[index + i] & 0xff);
		}
		return x;
	}

	public static void putLong(byte[] b, long x, int index) {
		for (int i = 0; i < 8; i++) {
			b[index + i] = (byte) (x >> (56 - 8 * i));
		}
	}

	public static long getLong(byte[] b, int index) {
		long x = 0;
		for (int i = 0; i < 8; i++) {
			x = (x << 8) | (b[index + i] & 0xff);
		}
		return x;
	}

	public static void putDouble(byte[] b, double x, int index) {
		// Writes the raw IEEE 754 bits, so getDouble returns exactly the same value.
		putLong(b, Double.doubleToLongBits(x), index);
	}

	public static double getDouble(byte[] b, int index) {
		return Double.longBitsToDouble(getLong(b, index));
	}

	public static byte[] copyOfRange(byte[] b, int from, int to) {
		return Arrays.copyOfRange(b, from, to);
	}
}
