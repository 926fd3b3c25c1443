/*
 * Cuts the accumulated byte stream into frames. Each frame is a Packet.HEAD_LEN-byte header, whose
 * integer at offset 7 gives the body length, followed by that many body bytes. Only the body of
 * each complete frame is emitted. Before that, the decoder stores two session attributes for the
 * I/O handler: whether header bytes 0 to 2 hold the marker, and the command short from bytes 3 and
 * 4.
 */
package com.brinetor.mobile.ep.net.mina;

import com.brinetor.mobile.ep.model.Packet;
import com.brinetor.mobile.ep.util.ByteUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class ByteDecoder extends CumulativeProtocolDecoder {

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) throws Exception {
		boolean result = false;
		// More than the header must be present, so a lone header with a zero-length body stays
		// buffered until another byte arrives.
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
				// Rewinds to the header start and returns false, so the parent keeps the bytes and
				// retries once more data arrives.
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
				// Returning true makes the parent call doDecode again on the leftover bytes of a
				// following frame.
				if (in.remaining() > 0) { // 如果读取内容后还粘了包,就让父类再重读一次
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Compares header bytes 0 to 2 with the bytes 0xff, 0x00, 0xff.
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
