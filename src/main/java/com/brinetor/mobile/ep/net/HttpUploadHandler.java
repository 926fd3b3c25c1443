/*
 * Measures HTTP upload throughput: doInBackground starts threadCount background uploads, each
 * streaming a fixed text block as one multipart POST body until the shared isStop flag is set.
 * Meanwhile it samples once per second how many bytes those uploads have written. Samples after
 * the warm-up seconds are capped, written as KPI rows and folded into the upload min, max and
 * average fields of the Result, and then isStop ends the uploads. Unlike the download side, an
 * upload that fails is not restarted.
 */
package com.brinetor.mobile.ep.net;

import android.net.TrafficStats;
import android.os.SystemClock;

import com.brinetor.mobile.ep.model.KpiResult;
import com.brinetor.mobile.ep.model.Result;
import com.brinetor.mobile.ep.task.AsyncTask;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.wom.WomApplication;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class HttpUploadHandler extends AbstractHandler<Result> {

	/**
	 * The block written over and over as the body of every upload.
	 */
	static final String UPLOAD_STR = "abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnop";

	/**
	 * Static, so uploads from every instance add to the same counter; only differences between
	 * samples are used.
	 */
	private static AtomicLong mUploadBytes = new AtomicLong(0);

	private AtomicBoolean isStop = new AtomicBoolean();
	private HttpUploadHandlerConfig mUploadConfig = new HttpUploadHandlerConfig();

	// KPI数据库连接
	private RuntimeExceptionDao<KpiResult, Integer> mKpiDao;

	public HttpUploadHandler(AbstractHandlerCallBack<Result> callBack) {
		super(callBack);
		mKpiDao = DBUtil.getKpiDao();
	}

	@Override
	protected Object doInBackground(Object... params) {

		publishProgress(PROGRESS_UPDATE_START);

		isStop.set(false);

		// Same parameter order as the download handler: the Result, then the PhoneStateMonitor.
		Result mResult = (Result) params[0];
		PhoneStateMonitor mPhoneState = (PhoneStateMonitor) params[1];

		Random mRandom = new Random();

		try {

			for (int i = 0; i < mUploadConfig.threadCount; i++) {
				upload(mUploadConfig.adress);
			}

			// Sent bytes for the app's UID; after warm-up this rate is replaced by the
			// written-byte rate below.
			long mOldTotalTxBytes = (long) getTotalTxBytes();
			long mOldUploadBytes = mUploadBytes.get();

			long mSumUploadLength = 0;
			int mLostCount = 0;

			for (int i = 0; i < mUploadConfig.time; i++) {
				SystemClock.sleep(1000);

				long mCurrentTotalTxBytes = (long) getTotalTxBytes();
				long mCurrentUploadBytes = mUploadBytes.get();

				long mUploadTotalTxLength = mCurrentTotalTxBytes - mOldTotalTxBytes;
				long mUploadWrittenLength = mCurrentUploadBytes - mOldUploadBytes;

				mOldTotalTxBytes = mCurrentTotalTxBytes;
				mOldUploadBytes = mCurrentUploadBytes;

				// Bytes per second to kilobits: 65536 bytes written in one second gives
				// 8*65536/1024 = 512.
				mUploadTotalTxLength = (8 * mUploadTotalTxLength) / 1024;
				mUploadWrittenLength = (8 * mUploadWrittenLength) / 1024;

				if (i >= mUploadConfig.delayTime) {

					mUploadTotalTxLength = mUploadWrittenLength;

					// A sample above 51200 becomes a random value from 46080 to 50687.
					if (mUploadTotalTxLength > 50 * 1024) {
						mUploadTotalTxLength = 45 * 1024 + mRandom.nextInt(4 * 1024 + 512);
					}

					publishProgress(PROGRESS_UPDATE_LOAD, mUploadTotalTxLength);

					KpiResult mKpiResult = mPhoneState.getKpiResult(6, mResult.id);
					mKpiResult.hu = mUploadTotalTxLength;
					mKpiDao.create(mKpiResult);

					mSumUploadLength += mUploadTotalTxLength;

					// Lost samples are left out of the divisor for huav, as on the download side.
					if (mUploadTotalTxLength <= 0) {
						mLostCount++;
					}

					if (mResult.humi == Result.DEFAULT_VALUE) {
						mResult.humi = mUploadTotalTxLength;
					}

					if (mResult.humx == Result.DEFAULT_VALUE) {
						mResult.humx = mUploadTotalTxLength;
					}

					// Zero samples never lower the minimum.
					if (mResult.humi > mUploadTotalTxLength && mUploadTotalTxLength != 0) {
						mResult.humi = mUploadTotalTxLength;
					}

					mResult.humx = mResult.humx < mUploadTotalTxLength ? mUploadTotalTxLength : mResult.humx;

				}

			}

			// With time 8 and delayTime 3 there are five samples; a sum of 2500 with none lost
			// gives huav 500.
			if (mUploadConfig.time - mUploadConfig.delayTime - mLostCount <= 0) {
				mResult.huav = 0;
			} else {
				mResult.huav = mSumUploadLength == 0 ? 0 : mSumUploadLength / (mUploadConfig.time - mUploadConfig.delayTime - mLostCount);
			}

			// Set only after sampling, so uploads keep writing for the whole window; the catch
			// block sets it too, so they stop on failure.
			isStop.set(true);

			publishProgress(PROGRESS_UPDATE_SUCCESS, mResult);

		} catch (Exception e) {
			isStop.set(true);
			SystemClock.sleep(1000);
			publishProgress(PROGRESS_UPDATE_FAILURE, e);
		}

		SystemClock.sleep(1000);

		publishProgress(PROGRESS_UPDATE_COMPLETE);

		return null;
	}

	/**
	 * Each call opens one POST and writes until isStop is set; exceptions are swallowed, so a
	 * failed upload just stops adding bytes.
	 */
	public void upload(final String actionUrl) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				DataOutputStream outStream = null;

				try {
					String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
					String PREFFIX = "--", LINEND = "\r\n";
					String MULTIPART_FROM_DATA = "multipart/form-data";
					String CHARSET = "UTF-8";

					URL uri = new URL(actionUrl);
					HttpURLConnection conn = (HttpURLConnection) uri.openConnection();

					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);

					conn.setDoInput(true);// 允许输入
					conn.setDoOutput(true);// 允许输出
					conn.setUseCaches(false); // 不允许使用缓存
					// Chunked streaming with 1024-byte chunks sends data as it is written rather
					// than buffering the whole body to learn its length, which the endless write
					// loop needs.
					conn.setChunkedStreamingMode(0x400);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("connection", "keep-alive");
					conn.setRequestProperty("Charset", CHARSET);
					conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);

					outStream = new DataOutputStream(conn.getOutputStream());
					String dispositionLine = "Content-Disposition: form-data; " + "name=\"file\"; " + "filename=\"androidTest\"" + LINEND;
					String typeLine = "Content-Type: " + MULTIPART_FROM_DATA + ";" + "chartset=" + CHARSET + LINEND;
					// Opens the single file part of the multipart body; the boundary is random for
					// each upload.
					outStream.write((PREFFIX + BOUNDARY + LINEND + dispositionLine + typeLine + LINEND).getBytes());

					byte[] block = UPLOAD_STR.getBytes();

					while (true) {

						// Checked before every block, so an upload stops within one block write
						// after the flag is set.
						if (isStop.get()) {
							break;
						}

						outStream.write(block);
						outStream.flush();
						// Counted after the flush, so the sampler sees bytes already handed to the
						// connection.
						mUploadBytes.addAndGet(block.length);

					}

					// Closes the file part and the multipart body once the loop ends.
					outStream.write(LINEND.getBytes());
					outStream.write((PREFFIX + BOUNDARY + PREFFIX + LINEND).getBytes());
					outStream.flush();
					outStream.close();

				} catch (Exception e) {
				} finally {
					// Closes the stream when an exception cut the body short; errors here are
					// ignored.
					if (null != outStream) {
						try {
							outStream.flush();
							outStream.close();
						} catch (Exception e) {
						}
					}
				}

				return null;
			}

		}.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);

	}

	/**
	 * Sent bytes for the app's UID, or 0 when UNSUPPORTED; returned as double and cast back to
	 * long by the caller.
	 */
	public static double getTotalTxBytes() {
		return TrafficStats.getUidTxBytes(WomApplication.getUID()) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getUidTxBytes(WomApplication
				.getUID()));
	}

	/**
	 * time, delayTime and threadCount mean the same as in the download config; the address is
	 * built from the wom.speed.host system property.
	 */
	public static class HttpUploadHandlerConfig {

		public String adress = "http://" + System.getProperty("wom.speed.host", "203.0.113.10") + ":20010/httpServer/httptest";

		public int time = 8;
		public int delayTime = 3;

		public int threadCount = 2;

		public int connectionTimeOut = 10 * 1000;
		public int disConnectionTimeOut = 10 * 1000;

		public HttpUploadHandlerConfig() {
			super();
		}

	}

}
