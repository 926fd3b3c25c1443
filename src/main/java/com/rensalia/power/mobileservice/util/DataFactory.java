/*
 * Reduces stored ping and FTP records to summary objects with maximum, minimum and average.
 */
package com.rensalia.power.mobileservice.util;

import com.rensalia.power.mobileservice.data.FtpData;
import com.rensalia.power.mobileservice.data.PingData;
import com.rensalia.power.mobileservice.db.pojos.FtpTestData;
import com.rensalia.power.mobileservice.db.pojos.PingTestData;

import java.util.List;

/**
 * 由测试记录算出汇总数据
 */
public class DataFactory {

	/**
	 * Ping 的最大、最小、平均时延；超时(小于 0)的记录不计，没有记录时都为 0
	 */
	public static PingData getPingData(List<PingTestData> list) {
		int max = 0, min = 0, sum = 0, n = 0;
		if (list != null) {
			for (PingTestData p : list) {
				int d = p.getDelay();
				if (d < 0) {
					continue;
				}
				// The first valid value sets both max and min, so no sentinel is needed.
				max = n == 0 ? d : Math.max(max, d);
				min = n == 0 ? d : Math.min(min, d);
				sum += d;
				n++;
			}
		}
		// Integer division truncates: delays 10, -1 and 31 give max 31, min 10, sum 41 over n = 2,
		// so the average is 20.
		return new PingData(max, min, n == 0 ? 0 : sum / n);
	}

	/**
	 * FTP 上传(type 2)与下载(type 1)各自的最大、最小、平均速率
	 */
	public static FtpData getFtpData(List<FtpTestData> list) {
		// The upload array is passed first, then download.
		return new FtpData(stat(list, 2), stat(list, 1));
	}

	private static double[] stat(List<FtpTestData> list, int type) {
		double max = 0, min = 0, sum = 0;
		int n = 0;
		if (list != null) {
			for (FtpTestData f : list) {
				if (f.getType() != type) {
					continue;
				}
				double s = f.getAppSpeed();
				max = n == 0 ? s : Math.max(max, s);
				min = n == 0 ? s : Math.min(min, s);
				sum += s;
				n++;
			}
		}
		return new double[] { max, min, n == 0 ? 0 : sum / n };
	}
}
