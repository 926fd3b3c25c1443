/*
 * Fixed-size score reply that can be parsed from bytes and written back with the same layout.
 */
package com.rensalia.power.mobileservice.server.comm.bean.score;

import com.rensalia.power.mobileservice.server.comm.CommandBean;
import com.rensalia.power.mobileservice.util.ByteUtil;

/**
 * 服务器返回的评分：4 字节头加 8 字节星级(double，0 到 5)
 */
public class CMSScoreTlv implements CommandBean {
	public static final short LENGTH = 12;
	private short t = CommandBean.TT_SCORE_ACK;
	private double score;

	public double getScore() {
		return score;
	}

	@Override
	public CommandBean toObject(byte[] b) {
		// The length field at bytes 2 and 3 is never read; the score always comes from bytes 4 to
		// 11, so the caller must ensure at least 12 bytes.
		t = ByteUtil.getShort(b, 0);
		score = ByteUtil.getDouble(b, 4);
		return this;
	}

	@Override
	public byte[] toBytes() {
		byte[] b = new byte[LENGTH];
		ByteUtil.putShort(b, t, 0);
		ByteUtil.putShort(b, (short) (LENGTH - 4), 2);
		ByteUtil.putDouble(b, score, 4);
		return b;
	}

	@Override
	public short getTag() {
		return t;
	}

	@Override
	public short getLength() {
		return LENGTH;
	}

	@Override
	public String debug() {
		return "CMSScoreTlv[score=" + score + "]";
	}
}
