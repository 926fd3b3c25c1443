/*
 * Builds one test-result message by concatenating the encodings of whichever child entries are
 * set, behind a tag and length header. getL sums the children's getLength values and caches the
 * sum in l. getLength adds the four header bytes. toBytes sizes its buffer through getLength
 * before writing the header, so the cached l is current when written. Unset children are skipped
 * and take no space. The type code written is whatever setT stored, zero by default.
 */
package com.rensalia.power.mobileservice.server.comm.bean.testresult.udp;

import com.rensalia.power.mobileservice.server.comm.CommandBean;
import com.rensalia.power.mobileservice.util.ByteUtil;

import java.util.Arrays;

public class TestResultUdp implements CommandBean {
	private short t;
	private short l;
	private GPSTlv gpsTlv;
	private TestResultTotalDataTag testTotalDataTag;
	private TestResultIdleTestTag idleTestTag;
	private TestResultHttpTestDataTag httpTestDataTag;
	private TestResultPingTestDataTag pingTestDataTag;
	private TestResultFtpTestDataTag ftpTestDataTag;
	private TestResultPhoneNumberTag phoneNumberTag;

	@Override
	public byte[] toBytes() {
		byte[] b = new byte[getLength()];
		Arrays.fill(b, (byte) 0);
		int index = 0;
		// The getLength call that sized b has just refreshed l through getL, which is why the
		// header can be written straight from the field.
		ByteUtil.putShort(b, t, index);
		index += 2;
		ByteUtil.putShort(b, l, index);
		index += 2;
		
		// Children are written in a fixed order that a reader must follow: total, phone number,
		// GPS, idle, HTTP, ping, FTP. Each child's toBytes must return at least its getLength
		// bytes. index is 4 here, so length+4 equals index plus the child's length.
		if(testTotalDataTag!=null){
			System.arraycopy(testTotalDataTag.toBytes(), 0, b, index, testTotalDataTag.getLength());
			index=testTotalDataTag.getLength()+4;
		}
		if(phoneNumberTag!=null){
			System.arraycopy(phoneNumberTag.toBytes(), 0, b, index, phoneNumberTag.getLength());
			index=index+phoneNumberTag.getLength();
		}
		if(gpsTlv!=null){
			System.arraycopy(gpsTlv.toBytes(), 0, b, index, gpsTlv.getLength());
			index=index+gpsTlv.getLength();
		}
		if(idleTestTag!=null){
			System.arraycopy(idleTestTag.toBytes(), 0, b, index, idleTestTag.getLength());
			index=index+idleTestTag.getLength();
		}
		if(httpTestDataTag!=null){
			System.arraycopy(httpTestDataTag.toBytes(), 0, b, index, httpTestDataTag.getLength());
			index=index+httpTestDataTag.getLength();
		}
		if(pingTestDataTag!=null){
			System.arraycopy(pingTestDataTag.toBytes(), 0, b, index, pingTestDataTag.getLength());
			index=index+pingTestDataTag.getLength();
		}
		if(ftpTestDataTag!=null){
			System.arraycopy(ftpTestDataTag.toBytes(), 0, b, index, ftpTestDataTag.getLength());
			index=index+ftpTestDataTag.getLength();
		}		
		return b;
	}

	@Override
	public short getTag() {
		return 0;
	}

	public short getT() {
		return t;
	}

	public void setT(short t) {
		this.t = t;
	}

	public short getL() {
		// The sum is kept in a short, so a total above 32767 wraps negative and toBytes then fails
		// to allocate its array. Example: with only a phone tag (24) and a GPS entry reporting 10,
		// l is 34 and getLength is 38.
		short length =0;
		if(testTotalDataTag!=null){
			length +=testTotalDataTag.getLength();
		}
		if(phoneNumberTag!=null){
			length +=phoneNumberTag.getLength();
		}
		if(gpsTlv!=null){
			length +=gpsTlv.getLength();
		}

		if(idleTestTag!=null){
			length +=idleTestTag.getLength();
		}

		if(httpTestDataTag!=null){
			length +=httpTestDataTag.getLength();
		}

		if(pingTestDataTag!=null){
			length +=pingTestDataTag.getLength();
		}

		if(ftpTestDataTag!=null){
			length +=ftpTestDataTag.getLength();
		}
		l = length;
		return l;
	}

	public GPSTlv getGpsTlv() {
		return gpsTlv;
	}

	public void setGpsTlv(GPSTlv gpsTlv) {
		this.gpsTlv = gpsTlv;
	}

	/**
	 * A value set here is overwritten by the next call to getL or getLength.
	 */
	public void setL(short l) {
		this.l = l;
	}

	public TestResultTotalDataTag getTestTotalDataTag() {
		return testTotalDataTag;
	}

	public void setTestTotalDataTag(TestResultTotalDataTag testTotalDataTag) {
		this.testTotalDataTag = testTotalDataTag;
	}

	
	public TestResultIdleTestTag getIdleTestTag() {
		return idleTestTag;
	}

	public void setIdleTestTag(TestResultIdleTestTag idleTestTag) {
		this.idleTestTag = idleTestTag;
	}

	
	public TestResultHttpTestDataTag getHttpTestDataTag() {
		return httpTestDataTag;
	}

	public void setHttpTestDataTag(TestResultHttpTestDataTag httpTestDataTag) {
		this.httpTestDataTag = httpTestDataTag;
	}

	public TestResultPingTestDataTag getPingTestDataTag() {
		return pingTestDataTag;
	}

	public void setPingTestDataTag(TestResultPingTestDataTag pingTestDataTag) {
		this.pingTestDataTag = pingTestDataTag;
	}

	public TestResultFtpTestDataTag getFtpTestDataTag() {
		return ftpTestDataTag;
	}

	public void setFtpTestDataTag(TestResultFtpTestDataTag ftpTestDataTag) {
		this.ftpTestDataTag = ftpTestDataTag;
	}
	
	
	public TestResultPhoneNumberTag getPhoneNumberTag() {
		return phoneNumberTag;
	}

	public void setPhoneNumberTag(TestResultPhoneNumberTag phoneNumberTag) {
		this.phoneNumberTag = phoneNumberTag;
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
