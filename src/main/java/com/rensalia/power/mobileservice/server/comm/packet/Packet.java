/*
 * Holds a packet as separate header and body arrays: the one-argument constructor splits received
 * bytes, the two-argument one joins parts for sending, and toBytes concatenates them.
 */
package com.rensalia.power.mobileservice.server.comm.packet;

import com.rensalia.power.mobileservice.server.exception.CommandExecErrorException;

/**
 * CMS 封包：包头(Head，20 字节)加包体
 */
public class Packet {
	private byte[] head;
	private byte[] body;

	/**
	 * 解析收到的数据
	 */
	public Packet(byte[] data) throws CommandExecErrorException {
		if (data == null || data.length < Head.HEAD_LENGTH) {
			throw new CommandExecErrorException("封包长度不足");
		}
		head = java.util.Arrays.copyOfRange(data, 0, Head.HEAD_LENGTH);
		// Received data of exactly 20 bytes gives an empty body.
		body = java.util.Arrays.copyOfRange(data, Head.HEAD_LENGTH, data.length);
	}

	public Packet(byte[] head, byte[] body) throws CommandExecErrorException {
		if (head == null || head.length != Head.HEAD_LENGTH) {
			throw new CommandExecErrorException("包头长度错误");
		}
		this.head = head;
		// The arrays are kept as given, not copied; a null body becomes empty so toBytes never
		// fails on it.
		this.body = body == null ? new byte[0] : body;
	}

	public byte[] getHead() {
		return head;
	}

	public byte[] getBody() {
		return body;
	}

	public byte[] toBytes() {
		byte[] b = new byte[head.length + body.length];
		System.arraycopy(head, 0, b, 0, head.length);
		System.arraycopy(body, 0, b, head.length, body.length);
		return b;
	}
}
