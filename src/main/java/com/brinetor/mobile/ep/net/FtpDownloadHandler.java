/*
 * Measures FTP download speed: doInBackground starts threadCount worker tasks that repeatedly
 * fetch a file and discard its bytes, then samples the UID receive counter once per second.
 * Samples after the warm-up are published via LOAD, stored as KPI rows and folded into the
 * Result's minimum, maximum and average. The shared isStop flag, set when sampling ends, on
 * failure, or by stop(), ends every worker.
 */
package com.brinetor.mobile.ep.net;

import android.os.SystemClock;
import android.text.TextUtils;

import com.brinetor.mobile.ep.model.KpiResult;
import com.brinetor.mobile.ep.model.Result;
import com.brinetor.mobile.ep.task.AsyncTask;
import com.brinetor.mobile.job.db.DBUtil;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.net.ftp.FTPClient;

public class FtpDownloadHandler extends AbstractFtpHandler<Result> {

    /**
     * Shared by doInBackground and all workers; nothing clears it, so once set, this instance's
     * workers stay stopped.
     */
    private AtomicBoolean isStop = new AtomicBoolean();
    private static AtomicLong mDownloadBytes = new AtomicLong(0);
    private FtpConfig mFtpConfig = new FtpConfig();

    private RuntimeExceptionDao<KpiResult,Integer> mKpiDao;

    public FtpDownloadHandler(AbstractHandlerCallBack<Result> callBack) {
        super(callBack);
        mFtpConfig.type = FtpConfig.FTP_DOWNLOAD;
        mKpiDao = DBUtil.getKpiDao();
    }

    @Override
    protected Object doInBackground(Object... params) {
        publishProgress(PROGRESS_UPDATE_START);
        // params[0] must be the Result to fill and params[1] the PhoneStateMonitor that supplies
        // KPI rows.
        Result mResult = (Result)params[0];
        PhoneStateMonitor mPhoneState = (PhoneStateMonitor)params[1];
        try {
            // An empty address or file name is reported through onFailure by the catch below.
            if (mFtpConfig == null || TextUtils.isEmpty(mFtpConfig.address) || TextUtils.isEmpty
                    (mFtpConfig.downLoadFileName)) {
                throw new NullPointerException("FtpConfig is not null");
            }

            for (int i = 0; i < mFtpConfig.threadCount; i++) {
                downloadFile(mFtpConfig.downLoadFileName);
            }
            // Baseline for the first one-second delta; each later sample becomes the baseline for
            // the next.
            long mOldTotalRxBytes = (long)getTotalRxBytes();
            long mSumDownLength = 0;
            for (int i = 0; i < mFtpConfig.time; i++) {
                SystemClock.sleep(1000);
                long mCurrentTotalRxBytes = (long)getTotalRxBytes();
                long mDownTotalRxLength = mCurrentTotalRxBytes - mOldTotalRxBytes;
                mOldTotalRxBytes = mCurrentTotalRxBytes;
                // 换算为 kbit/s
                mDownTotalRxLength = 8 * mDownTotalRxLength / 1000;
                // With the defaults, samples 0-2 are warm-up and 3-7 are counted; e.g. 250000
                // bytes in one second becomes 8*250000/1000 = 2000 kbit/s.
                if (i >= mFtpConfig.delayTime) {
                    publishProgress(PROGRESS_UPDATE_LOAD, mDownTotalRxLength);

                    KpiResult mKpiResult = mPhoneState.getKpiResult(5, mResult.id);
                    mKpiResult.fdns = mDownTotalRxLength;
                    mKpiDao.create(mKpiResult);

                    mSumDownLength += mDownTotalRxLength;
                    // DEFAULT_VALUE marks an untouched field, so the first counted sample seeds
                    // both min and max; after that the minimum ignores zero samples, and a zero
                    // minimum is replaced by the next non-zero one.
                    if (mResult.fdmip == Result.DEFAULT_VALUE) {
                        mResult.fdmip = mDownTotalRxLength;
                    }
                    if (mResult.fdmxp == Result.DEFAULT_VALUE) {
                        mResult.fdmxp = mDownTotalRxLength;
                    }
                    if (mResult.fdmip == 0 && mDownTotalRxLength != 0) {
                        mResult.fdmip = mDownTotalRxLength;
                    }
                    if (mResult.fdmip > mDownTotalRxLength && mDownTotalRxLength != 0) {
                        mResult.fdmip = mDownTotalRxLength;
                    }
                    if (mResult.fdmxp < mDownTotalRxLength) {
                        mResult.fdmxp = mDownTotalRxLength;
                    }
                }
            }
            isStop.set(true);
            // Average over the counted samples: with time 8 and delayTime 3, a sum of 10000 gives
            // 10000/5 = 2000 kbit/s.
            mResult.fdavp = mSumDownLength == 0 ? 0 : mSumDownLength / (mFtpConfig.time - mFtpConfig.delayTime);
            publishProgress(PROGRESS_UPDATE_SUCCESS, mResult);
        } catch (Exception e) {
            isStop.set(true);
            publishProgress(PROGRESS_UPDATE_FAILURE, e);
        }
        // COMPLETE follows SUCCESS or FAILURE after a one-second pause on both paths.
        SystemClock.sleep(1000);
        publishProgress(PROGRESS_UPDATE_COMPLETE);
        return null;
    }

    /**
     * Each call starts one worker on DUAL_THREAD_EXECUTOR that loops: log in, stream the file, add
     * the bytes to mDownloadBytes, close and log out, then reconnect, until isStop is set.
     * Exceptions from connecting or reading are swallowed, so the loop just retries.
     */
    private void downloadFile(final String fileName) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                FTPClient mFtpClient = null;
                InputStream mInputStream = null;
                while (true) {
                    if (isStop.get()) {
                        return null;
                    }
                    try {
                        mFtpClient = getFtpClient(mFtpConfig);
                        mInputStream = mFtpClient.retrieveFileStream("dl.bin");
                        byte[] mReadBuff = new byte[mFtpConfig.buffSize];
                        int mReadLine;
                        while (true) {
                            // isStop is checked before every read, so a worker leaves the stream
                            // after at most one more buffer.
                            if (isStop.get()) {
                                break;
                            }
                            mReadLine = mInputStream.read(mReadBuff, 0, mReadBuff.length);
                            // End of stream ends this pass, and the outer loop fetches the file
                            // again.
                            if (mReadLine <= 0) {
                                break;
                            }
                            mDownloadBytes.addAndGet(mReadLine);
                        }
                    } catch (Exception e) {
                    } finally {
                        if (mInputStream != null) {
                            try {
                                mInputStream.close();
                            } catch (Exception ignored) {
                            }
                        }
                        logOut(mFtpClient, fileName);
                    }
                }
            }
        }.executeOnExecutor(DUAL_THREAD_EXECUTOR);
    }

    /**
     * 登出
     *
     * @param ftpClient
     */
    private void logOut(FTPClient ftpClient, String fileName) {
        // Logout and disconnect errors are ignored.
        if (ftpClient != null) {
            try {
                ftpClient.logout();
                ftpClient.disconnect();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Ends the workers only; the sampling loop in doInBackground still runs for its full time.
     */
    public void stop() {
        isStop.set(true);
    }
}
