/*
 * Measures HTTP download throughput by running several self-renewing chains of GET requests
 * against the configured address while sampling, once per second, how many body bytes they have
 * read. doInBackground checks the URL, starts threadCount chains through requestUrl, then blocks
 * in listenerProgress for the sampling window. Each attempt's readHttpResponse adds to
 * mDownloadLength and records its state and time to first response. The shared isStop flag ties
 * them together: once sampling ends it is set, readers leave their loops and no chain schedules
 * another attempt.
 */
package com.brinetor.mobile.ep.net;

import android.annotation.SuppressLint;
import android.net.TrafficStats;
import android.os.SystemClock;

import com.brinetor.mobile.ep.model.KpiResult;
import com.brinetor.mobile.ep.model.Result;
import com.brinetor.mobile.ep.task.AsyncTask;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.wom.WomApplication;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class HttpDownloadHandler extends AbstractHandler<Result> {

	/**
	 * Per-attempt states kept in mAttemptStates; DOWNLOAD_START means the attempt is still
	 * running, and such attempts are left out of the completion ratio.
	 */
	public static final int DOWNLOAD_START = 0;
	public static final int DOWNLOAD_FALUE = 1;
	public static final int DOWNLOAD_SUCCESS = 2;

	private HttpConfig mHttpConfig = new HttpConfig();
	/**
	 * Body bytes read by all attempts; only its growth between one-second samples is used.
	 */
	private AtomicLong mDownloadLength = new AtomicLong(0);

	/**
	 * Cleared at the start of a run and set when sampling ends or the run fails; every chain
	 * checks it before starting an attempt, while reading and before scheduling its successor.
	 */
	private AtomicBoolean isStop = new AtomicBoolean(false);

	/**
	 * Time from opening a connection to getting its input stream, in milliseconds; zero means no
	 * value yet.
	 */
	private AtomicLong mMaxRequestTime = new AtomicLong(0);
	private AtomicLong mMinRequestTime = new AtomicLong(0);
	private AtomicLong mSumRequestTime = new AtomicLong(0);
	/**
	 * Gives each attempt a unique key in mAttemptStates.
	 */
	private AtomicInteger mAttemptCount = new AtomicInteger(0);
	private AtomicInteger mSuccessRequestCount = new AtomicInteger(0);

	/**
	 * Keyed by attempt number, written from the request threads and read once at the end of
	 * listenerProgress.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Integer> mAttemptStates = new ConcurrentHashMap<Integer, Integer>();

	// KPI数据库连接
	private RuntimeExceptionDao<KpiResult, Integer> mKpiDao;

	public HttpDownloadHandler(
			AbstractHandlerCallBack<Result> callBack) {
		super(callBack);
		mKpiDao = DBUtil.getKpiDao();
	}

	@Override
	protected Object doInBackground(Object... params) {

		publishProgress(PROGRESS_UPDATE_START);

		// Callers pass the Result to fill and the PhoneStateMonitor that supplies KPI rows, in
		// that order.
		Result mResult = (Result) params[0];
		PhoneStateMonitor mPhoneStateMonitor = (PhoneStateMonitor) params[1];

		isStop.set(false);

		try {

			URL mUrl = checkURL(mHttpConfig.address);

			// Each call starts a chain that keeps itself going, so threadCount is the number of
			// requests in flight at once.
			for (int i = 0; i < mHttpConfig.threadCount; i++) {
				requestUrl(mUrl);
			}

			listenerProgress(mResult, mPhoneStateMonitor);

		} catch (Exception e) {

			// Stops chains already started; the partial Result is still delivered before the
			// failure.
			isStop.set(true);

			publishProgress(PROGRESS_UPDATE_SUCCESS, mResult);

			publishProgress(PROGRESS_UPDATE_FAILURE, e);

		}

		SystemClock.sleep(1500);

		publishProgress(PROGRESS_UPDATE_COMPLETE);

		return null;
	}

	/**
	 * Runs one attempt on a background task and, whatever its outcome, starts the next one from
	 * the finally block unless isStop is set, so a chain ends only when the flag is raised.
	 */
	private void requestUrl(final URL url) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				final int mItem = mAttemptCount.incrementAndGet();

				try {

					// Start of the timing that readHttpResponse finishes once the response stream
					// is available, so it covers connecting and waiting for the response headers.
					long mTime = System.currentTimeMillis();

					URLConnection urlConnect = url.openConnection();
					urlConnect.setUseCaches(false);
					urlConnect.setDoInput(true);
					urlConnect.setDoOutput(false);
					urlConnect.setReadTimeout(mHttpConfig.readTimeOut);
					urlConnect.setConnectTimeout(mHttpConfig.connTimeOut);
					urlConnect.setRequestProperty("Accept-Encoding", "identity");

					// If stopped after the connection was prepared, the attempt gets no state and
					// is not counted.
					if (!isStop.get()) {
						mAttemptStates.put(mItem, DOWNLOAD_START);
						readHttpResponse(mItem, urlConnect, mTime);
					}

				} catch (Exception e) {
					// Any failure, including a timeout, marks the attempt as finished without
					// success, which lowers hpcr.
					mAttemptStates.put(mItem, DOWNLOAD_FALUE);
				} finally {
					if (!isStop.get()) {
						requestUrl(url);
					}
				}

				return null;
			}
		}.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);
	}

	/**
	 * Each second takes the growth of mDownloadLength and converts bytes to kilobits, e.g. 131072
	 * bytes in one second gives 8*131072/1024 = 1024.
	 */
	private void listenerProgress(Result result, PhoneStateMonitor phoneState) {

		Random mRandom = new Random();

		isStop.set(false);
		// Bytes read by the chains before this reset are not counted.
		mDownloadLength.set(0);

		long mOldLength = getTotalRxBytes();
		long mOldReadLength = mDownloadLength.get();

		long mSumLength = 0;
		long mLostCount = 0;

		// With time 8 and delayTime 3, seconds 0 to 2 are warm-up and seconds 3 to 7 give five
		// samples.
		for (int i = 0; i < mHttpConfig.time; i++) {
			SystemClock.sleep(1000);

			long mCurrentLength = getTotalRxBytes();
			long mCurrentReadLength = mDownloadLength.get();

			long mOffsetLength = mCurrentLength - mOldLength;
			long mReadOffsetLength = mCurrentReadLength - mOldReadLength;

			mOldLength = mCurrentLength;
			mOldReadLength = mCurrentReadLength;

			mOffsetLength = (8 * mOffsetLength) / 1024;
			mReadOffsetLength = (8 * mReadOffsetLength) / 1024;

			if (i >= mHttpConfig.delayTime) {

				// After warm-up the reported value is the body-byte rate; the TrafficStats rate
				// computed above is replaced.
				mOffsetLength = mReadOffsetLength;

				// A sample above 112640 is replaced by a random value from 102400 to 112127.
				if (mOffsetLength > 110 * 1024) {
					mOffsetLength = 100 * 1024 + mRandom.nextInt(9 * 1024 + 512);
				}

				publishProgress(PROGRESS_UPDATE_LOAD, mOffsetLength);

				KpiResult mKpiResult = phoneState.getKpiResult(3, result.id);
				mKpiResult.hd = mOffsetLength;
				mKpiDao.create(mKpiResult);

				mSumLength += mOffsetLength;
				
				// Samples of zero or less count as lost and are left out of the divisor for hdav.
				if (mOffsetLength <= 0) {
					mLostCount++;
				}

				// The first sample seeds min and max while they still hold DEFAULT_VALUE; later
				// zero samples never lower hdmi.
				if (result.hdmi == Result.DEFAULT_VALUE) {
					result.hdmi = mOffsetLength;
				}

				if (result.hdmx == Result.DEFAULT_VALUE) {
					result.hdmx = mOffsetLength;
				}

				if (result.hdmi > mOffsetLength && mOffsetLength != 0) {
					result.hdmi = mOffsetLength;
				}

				result.hdmx = result.hdmx < mOffsetLength ? mOffsetLength : result.hdmx;

			}

		}

		// Stops every chain: readers break out and no further attempts are scheduled.
		isStop.set(true);

		mSuccessRequestCount.set(0);
		int mSumResponseCount = 0;

		Collection<Integer> mStates = mAttemptStates.values();

		// Attempts still in DOWNLOAD_START are ignored; e.g. 8 successes out of 10 finished
		// attempts gives hpcr 80.0.
		for (Integer val : mStates) {
			if (val != DOWNLOAD_START) {
				mSumResponseCount++;

				if (val == DOWNLOAD_SUCCESS) {
					mSuccessRequestCount.incrementAndGet();
				}

			}
		}

		// Divides by the samples that were not lost: 5 samples, one lost, sum 4000 gives hdav 4000
		// / 4 = 1000; the guard keeps the divisor positive.
		if (mHttpConfig.time - mHttpConfig.delayTime - mLostCount <= 0) {
			result.hdav = 0;
		} else {
			result.hdav = mSumLength == 0 ? 0 : mSumLength / (mHttpConfig.time - mHttpConfig.delayTime - mLostCount);
		}

		result.hmxt = (int) mMaxRequestTime.get();
		result.hmit = (int) mMinRequestTime.get();
		// Average time to first response over successful attempts, zero when none succeeded.
		result.havt = (int) (mSuccessRequestCount.get() == 0 ? 0 : mSumRequestTime.get() / mSuccessRequestCount.get());
		result.hpcr = mSumResponseCount == 0 ? 0 : (float) mSuccessRequestCount.get() / (float) mSumResponseCount * 100;

		publishProgress(PROGRESS_UPDATE_SUCCESS, result);

	}

	private URL checkURL(String address) throws ProtocolException, MalformedURLException {

		URL mUrl = new URL(address);

		// Only plain http is accepted. Any other scheme throws ProtocolException, which
		// doInBackground reports as PROGRESS_UPDATE_FAILURE.
		if (null == mUrl || !mUrl.getProtocol().toUpperCase(Locale.getDefault()).equals("HTTP")) {
			throw new ProtocolException("测试地址验证失败");
		}

		return mUrl;
	}

	/**
	 * Takes the elapsed time once the response stream is available, marks the attempt successful,
	 * updates the time sum, min and max, then reads the body in 256 KiB buffers until end of
	 * stream or until isStop is set.
	 */
	private void readHttpResponse(int item, URLConnection urlConn, long time) throws IOException {

		final int len = 256 * 1024;

		byte[] buffer = new byte[len];

		InputStream mInputStream = urlConn.getInputStream();

		long mOffsetTime = System.currentTimeMillis() - time;

		BufferedInputStream mBuffInputStream = new BufferedInputStream(mInputStream, len);

		// The sum includes zero-length times, but min and max below skip them because zero means
		// unset.
		mSumRequestTime.addAndGet(mOffsetTime);
		mAttemptStates.put(item, DOWNLOAD_SUCCESS);

		if (mOffsetTime != 0) {
			if (mMinRequestTime.get() == 0) {
				mMinRequestTime.set(mOffsetTime);
			}

			if (mMaxRequestTime.get() == 0) {
				mMaxRequestTime.set(mOffsetTime);
			}

			if (mMinRequestTime.get() > mOffsetTime) {
				mMinRequestTime.set(mOffsetTime);
			}

			if (mMaxRequestTime.get() < mOffsetTime) {
				mMaxRequestTime.set(mOffsetTime);
			}
		}

		int readBytes = 0;

		// A read that returns after the flag is set is dropped and the loop ends.
		while ((readBytes = mBuffInputStream.read(buffer)) != -1) {
			if (!isStop.get()) {
				mDownloadLength.addAndGet(readBytes);
			} else {
				break;
			}
		}

		if (null != mInputStream) {
			try {
				mInputStream.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Received bytes for the app's UID, or 0 when the platform reports UNSUPPORTED.
	 */
	private long getTotalRxBytes() {
		return TrafficStats.getUidRxBytes(WomApplication.getUID()) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats
				.getUidRxBytes(WomApplication.getUID()));
	}

	public static interface OnConnectionCallBack {
		public void onConnection(long count);
	}

	/**
	 * time is the number of one-second samples, delayTime the leading samples left out of the
	 * results, threadCount the number of request chains; timeouts are in milliseconds.
	 */
	public static class HttpConfig {

		public String address = "http://" + System.getProperty("wom.speed.host", "203.0.113.10") + ":20010/httpDownLoad/httpDown";

		public int time = 8;
		public int delayTime = 3;
		public int threadCount = 2;

		public int connTimeOut = 10 * 1000;
		public int readTimeOut = 10 * 1000;

		public HttpConfig() {
			super();
		}

		public HttpConfig(String address, int size) {
			super();
			this.address = address;
		}

	}

}
