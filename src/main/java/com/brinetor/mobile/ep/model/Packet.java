/*
 * Frames a message for the network as an 11-byte header followed by a body. The header holds three
 * marker bytes, a 2-byte command flag, a 2-byte encryption type and a 4-byte body length, with
 * byte order left to ByteUtil. The constructors read a received header and toBytes writes one.
 */
package com.brinetor.mobile.ep.model;

import com.brinetor.mobile.ep.util.ByteUtil;

import java.util.Arrays;

/**
 * @ClassName Packet.java
 * @description 网络通信封包
 */

public class Packet {
	
	public static final int HEAD_LEN = 11;

	/**
	 * 标志位
	 */
	private byte[] fix = new byte[] { (byte) 0xFF, 0x00, (byte) 0xFF };

	/**
	 * 命令类型，占两个字节
	 */
	public short flag;

	/**
	 * 主体长度，占四个字节
	 */
	private int bodyLength = 0;

	/**
	 * 加密方式
	 */
	public short enType = 0;
	// 0表示不加密

	/**
	 * 实际的消息体，这里约定此属性存储已经处理好的二进制数据，如加密、压缩等。
	 */
	public byte[] body = null;

	public static final short ENCY_TYPE = 0x00;
	/**
	 * 用户登陆
	 */
	public static final short FLAG_USER_LOGIN = 0x0001;
	/**
	 * 上报数据
	 */
	public static final short FLAG_REPORT_DATA = 0x0002;
	/**
	 * 查询订单
	 */
	public static final short FLAG_QUERY_ORDER_LIST = 0x0003;
	/**
	 * 查询场景
	 */
	public static final short FLAG_QUERY_SCENE = 0x0004;
	/**
	 * 查询订单详情
	 */
	public static final short FLAG_QUERY_ORDER_DETAIL = 0x0005;
	/**
	 * 查询阈值
	 */
	public static final short FLAG_QUERY_THRESHOLD = 0x0006;
	/**
	 * 查询版本
	 */
	public static final short FLAG_QUERY_VERSION = 0x0007;
	/**
	 * 查询FTP配置
	 */
	public static final short FLAG_QUERY_FTP_CONFIG = 0x0008;

	/**
	 * 生成一个封包对象
	 */
	public Packet() {
	}

	/**
	 * 
	 * @param msg
	 *            收到的消息
	 */
	public Packet(byte[] msg) throws Exception {
		// Reading starts at offset 3, past the marker bytes, which are not compared. The body is
		// every byte after the header, whatever length the header states.
		if (msg != null && msg.length >= HEAD_LEN) {
			int index = 3;
			flag = ByteUtil.getShort(msg, index);
			index += 2;
			enType = ByteUtil.getShort(msg, index);
			index += 2;
			bodyLength = ByteUtil.getInt(msg, index);
			index += 4;
			body = ByteUtil.copyOfRange(msg, HEAD_LEN, msg.length);
		} else {
			throw new Exception("消息体为空，或者长度过短...");
		}
	}

	public Packet(byte[] head, byte[] body) throws Exception {
		if (head != null && head.length >= HEAD_LEN) {
			int index = 3;
			flag = ByteUtil.getShort(head, index);
			index += 2;
			this.enType = ByteUtil.getShort(head, index);
			index += 2;
			this.bodyLength = ByteUtil.getInt(head, index);
			index += 4;
			// Unlike the single-array constructor, the body comes from a separate array and is
			// copied.
			this.body = body.clone();
		} else {
			throw new Exception("消息体为空，或者长度过短...");
		}
	}

	/**
	 * 将该封包对象所属的属性值转换成字节数组，其中就包括已经处理好的消息体。
	 * 
	 * @return byte[]
	 */
	public byte[] toBytes() {
		// The length is recomputed from body, so the written header always matches it; for
		// example, a 5-byte body gives a 16-byte packet.
		bodyLength = this.body.length;
		byte[] b = new byte[HEAD_LEN + bodyLength];
		Arrays.fill(b, (byte) 0);
		int index = 0;
		System.arraycopy(fix, 0, b, index, fix.length);
		index += fix.length;
		ByteUtil.putShort(b, flag, index);
		index += 2;
		ByteUtil.putShort(b, enType, index);
		index += 2;
		ByteUtil.putInt(b, bodyLength, index);
		index += 4;
		// The body sits right after the header, at offset HEAD_LEN.
		System.arraycopy(body, 0, b, HEAD_LEN, body.length);
		return b;
	}
}
