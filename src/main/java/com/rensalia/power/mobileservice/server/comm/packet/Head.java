/*
 * Builds and parses the fixed 20-byte packet header. Senders set the IMEI, flag and body length
 * and call toBytes; receivers pass the first 20 bytes of a packet to toHead and read the flag.
 */
package com.rensalia.power.mobileservice.server.comm.packet;

import com.rensalia.power.mobileservice.util.ByteUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 与测试服务器(CMS)通信的包头：16 字节 IMEI(ASCII，不足补 0)、2 字节命令标志、2 字节包体长度，共 20 字节
 */
public class Head {
	public static final int IMEI_LENGTH = 16;
	public static final int HEAD_LENGTH = IMEI_LENGTH + 4;

	private String imei = "";
	private short flag;
	private short bodyLength;

	public byte[] toBytes() throws UnsupportedEncodingException {
		byte[] b = new byte[HEAD_LENGTH];
		Arrays.fill(b, (byte) 0);
		byte[] im = imei.getBytes("US-ASCII");
		// An IMEI longer than 16 bytes is cut to 16; a shorter one leaves zero bytes after it,
		// which toHead uses as the end marker.
		System.arraycopy(im, 0, b, 0, Math.min(im.length, IMEI_LENGTH));
		ByteUtil.putShort(b, flag, IMEI_LENGTH);
		ByteUtil.putShort(b, bodyLength, IMEI_LENGTH + 2);
		return b;
	}

	public static Head toHead(byte[] b) throws UnsupportedEncodingException {
		Head head = new Head();
		int end = 0;
		// Reads up to the first zero byte or 16 bytes; b must hold at least 20 bytes for the flag
		// and length reads below.
		while (end < IMEI_LENGTH && b[end] != 0) {
			end++;
		}
		head.imei = new String(b, 0, end, "US-ASCII");
		head.flag = ByteUtil.getShort(b, IMEI_LENGTH);
		head.bodyLength = ByteUtil.getShort(b, IMEI_LENGTH + 2);
		return head;
	}

	public void setImei(String imei) {
		this.imei = imei == null ? "" : imei;
	}

	public short getFlag() {
		return flag;
	}

	public void setFlag(short flag) {
		this.flag = flag;
	}

	public void setBodyLength(short bodyLength) {
		this.bodyLength = bodyLength;
	}
}
