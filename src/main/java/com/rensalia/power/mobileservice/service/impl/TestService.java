/*
 * Bound service that registers the device with the test server. startRegister runs register on its
 * own thread, at most one at a time; register sends the request, saves the reply's modules through
 * DBUtil and always broadcasts the outcome, leaving status text in message for the binder's
 * nowMessage.
 */
package com.rensalia.power.mobileservice.service.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.brinetor.mobile.ep.config.SpeedConfigs;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.rensalia.power.mobileservice.db.pojos.ModelData;
import com.rensalia.power.mobileservice.db.util.DBUtil;
import com.rensalia.power.mobileservice.server.comm.CommandBean;
import com.rensalia.power.mobileservice.server.comm.bean.testresult.udp.TestResultPhoneNumberTag;
import com.rensalia.power.mobileservice.server.comm.packet.Head;
import com.rensalia.power.mobileservice.server.comm.packet.Packet;
import com.rensalia.power.mobileservice.service.ITestService;
import com.rensalia.power.mobileservice.util.ByteUtil;
import com.rensalia.power.mobileservice.util.udp.UDPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 测试服务。registModel 在后台向服务器(SUBMIT_SOCKET_SERVICE 的 UDP 端口)注册：发送 IMEI 与手机号，
 * 应答(标志 TT_EP_REGISTER_ACK)中的每个 TT_SERVICE_MODULE 块(模块类型 short、起止端口 int、IP)
 * 存为 ModelData，然后广播 com.rensalia.power.mobileservice.register(isRegistModel)。
 */
public class TestService extends Service {

	public static final String ACTION_REGISTER = "com.rensalia.power.mobileservice.register";

	private static final AtomicBoolean registering = new AtomicBoolean();

	/** 尚未取走的最新消息 */
	private static volatile String message;

	private final ITestService.Stub binder = new ITestService.Stub() {
		@Override
		public void registModel() {
			startRegister(TestService.this);
		}

		@Override
		public String nowMessage() {
			// Read then cleared, so each message is returned once and later calls get null.
			String m = message;
			message = null;
			return m;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * 在后台线程注册，正在注册时不重复发起
	 */
	static void startRegister(final Context context) {
		if (registering.compareAndSet(false, true)) {
			new Thread("regist-model") {
				@Override
				public void run() {
					try {
						register(context);
					} finally {
						// Reset in finally, so a failed attempt still lets the next call start
						// one.
						registering.set(false);
					}
				}
			}.start();
		}
	}

	/**
	 * 向服务器注册并保存分配的服务模块，广播结果
	 */
	static boolean register(Context context) {
		boolean ok = false;
		try {
			TestResultPhoneNumberTag phone = new TestResultPhoneNumberTag();
			String number = new UserInfoSharedPreferences(context).getPhoneNumber();
			phone.setPhoneNumber(number == null ? "" : number);
			Head head = new Head();
			head.setImei(deviceId(context));
			head.setFlag(CommandBean.TT_EP_REGISTER_REQ);
			// Taken from the phone tag itself, so it matches the body appended below.
			head.setBodyLength(phone.getLength());
			Packet request = new Packet(head.toBytes(), phone.toBytes());
			byte[] data = new UDPUtil(SpeedConfigs.SUBMIT_SOCKET_SERVICE, SpeedConfigs.SUBMIT_SOCKET_SERVICE_PORT)
					.send(true, request.toBytes());
			Packet reply = new Packet(data);
			if (Head.toHead(reply.getHead()).getFlag() == CommandBean.TT_EP_REGISTER_ACK) {
				List<ModelData> list = parseModels(reply.getBody());
				// A reply with the right flag but no usable module block counts as failure and
				// keeps the stored modules.
				if (!list.isEmpty()) {
					DBUtil.saveModelData(context, list);
					ok = true;
				}
			}
			message = ok ? "注册成功" : "注册失败";
		} catch (Exception e) {
			message = "注册失败: " + e.getMessage();
		}
		// Sent after success and every failure, and limited to this app's package.
		Intent intent = new Intent(ACTION_REGISTER);
		intent.setPackage(context.getPackageName());
		intent.putExtra("isRegistModel", ok);
		context.sendBroadcast(intent);
		return ok;
	}

	private static List<ModelData> parseModels(byte[] b) throws Exception {
		List<ModelData> list = new ArrayList<ModelData>();
		int i = 0;
		// Walks the body as blocks, each a 2-byte tag and 2-byte length; other tags, and blocks
		// too short or running past the end, are skipped by their length.
		while (i + 4 <= b.length) {
			short t = ByteUtil.getShort(b, i);
			int l = ByteUtil.getShort(b, i + 2);
			if (t == CommandBean.TT_SERVICE_MODULE && l > 10 && i + 4 + l <= b.length) {
				// Block body: type at +4, start port at +6, stop port at +10, IP text from +14; l
				// = 19 gives 9 IP bytes and the next block at i + 23.
				list.add(new ModelData(ByteUtil.getShort(b, i + 4), new String(b, i + 14, l - 10, "US-ASCII"),
						ByteUtil.getInt(b, i + 6), ByteUtil.getInt(b, i + 10)));
			}
			i += 4 + l;
		}
		return list;
	}

	static String deviceId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a missing phone permission, gives an empty id; a null result
			// is made empty by Head.setImei.
			return tm.getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}
}
