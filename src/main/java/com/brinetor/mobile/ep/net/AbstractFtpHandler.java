/*
 * Shared base for the FTP speed tests: it reads the app UID's cumulative receive and transmit byte
 * counters, holds connection and timing settings in FtpConfig, and opens a logged-in passive
 * binary FTP session. Subclasses keep an FtpConfig, call getFtpClient from their worker tasks, and
 * sample the byte counters once per second to work out throughput.
 */
package com.brinetor.mobile.ep.net;

import android.net.TrafficStats;

import com.brinetor.mobile.wom.WomApplication;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPReply;

public abstract class AbstractFtpHandler<T> extends AbstractHandler<T> {


    /**
     * 获取总接收的byte数
     */
    public static double getTotalRxBytes() {
        // TrafficStats reports -1 when per-UID counting is unsupported; that is mapped to 0, so
        // two samples subtract to 0 instead of giving a misleading delta.
        return TrafficStats.getUidRxBytes(WomApplication.getUID()) == -1 ? 0 : TrafficStats.getUidRxBytes(WomApplication.getUID());
    }


    /**
     * 获取总接发送的byte数
     */
    public static double getTotalTxBytes() {
        // Same -1-to-0 mapping as the receive counter, applied to transmitted bytes.
        return TrafficStats.getUidTxBytes(WomApplication.getUID()) == -1 ? 0 : TrafficStats.getUidTxBytes(WomApplication.getUID());
    }


    /**
     * Mutable public settings read by the handlers and by getFtpClient; the full constructor
     * leaves timeOut, buffSize, threadCount and delayTime at the defaults below.
     */
    public static class FtpConfig {

        public static final int FTP_UPLOAD = 0;
        public static final int FTP_DOWNLOAD = 1;

        /**
         * 连接超时时间
         */
        public int timeOut = 10 * 1000;
        /**
         * 总体测试时间
         */
        public int time = 8;
        /**
         * 读取字节大小
         */
        public int buffSize = 1024;
        /**
         * 服务器端口号
         */
        public int port = 21;
        /**
         * 线程数
         */
        public int threadCount = 5;

        /**
         * 延迟多少时间开始统计网速
         */
        public int delayTime = 3;

        public String downLoadFileName = "dl.bin";
        public String address = System.getProperty("wom.speed.host", "203.0.113.10");
        public String userName = "ftpuser";
        public String userPawword = "FTP_PASSWORD";
        public String directory = "ftp";

        /**
         * Either FTP_UPLOAD or FTP_DOWNLOAD; with the no-argument constructor it stays 0
         * (FTP_UPLOAD) until a handler sets it.
         */
        public int type;

        public FtpConfig() {

        }

        public FtpConfig(String address, String downLoadFileName, String directory, String userName,
                         String userPawword, int port, int type, int time) {
            this.address = address;
            this.downLoadFileName = downLoadFileName;
            this.userName = userName;
            this.userPawword = userPawword;
            this.port = port;
            this.directory = directory;
            this.type = type;
            this.time = time;
        }

        @Override
        public String toString() {
            return "FtpConfig [timeOut=" + timeOut + ", time=" + time + ", buffSize=" + buffSize + ", port=" + port
                    + ", threadCount=" + threadCount + ", delayTime=" + delayTime + ", downLoadFileName="
                    + downLoadFileName + ", address=" + address + ", userName=" + userName + ", userPawword="
                    + userPawword + ", directory=" + directory + ", type=" + type + "]";
        }
    }


    public AbstractFtpHandler(AbstractHandlerCallBack<T> callBack) {
        super(callBack);
    }

    /**
     * 连接并登录FTP服务器，失败时返回null
     */
    public FTPClient getFtpClient(FtpConfig ftpConfig) throws IOException {
        // Connect, then log in; only a positive-completion reply to the login turns on passive
        // mode, GBK control encoding, the configured directory and binary transfers. Any other
        // reply disconnects and returns null, so callers must handle null, while connection errors
        // propagate as IOException.
        FTPClientConfig mFtpClientConfig = new FTPClientConfig(FTPClientConfig.SYST_UNIX);
        mFtpClientConfig.setServerLanguageCode("ISO-8859-1");
        FTPClient mFtpClient = new FTPClient();
        mFtpClient.setConnectTimeout(ftpConfig.timeOut);
        mFtpClient.configure(mFtpClientConfig);
        // A configured port of 0 falls back to 80.
        mFtpClient.setDefaultPort(ftpConfig.port == 0 ? 80 : ftpConfig.port);
        mFtpClient.connect(ftpConfig.address);
        mFtpClient.setSoTimeout(ftpConfig.timeOut);
        mFtpClient.login(ftpConfig.userName, ftpConfig.userPawword);
        int mReply = mFtpClient.getReplyCode();
        if (FTPReply.isPositiveCompletion(mReply) && mReply <= 400) {
            mFtpClient.enterLocalPassiveMode();
            mFtpClient.setControlEncoding("gbk");
            mFtpClient.changeWorkingDirectory(ftpConfig.directory);
            mFtpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
        } else {
            mFtpClient.disconnect();
            mFtpClient = null;
        }
        return mFtpClient;
    }


}
