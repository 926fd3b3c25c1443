/*
 * Measures FTP upload speed the same way as the download test: threadCount workers each store
 * their own uniquely named file, writing filler buffers until stopped, while doInBackground
 * samples the UID transmit counter every second. Counted samples are published via LOAD, saved as
 * KPI rows and folded into the Result's upload minimum, maximum and average. After each pass a
 * worker deletes its file and logs out, and the shared isStop flag ends all workers.
 */
package com.brinetor.mobile.ep.net;

import android.os.SystemClock;
import android.text.TextUtils;

import com.brinetor.mobile.ep.model.KpiResult;
import com.brinetor.mobile.ep.model.Result;
import com.brinetor.mobile.ep.task.AsyncTask;
import com.brinetor.mobile.job.db.DBUtil;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.BufferedOutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.net.ftp.FTPClient;

public class FtpUploadHandler extends AbstractFtpHandler<Result> {
    /**
     * Grows by buffSize for each buffer written by any worker.
     */
    private AtomicLong mUploadBytes = new AtomicLong(0);
    private FtpConfig mFtpConfig = new FtpConfig();
    private AtomicBoolean isStop = new AtomicBoolean();
    private RuntimeExceptionDao<KpiResult,Integer> mKpiDao;

    public FtpUploadHandler(AbstractHandlerCallBack<Result> callBack) {
        super(callBack);
        mFtpConfig.type =FtpConfig.FTP_UPLOAD;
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
            if (mFtpConfig == null || TextUtils.isEmpty(mFtpConfig.address)) {
                throw new NullPointerException("FtpConfig is not null");
            }

            // One random base name per run with the worker index appended, e.g. <uuid>_0.txt to
            // <uuid>_4.txt with five workers, so workers never write the same remote file.
            String mFileName = UUID.randomUUID().toString();
            for(int i = 0;i < mFtpConfig.threadCount;i++){
                uploadFile(mFileName + "_" + i + ".txt");
            }

            // Sampled from the UID's transmit counter, so other traffic the app sends is counted
            // too.
            long mOldTotalTxBytes = (long)getTotalTxBytes();
            long mSumUploadLength = 0;
            for(int i = 0;i < mFtpConfig.time;i++ ){
                SystemClock.sleep(1000);
                long mCurrentTotalTxBytes = (long)getTotalTxBytes();
                long mUploadTotalTxLength = mCurrentTotalTxBytes-mOldTotalTxBytes;
                mOldTotalTxBytes = mCurrentTotalTxBytes;
                // Bytes per second to kbit/s: 125000 bytes gives 8*125000/1000 = 1000.
                mUploadTotalTxLength = 8 * mUploadTotalTxLength / 1000;

                // Samples before delayTime are warm-up and are dropped entirely, neither published
                // nor stored.
                if(i>=mFtpConfig.delayTime){
                    publishProgress(PROGRESS_UPDATE_LOAD, mUploadTotalTxLength);

                    KpiResult mKpiResult = mPhoneState.getKpiResult(4, mResult.id);
                    mKpiResult.fups = mUploadTotalTxLength;
                    mKpiDao.create(mKpiResult);

                    mSumUploadLength += mUploadTotalTxLength;
                    // DEFAULT_VALUE seeds min and max from the first counted sample; zeros never
                    // lower the minimum, and a zero minimum is replaced by the next non-zero
                    // sample.
                    if (mResult.fumip == Result.DEFAULT_VALUE) {
                        mResult.fumip = mUploadTotalTxLength;
                    }
                    if (mResult.fumxp == Result.DEFAULT_VALUE) {
                        mResult.fumxp = mUploadTotalTxLength;
                    }
                    if (mResult.fumip == 0 && mUploadTotalTxLength != 0) {
                        mResult.fumip = mUploadTotalTxLength;
                    }
                    if (mResult.fumip > mUploadTotalTxLength && mUploadTotalTxLength != 0) {
                        mResult.fumip = mUploadTotalTxLength;
                    }
                    if (mResult.fumxp < mUploadTotalTxLength) {
                        mResult.fumxp = mUploadTotalTxLength;
                    }
                }
            }
            // Divides by the number of counted samples, time - delayTime (5 with the defaults); an
            // all-zero run yields 0.
            mResult.fuavp = mSumUploadLength == 0 ? 0 : mSumUploadLength / (mFtpConfig.time - mFtpConfig.delayTime);
            // Setting the flag ends the writers, which then delete their files and log out.
            isStop.set(true);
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
     * 在后台线程中反复上传文件，直到停止
     */
    private void uploadFile(final String fileName) {
        // Each call starts one worker on DUAL_THREAD_EXECUTOR that reconnects and re-uploads
        // fileName until isStop is set; exceptions are swallowed and the loop retries.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                FTPClient mFtpClient = null;
                BufferedOutputStream mOs = null;
                while (true) {
                    if (isStop.get()) {
                        return null;
                    }
                    try {
                        mFtpClient = getFtpClient(mFtpConfig);
                        mOs = new BufferedOutputStream(mFtpClient.storeFileStream(fileName));
                        while (true) {
                            // Nothing ends a pass but the flag or a thrown write, so each pass
                            // keeps writing until stopped.
                            if (isStop.get() || mOs == null) {
                                break;
                            }
                            // A fresh buffSize buffer filled with byte 65 is written each time;
                            // only the volume matters.
                            byte[] bytes = new byte[mFtpConfig.buffSize];
                            //填充数据,没有实质意义，仅为了增加流量
                            Arrays.fill(bytes, (byte)65);
                            mOs.write(bytes);
                            mUploadBytes.addAndGet(mFtpConfig.buffSize);
                        }
                        mOs.flush();
                    } catch (Exception e) {
                    } finally {
                        if (mOs != null) {
                            try {
                                mOs.close();
                            } catch (Exception ignored) {}
                        }
                        // Cleanup runs after every pass, successful or not, so a partial upload is
                        // removed before reconnecting.
                        deleteFileAndLogOut(mFtpClient, fileName);
                    }
                }
            }
        }.executeOnExecutor(DUAL_THREAD_EXECUTOR);
    }


    /**
     * 删除已上传的文件
     * 登出服务器，释放资源
     */
    private void deleteFileAndLogOut(FTPClient ftpClient, String fileName) {
        if (ftpClient != null) {
            // Up to three delete attempts, 30 ms apart when the server refuses; a successful
            // delete or a null fileName goes straight to logout.
            for (int i = 0; i < 3; i++) {
                try {
                    if (fileName != null) {
                        boolean isDelete = ftpClient.deleteFile(fileName);
                        if (!isDelete) {
                            SystemClock.sleep(30);
                            continue;
                        }
                    }
                    break;
                } catch (Exception e) {
                    return;
                }
            }
            try {
                ftpClient.logout();
                ftpClient.disconnect();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Ends the writers only; the sampling loop in doInBackground still runs for its full time.
     */
    public void stop(){
        isStop.set(true);
    }
}
