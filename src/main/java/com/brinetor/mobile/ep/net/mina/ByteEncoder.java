/*
 * MINA encoder that copies each outgoing message into a buffer of exactly its size; a message that
 * is neither a Packet nor a byte[] fails with ClassCastException.
 */
package com.brinetor.mobile.ep.net.mina;

import com.brinetor.mobile.ep.model.Packet;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * 把要发送的封包(Packet 或已编码的 byte[])原样写出
 */
public class ByteEncoder extends ProtocolEncoderAdapter {

	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		byte[] bytes = message instanceof Packet ? ((Packet) message).toBytes() : (byte[]) message;
		IoBuffer buffer = IoBuffer.allocate(bytes.length);
		buffer.put(bytes);
		// flip sets the limit to the bytes written and the position to 0, so the whole packet is
		// sent.
		buffer.flip();
		out.write(buffer);
	}
}
