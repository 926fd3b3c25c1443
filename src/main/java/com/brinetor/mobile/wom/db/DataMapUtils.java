/*
 * Stores and reads string values by key in the DataMap table through the ORMLite runtime DAO from
 * DatabaseHelper. Each public method gets the helper, runs one query or write, logs and swallows
 * any exception, then closes the helper, so callers get null or nothing instead of an error.
 * putDataMap first reads through getDataMap so it can reuse an existing row, and deleteDataMap
 * builds its SQL from a table name derived from the class name.
 */
package com.brinetor.mobile.wom.db;

import android.content.Context;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.db.pojos.DataMap;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

public class DataMapUtils {

	private static final String TAG = DataMapUtils.class.getSimpleName();

	
	
	/**
	 * 通过key获取dataMap
	 * @param context
	 * @param key
	 * @return 找不到时返回null
	 */
	public static DataMap getDataMap(Context context, String key) {
		DataMap dataMap = null;
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			// When several rows share the key, only the first is used; an empty or null result
			// leaves dataMap null.
			List<DataMap> table = helper.getDataMapRuntimeDao().queryForEq("key", key);
			if (table != null && !table.isEmpty()) {
				dataMap = table.get(0);
			}
		} catch (RuntimeException e) {
			MLog.e(TAG, e.toString(), e);
		} catch (Exception e) {
			MLog.e(TAG, e.toString(), e);
		}
		// Reached after success and after a logged failure, so the helper obtained above is always
		// released.
		helper.close();
		return dataMap;
	}
	
	
	/**
	 * 通过key获取datamap中的value
	 * @param context
	 * @param key	主键，获取value的key值
	 * @return	value的字符串值
	 */
	public static String getDataValue(Context context, String key) {
		DataMap dataMap = getDataMap(context, key);
		if(dataMap != null)
			return dataMap.getValue();
		return null;
	}
	

	/**
	 * 添加或者更新DataMap中的数据
	 * @param context
	 * @param key	键值
	 * @param value	值
	 */
	public static void putDataMap(Context context, String key, String value) {
		// Runs before this method gets its own helper, because the lookup opens and closes one
		// itself; a row it finds keeps its id, so createOrUpdate updates that row instead of
		// inserting a second one.
		DataMap dataMap = generateNewDataMap(context, key, value);
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			RuntimeExceptionDao<DataMap, Integer> dao = helper.getDataMapRuntimeDao();
			dao.createOrUpdate(dataMap);
		} catch (RuntimeException e) {
			MLog.e(TAG, e.toString(), e);
		} catch (Exception e) {
			MLog.e(TAG, e.toString(), e);
		}
		helper.close();
	}

	/**
	 * 从表中删除DataMap
	 * @param context
	 * @param key
	 */
	public static void deleteDataMap(Context context, String key) {

		String sql = "delete from " + getTableName(DataMap.class) + " where key = ?";

		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			RuntimeExceptionDao<DataMap, Integer> dao = helper.getDataMapRuntimeDao();
			dao.executeRaw(sql, key);
		} catch (RuntimeException e) {
			MLog.e(TAG, e.toString(), e);
		} catch (Exception e) {
			MLog.e(TAG, e.toString(), e);
		}
		helper.close();
	}

	// 表名为类名首字母小写
	private static String getTableName(Class<?> clazz) {
		String name = clazz.getSimpleName();
		char[] cc = name.toCharArray();
		// Only an ASCII capital A to Z is lowered, so DataMap becomes dataMap; any other first
		// character stays as it is.
		if(cc[0] >= 65 && cc[0] <= 90) {
			cc[0] =  name.toLowerCase().charAt(0);
		}
		return new String(cc);
	}
	
	/**
	 * 生成新的DataMap bean类
	 * @param context
	 * @param key
	 * @param value
	 * @return
	 */
	private static DataMap generateNewDataMap(Context context, String key, String value) {
		DataMap dataMap = getDataMap(context, key);
		if (dataMap == null) {
			dataMap = new DataMap();
			dataMap.setKey(key);
		}
		// The timestamp is refreshed on every put, for new and existing rows alike.
		dataMap.setTime(System.currentTimeMillis());
		dataMap.setValue(value);
		return dataMap;
	}

}
