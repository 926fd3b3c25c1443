package com.brinetor.mobile.ep.hb;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.hb.FileStorage;

import java.io.IOException;

/**
 * @ClassName: ModelCounterStorage
 * @Description: 活跃统计本地存储类
 */
public class ModelCounterStorage extends FileStorage {

	private static volatile ModelCounterStorage storage = null;
	private static final String FILE_NAME = "model_counter_file.txt";
	private static final String TAG = ModelCounterStorage.class
			.getSimpleName();

	public ModelCounterStorage(Context mContext) {
		super(mContext);
	}

	/**
	 * 
	 * @Description: 添加模块统计记录
	 * @param context 本地上下文
	 * @param id 模块名称
	 * @param start 开始时间戳
	 * @param end 结束时间戳
	 */

	public static void addLog(Context context, String id, long start, long end) {
		String startStr = transformTime(start);
		String endStr = transformTime(end);
		// Each record has the form id,start,end; with both times as 14-digit yyyyMMddHHmmss.
		// String.valueOf writes a null id as "null".
		String log = new StringBuilder(String.valueOf(id)).append(",").append(startStr)
				.append(",").append(endStr).append(";").toString();
		addLog(context, log);
	}

	/**
	 * 
	 * @Description: 时间戳转日期格式字符串
	 * @param time 时间戳
	 * @return 以“yyyyMMddHHmmss”为格式的字符串
	 */

	private static String transformTime(long time) {
		return StringUtils.convertDate(time, "yyyyMMddHHmmss");
	}

	/**
	 * 
	 * @Description: 添加日志记录
	 * @param context 本地上下文
	 * @param log 日志内容
	 */

	public static void addLog(Context context, String log) {
		// The instance is created by whichever static method runs first; later calls reuse it and
		// ignore their context.
		if (storage == null) {
			storage = new ModelCounterStorage(context);
		}
		// Null or empty logs are never written.
		if (!TextUtils.isEmpty(log))
			try {
				// This and getLog both use the platform default charset, so the encoding and
				// decoding match.
				storage.write(FILE_NAME, log.getBytes());
			} catch (IOException e) {
				MLog.e(TAG, e.getLocalizedMessage(), e);
			}
	}

	/**
	 * 
	 * @Description: 根据传递的上下文去查找对应的日志记录。
	 * @param context
	 *            当前上下文
	 * @return null 没有记录，或者记录的字串
	 */
	public static String getLog(Context context) {
		if (storage == null) {
			storage = new ModelCounterStorage(context);
		}
		try {
			byte[] buffer = storage.read(FILE_NAME);
			return new String(buffer);
		} catch (IOException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
			return null;
		}
	}

	/**
	 * 
	 * @Description: 删除所有模块统计记录
	 * @param context
	 *            app上下文
	 */
	public static void delete(Context context) {
		if (storage == null) {
			storage = new ModelCounterStorage(context);
		}
		storage.delete(FILE_NAME);
	}

}
