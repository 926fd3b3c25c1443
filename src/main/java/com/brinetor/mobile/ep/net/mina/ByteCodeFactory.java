/*
 * Hands a MINA codec filter the encoder and decoder given to the constructor, and returns the same
 * two instances for every session, so all sessions share them.
 */
package com.brinetor.mobile.ep.net.mina;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;

public class ByteCodeFactory implements ProtocolCodecFactory {

	private ProtocolEncoderAdapter byteEncoder = new ByteEncoder();
	private ProtocolDecoderAdapter byteDecoder = new ByteDecoder();

	/**
	 * Replaces the default instances built by the field initializers. A null argument is stored as
	 * it is.
	 */
	public ByteCodeFactory(ProtocolEncoderAdapter byteEncoder,
			ProtocolDecoderAdapter byteDecoder) {
		this.byteEncoder = byteEncoder;
		this.byteDecoder = byteDecoder;
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return byteEncoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return byteDecoder;
	}

}
