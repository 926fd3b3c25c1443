/*
 * Splits incoming stream bytes into header-plus-body frames. The body length is the integer at
 * header offset 7, and only the body is passed on. Before emitting, it records on the session
 * whether header bytes 0 to 2 match the marker, and the command short taken from bytes 3 and 4, so
 * the handler can read both.
 */
package com.brinetor.mobile.ep.net.mina;

import com.brinetor.mobile.ep.model.Packet;
import com.brinetor.mobile.ep.util.ByteUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class StreamByteDecoder extends CumulativeProtocolDecoder {

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) throws Exception {
		boolean result = false;
		// Waits for more than a full header, so a header with an empty body is held until at least
		// one extra byte is buffered.
		if (in.remaining() > Packet.HEAD_LEN) {
			byte[] headBytes = new byte[Packet.HEAD_LEN];
			in.mark();
			in.get(headBytes);
			int bodyLengh = ByteUtil.getInt(headBytes, 7);// 返回包的长度
			if (bodyLengh < 0) {
				throw new ProtocolDecoderException("Invalid body length: "
						+ bodyLengh);
			}
			if (bodyLengh > in.remaining()) {
				// Going back to the mark and returning false leaves the partial frame buffered for
				// the next read.
				in.reset();
			} else {
				byte[] bytes = new byte[bodyLengh];// 返回包的字节
				in.get(bytes, 0, bodyLengh);
				if (validRequest(headBytes)) { // 验证返回包是否符合
					session.setAttribute("validRequest", true);
				} else {
					session.setAttribute("validRequest", false);
				}
				session.setAttribute("commond", getCommond(headBytes));
				out.write(bytes);
				// A true result asks the cumulative decoder to run doDecode again on the bytes
				// that follow this frame.
				if (in.remaining() > 0) { // 如果读取内容后还粘了包,就让父类再重读一次
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Header bytes 0 to 2 are compared with the bytes 0xff, 0x00, 0xff.
	 */
	private boolean validRequest(byte[] headBytes) {
		byte[] needBytes = new byte[3];
		needBytes[0] = (byte) 0xff;
		needBytes[2] = (byte) 0xff;
		byte[] actuallyBytes = new byte[] { headBytes[0], headBytes[1],
				headBytes[2] };
		return java.util.Arrays.equals(needBytes, actuallyBytes);
	}

	private short getCommond(byte[] headBytes) {
		byte[] commondBytes = new byte[] { headBytes[3], headBytes[4] };
		return ByteUtil.getShort(commondBytes, 0);
	}

}
