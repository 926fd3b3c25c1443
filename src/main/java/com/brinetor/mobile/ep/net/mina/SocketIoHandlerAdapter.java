/*
 * Turns each decoded body into a listener callback. The validRequest flag that the decoder left on
 * the session chooses between success with the bytes and failure with a fixed message, and the
 * session is then closed. Exceptions go to the failure callback and also close the session.
 * Without a listener, messages are dropped but sessions still close.
 */
package com.brinetor.mobile.ep.net.mina;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public class SocketIoHandlerAdapter extends IoHandlerAdapter {
	private OnMessageReceivedListener onMessageReceivedListener;

	public SocketIoHandlerAdapter() {

	}

	public SocketIoHandlerAdapter(
			OnMessageReceivedListener onMessageReceivedListener) {
		this.onMessageReceivedListener = onMessageReceivedListener;
	}

	@Override
	public void messageReceived(IoSession ioSession, Object message)
			throws Exception {
		boolean validRequest = (Boolean) ioSession.getAttribute("validRequest");
		if (validRequest == true) {
			if (onMessageReceivedListener != null) {
				onMessageReceivedListener.messageReceivedSuccess((byte[]) message);
			}
		} else {
			if (onMessageReceivedListener != null) {
				onMessageReceivedListener.messageReceivedFailure(new Exception(
						"登录失败"));
			}
		}
		// Closing right after the first handled message limits each connection to one reply.
		ioSession.close(true);
	}

	@Override
	public void exceptionCaught(IoSession ioSession, Throwable cause)
			throws Exception {
		super.exceptionCaught(ioSession, cause);
		if (onMessageReceivedListener != null) {
			onMessageReceivedListener.messageReceivedFailure(cause);
		}
		ioSession.close(true);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		session.close(true);
	}

	public interface OnMessageReceivedListener {
		public void messageReceivedSuccess(byte[] bs);

		public void messageReceivedFailure(Throwable throwable);
	}

}
