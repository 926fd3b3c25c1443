/*
 * Opens a MINA connection, sends mPacket, and blocks the worker thread until the listener reports
 * a reply or an error, or until TIME_OUT passes. The single-element arrays and the latch carry the
 * outcome from the MINA callback thread back to doInBackground, which then publishes success or
 * failure followed by complete.
 */
package com.brinetor.mobile.ep.net;

import com.brinetor.mobile.ep.config.SpeedConfigs;
import com.brinetor.mobile.ep.model.Packet;
import com.brinetor.mobile.ep.net.mina.ByteCodeFactory;
import com.brinetor.mobile.ep.net.mina.ByteDecoder;
import com.brinetor.mobile.ep.net.mina.ByteEncoder;
import com.brinetor.mobile.ep.net.mina.SocketIoHandlerAdapter;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 把一个封包发到结果服务器(SUBMIT_SOCKET_SERVICE)，等待一个回包，把回包体转成 T
 * (JSONObject、String 或 byte[])后以 onSuccess 交回；出错时 onFailure。
 */
public class SocketHandler<T> extends AbstractHandler<T> {

	/**
	 * Used both as the connect timeout and as the wait for the reply, so a full exchange can take
	 * up to about twice this.
	 */
	private static final int TIME_OUT = 15 * 1000;

	private Packet mPacket;
	private Class<T> mClass;

	public SocketHandler(Packet packet, Class<T> clazz, AbstractHandlerCallBack<T> callBack) {
		super(callBack);
		mPacket = packet;
		mClass = clazz;
	}

	@Override
	protected Object doInBackground(Object... params) {
		publishProgress(PROGRESS_UPDATE_START);
		final byte[][] reply = new byte[1][];
		final Throwable[] error = new Throwable[1];
		// Counted down once by whichever listener method fires first; await returns false only if
		// neither fires in time.
		final CountDownLatch latch = new CountDownLatch(1);
		NioSocketConnector connector = new NioSocketConnector();
		try {
			connector.setConnectTimeoutMillis(TIME_OUT);
			connector.getFilterChain().addLast("codec",
					new ProtocolCodecFilter(new ByteCodeFactory(new ByteEncoder(), new ByteDecoder())));
			connector.setHandler(new SocketIoHandlerAdapter(new SocketIoHandlerAdapter.OnMessageReceivedListener() {
				@Override
				public void messageReceivedSuccess(byte[] bs) {
					reply[0] = bs;
					latch.countDown();
				}

				@Override
				public void messageReceivedFailure(Throwable throwable) {
					error[0] = throwable;
					latch.countDown();
				}
			}));
			ConnectFuture future = connector.connect(new InetSocketAddress(SpeedConfigs.SUBMIT_SOCKET_SERVICE,
					SpeedConfigs.SUBMIT_SOCKET_SERVICE_PORT));
			// Waits for the connect attempt to end; any exception raised for a failed connection
			// or session lands in the catch below.
			future.awaitUninterruptibly();
			IoSession session = future.getSession();
			session.write(mPacket);
			if (!latch.await(TIME_OUT, TimeUnit.MILLISECONDS)) {
				session.closeNow();
				throw new java.net.SocketTimeoutException("等待服务器应答超时");
			}
			if (error[0] != null) {
				throw error[0];
			}
			publishProgress(PROGRESS_UPDATE_SUCCESS, convert(reply[0]));
		} catch (Throwable e) {
			publishProgress(PROGRESS_UPDATE_FAILURE, e);
		} finally {
			// The connector is disposed on every path, which releases its resources even after a
			// timeout or failure.
			connector.dispose();
		}
		publishProgress(PROGRESS_UPDATE_COMPLETE);
		return null;
	}

	private Object convert(byte[] body) throws Exception {
		// byte[] targets get the raw body, and JSONObject targets get it parsed from UTF-8 text,
		// which throws on invalid JSON. Any other class receives the UTF-8 String.
		if (mClass == byte[].class) {
			return body;
		}
		String text = new String(body, "UTF-8");
		return mClass == JSONObject.class ? new JSONObject(text) : text;
	}
}
