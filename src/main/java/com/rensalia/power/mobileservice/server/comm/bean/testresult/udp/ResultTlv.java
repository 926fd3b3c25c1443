/*
 * Common base for the UDP result tags: a subclass passes its tag and body length to the
 * constructor, and toBytes sizes the array from getLength, writes the header and lets putBody fill
 * the rest.
 */
package com.rensalia.power.mobileservice.server.comm.bean.testresult.udp;

import com.rensalia.power.mobileservice.server.comm.CommandBean;
import com.rensalia.power.mobileservice.util.ByteUtil;

/**
 * A tag of the UDP test result: a 4-byte header (the tag and the body's length, shorts) and the
 * body that the subclass writes after it.
 */
abstract class ResultTlv implements CommandBean {
	private final short t;
	private final short l;

	ResultTlv(short t, int l) {
		this.t = t;
		// Stored as a short, so the body length must fit the two-byte length field.
		this.l = (short) l;
	}

	/** Writes the body, l bytes from the given index. */
	abstract void putBody(byte[] b, int index);

	@Override
	public byte[] toBytes() {
		byte[] b = new byte[getLength()];
		ByteUtil.putShort(b, t, 0);
		ByteUtil.putShort(b, l, 2);
		putBody(b, 4);
		return b;
	}

	@Override
	public short getTag() {
		return t;
	}

	@Override
	public String debug() {
		return null;
	}

	@Override
	public short getLength() {
		return (short) (l + 4);
	}

	@Override
	public CommandBean toObject(byte[] b) {
		return null;
	}
}
