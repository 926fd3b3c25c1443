/*
 * Static queries over the test service's tables, each filtered by the command number commId, plus
 * the average FTP speeds that DataFactory computes from a command's FTP rows.
 */
package com.brinetor.mobile.ep.util;

import android.content.Context;

import com.j256.ormlite.dao.GenericRawResults;
import com.rensalia.power.mobileservice.comm.CommMessage;
import com.rensalia.power.mobileservice.data.FtpData;
import com.rensalia.power.mobileservice.db.pojos.FtpTestData;
import com.rensalia.power.mobileservice.db.pojos.PingTestData;
import com.rensalia.power.mobileservice.db.pojos.SignalData;
import com.rensalia.power.mobileservice.db.util.DBUtil;
import com.rensalia.power.mobileservice.util.DataFactory;

import java.sql.SQLException;
import java.util.List;

/**
 * 读取测试服务数据库中的测试命令与测试数据
 */
public class TestDBUtils {

	public static List<PingTestData> getPingTestData(Context context, int commId) {
		return DBUtil.getDao(context, PingTestData.class).queryForEq("commId", commId);
	}

	public static List<FtpTestData> getFtpTestData(Context context, int commId) {
		return DBUtil.getDao(context, FtpTestData.class).queryForEq("commId", commId);
	}

	/**
	 * 某命令在某测试阶段记下的信号数据
	 */
	public static List<SignalData> getSignalData(Context context, int commId, int testType) {
		try {
			return DBUtil.getDao(context, SignalData.class).queryBuilder().where().eq("commId", commId).and()
					.eq("testType", testType).query();
		} catch (SQLException e) {
			// A failed query gives null instead of an empty list, so callers must check for null.
			return null;
		}
	}

	/**
	 * 用户发起的测试命令，新的在前；每行为命令号、开始时间(毫秒)、网络类型、状态、是否 WIFI(1 是)
	 */
	public static GenericRawResults<String[]> getUserTestCmd(Context context) {
		try {
			// The returned results keep a database cursor open; the caller reads each String[] row
			// by the column order above and closes them when done.
			return DBUtil.getDao(context, CommMessage.class).queryRaw(
					"SELECT serialNum, startTime, netType, state, isWifi FROM commmessage WHERE testMode = ? ORDER BY startTime DESC",
					String.valueOf(CommMessage.TEST_MODE_USER));
		} catch (Exception e) {
			// Any exception, not only SQLException, gives null here.
			return null;
		}
	}

	/**
	 * 某命令的平均下载与上传速率：[0] 下载，[1] 上传
	 */
	public static double[] getAvgFtpSpeed(Context context, int commId) {
		FtpData data = DataFactory.getFtpData(getFtpTestData(context, commId));
		// Index order is fixed: download first, upload second.
		return new double[] { data.getAvgAppDownSpeed(), data.getAvgAppUpSpeed() };
	}
}
