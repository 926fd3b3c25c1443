/*
 * One-shot UDP client: the constructor opens a socket with a 10-second receive timeout and send
 * closes it in finally, so each instance sends once.
 */
package com.rensalia.power.mobileservice.util.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;

/**
 * 向指定地址发一个 UDP 包，需要时等待一个应答包
 */
public class UDPUtil {
	private static final int TIME_OUT = 10 * 1000;
	private static final int BUFFER_SIZE = 8 * 1024;

	private String ip;
	private int port;
	private DatagramSocket socket;

	public UDPUtil(String ip, int port) throws SocketException {
		this.ip = ip;
		this.port = port;
		socket = new DatagramSocket();
		socket.setSoTimeout(TIME_OUT);
	}

	/**
	 * 发送 data；needReply 为 true 时返回收到的应答(超时抛 SocketTimeoutException)，否则返回 null。发送后关闭套接字。
	 */
	public byte[] send(boolean needReply, byte[] data) throws IOException {
		try {
			// The host name is resolved on every send.
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
			if (!needReply) {
				return null;
			}
			// Replies longer than 8 KiB are cut to the buffer; copyOf trims the result to the
			// bytes actually received.
			DatagramPacket reply = new DatagramPacket(new byte[BUFFER_SIZE], BUFFER_SIZE);
			socket.receive(reply);
			return Arrays.copyOf(reply.getData(), reply.getLength());
		} finally {
			socket.close();
		}
	}
}
