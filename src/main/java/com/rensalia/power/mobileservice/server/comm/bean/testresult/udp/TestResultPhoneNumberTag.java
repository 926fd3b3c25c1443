/*
 * Encodes a phone number as a fixed-size TLV entry, tagged 319 by default. The entry holds a
 * two-byte tag, a length that is always 20, and the number's bytes zero-padded to 20 bytes, 24
 * bytes in all.
 */
package com.rensalia.power.mobileservice.server.comm.bean.testresult.udp;

import com.rensalia.power.mobileservice.server.comm.CommandBean;
import com.rensalia.power.mobileservice.util.ByteUtil;

import java.util.Arrays;

public class TestResultPhoneNumberTag implements CommandBean {
	private short t = CommandBean.TT_PHONE_EXT;
	private short l;
	private String phoneNumber;
	public static final int PHONE_NUMBER_LENGTH = 20;
	
	public TestResultPhoneNumberTag(short t, short l, String phoneNumber) {
		super();
		this.t = t;
		this.l = l;
		this.phoneNumber = phoneNumber;
	}

	public TestResultPhoneNumberTag() {
		
	}

	@Override
	public byte[] toBytes() {
		byte[] b = new byte[getLength()];
		Arrays.fill(b, (byte) 0);
		int index = 0;
		ByteUtil.putShort(b, t, index);
		index += 2;
		
		ByteUtil.putShort(b, l, index);
		index += 2;
		
		// getBytes uses the platform default charset. A number longer than 20 bytes makes
		// arraycopy throw, and a null number throws NullPointerException. An 11-byte number fills
		// bytes 4 to 14, leaving 15 to 23 zero.
		byte []array=phoneNumber.getBytes();
		
		System.arraycopy(array, 0, b, index, array.length);
		
		index += PHONE_NUMBER_LENGTH;
		return b;
	}

	public short getT() {
		return t;
	}

	public void setT(short t) {
		this.t = t;
	}

	public short getL() {
		// Forces l to 20, whatever the constructor or setL stored, and getLength runs this before
		// toBytes writes the header.
		this.l=PHONE_NUMBER_LENGTH;
		return l;
	}

	public void setL(short l) {
		this.l = l;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	@Override
	public short getTag() {
		return 0;
	}

	@Override
	public String debug() {
		return null;
	}

	@Override
	public short getLength() {
		return (short) (getL() + 4);
	}

	@Override
	public CommandBean toObject(byte[] b) {
		return null;
	}

}
