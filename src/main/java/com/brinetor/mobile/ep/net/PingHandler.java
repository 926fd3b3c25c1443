/*
 * Runs as an AbstractHandler task whose two parameters are a Result and a PhoneStateMonitor. Each
 * ping's delay is published, stored with the current radio state, and folded into a running sum,
 * count, maximum and minimum. After the loop these become the Result fields and a loss percentage.
 */
package com.brinetor.mobile.ep.net;

import android.os.SystemClock;

import com.brinetor.mobile.ep.config.SpeedConfigs;
import com.brinetor.mobile.ep.model.KpiResult;
import com.brinetor.mobile.ep.model.Result;
import com.brinetor.mobile.job.db.DBUtil;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Ping 时延测试：向目标发 count 次 ping，每次的时延作为进度(1006, Integer)发布并存为 type-2 KPI，
 * 最后写入 Result 的最大、最小、平均时延(毫秒)与丢包率(%)。
 * 系统没有 ping 命令时，以到测速服务器 HTTP 端口的 TCP 连接时间代替。
 */
public class PingHandler extends AbstractHandler<Result> {

	/**
	 * Takes the number after time= or time< in ping output, as in "time=12.3 ms" or "time<1 ms".
	 */
	private static final Pattern TIME = Pattern.compile("time[=<]([0-9.]+)");

	private PingConfig mPingConfig = new PingConfig();

	private RuntimeExceptionDao<KpiResult, Integer> mKpiDao;

	public PingHandler(AbstractHandlerCallBack<Result> callBack) {
		super(callBack);
		mKpiDao = DBUtil.getKpiDao();
	}

	@Override
	protected Object doInBackground(Object... params) {
		publishProgress(PROGRESS_UPDATE_START);
		Result mResult = (Result) params[0];
		PhoneStateMonitor mPhoneState = (PhoneStateMonitor) params[1];
		try {
			int sum = 0, ok = 0, max = 0, min = 0;
			for (int i = 0; i < mPingConfig.count; i++) {
				int delay = ping();
				publishProgress(PROGRESS_UPDATE_LOAD, delay);
				KpiResult mKpiResult = mPhoneState.getKpiResult(2, mResult.id);
				mKpiResult.pd = delay;
				mKpiDao.create(mKpiResult);
				if (delay >= 0) {
					ok++;
					sum += delay;
					// The first successful reply seeds both max and min, since they start at 0.
					// Failed pings (-1) are still stored as KPIs but are left out of the figures.
					max = ok == 1 ? delay : Math.max(max, delay);
					min = ok == 1 ? delay : Math.min(min, delay);
				}
				SystemClock.sleep(mPingConfig.interval);
			}
			mResult.pmxd = ok == 0 ? 0 : max;
			mResult.pmid = ok == 0 ? 0 : min;
			// Integer division truncates the average: delays 10 and 11 give 21/2 = 10. With count
			// 5 and three replies, plost is 2*100.0/5 = 40.0.
			mResult.pavd = ok == 0 ? 0 : sum / ok;
			mResult.plost = (mPingConfig.count - ok) * 100.0 / mPingConfig.count;
		} catch (Exception e) {
			publishProgress(PROGRESS_UPDATE_FAILURE, e);
		}
		// Runs whether or not the loop threw, so a failure update is followed by a success update
		// carrying the result as filled so far.
		publishProgress(PROGRESS_UPDATE_SUCCESS, mResult);
		SystemClock.sleep(1000);
		publishProgress(PROGRESS_UPDATE_COMPLETE);
		return null;
	}

	/**
	 * 一次 ping，返回时延(毫秒)，超时或失败返回 -1
	 */
	private int ping() {
		Process p = null;
		try {
			// -W takes whole seconds, so the 2000 ms timeout becomes 2.
			p = new ProcessBuilder("ping", "-c", "1", "-s", mPingConfig.size, "-W",
					String.valueOf(mPingConfig.timeOut / 1000), mPingConfig.address).redirectErrorStream(true).start();
		} catch (IOException e) {
			return connectTime();
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			int delay = -1;
			while ((line = in.readLine()) != null) {
				Matcher m = TIME.matcher(line);
				if (delay < 0 && m.find()) {
					// Only the first match counts, and it is rounded up: 12.3 gives 13 and time<1
					// gives 1. Reading continues to the end so the output is drained before
					// waitFor.
					delay = (int) Math.ceil(Double.parseDouble(m.group(1)));
				}
			}
			p.waitFor();
			// 无权限发 ICMP 时 ping 直接失败，退回 TCP 连接时间
			return delay < 0 && p.exitValue() > 1 ? connectTime() : delay;
		} catch (Exception e) {
			return -1;
		} finally {
			p.destroy();
		}
	}

	private int connectTime() {
		Socket s = new Socket();
		try {
			URL url = new URL(SpeedConfigs.HTTP_DOWNLOAD_URL);
			long t = System.nanoTime();
			s.connect(new InetSocketAddress(mPingConfig.address, url.getPort()), mPingConfig.timeOut);
			// Adding 999999 ns rounds up to whole milliseconds, so 1.2 ms of connect time gives 2.
			return (int) ((System.nanoTime() - t + 999999) / 1000000);
		} catch (IOException e) {
			return -1;
		} finally {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}

	public static class PingConfig {
		public String address = SpeedConfigs.PING_TAR;
		public String size = SpeedConfigs.PING_PACKAGE_SIZE;
		public int count = 5;
		public int timeOut = 2000;
		public int interval = 500;
	}
}
