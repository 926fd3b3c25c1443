/*
 * Sends a header-only UDP heartbeat on one daemon thread at a fixed five-minute delay, or
 * registers first when no modules are stored; the schedule lives until onDestroy.
 */
package com.rensalia.power.mobileservice.service.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brinetor.mobile.ep.config.SpeedConfigs;
import com.rensalia.power.mobileservice.db.util.DBUtil;
import com.rensalia.power.mobileservice.server.comm.CommandBean;
import com.rensalia.power.mobileservice.server.comm.packet.Head;
import com.rensalia.power.mobileservice.server.comm.packet.Packet;
import com.rensalia.power.mobileservice.util.udp.UDPUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 核心服务：定时向服务器发心跳(标志 TT_HEARTBEAT1，UDP，不等应答)；尚未注册时先注册。
 * 启动时 isFirst 为 true 则立即执行第一次。
 */
public class HeartService extends Service {

	private static final long INTERVAL = 5 * 60 * 1000L;

	private ScheduledExecutorService timer;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the first start builds the schedule; later starts, isFirst included, change
		// nothing.
		if (timer == null) {
			boolean first = intent != null && intent.getBooleanExtra("isFirst", false);
			timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "heart-beat");
					t.setDaemon(true);
					return t;
				}
			});
			timer.scheduleWithFixedDelay(new Runnable() {
				@Override
				public void run() {
					beat();
				}
			}, first ? 0 : INTERVAL, INTERVAL, TimeUnit.MILLISECONDS);
		}
		// After a restart by the system the intent is null, so first is false and the first beat
		// waits a full interval.
		return START_STICKY;
	}

	private void beat() {
		// Every exception is caught because one escaping a scheduled task would cancel all later
		// runs.
		try {
			if (!DBUtil.isRegist(this)) {
				// Registration runs synchronously on the timer thread, and no heartbeat is sent in
				// this beat.
				TestService.register(this);
				return;
			}
			Head head = new Head();
			head.setImei(TestService.deviceId(this));
			head.setFlag(CommandBean.TT_HEARTBEAT1);
			// Body length stays 0 to match the empty body, so the packet is exactly 20 bytes.
			byte[] data = new Packet(head.toBytes(), new byte[0]).toBytes();
			new UDPUtil(SpeedConfigs.SUBMIT_SOCKET_SERVICE, SpeedConfigs.SUBMIT_SOCKET_SERVICE_PORT).send(false, data);
		} catch (Exception e) {
			// 下一次心跳再试
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.shutdownNow();
		}
		super.onDestroy();
	}
}
