/*
 * Reads and writes rows of the cache table, keyed by their code column. Every method takes the
 * shared DatabaseHelper with getHelper and hands it back with close, which keeps the helper's
 * reference count balanced. Database errors arrive as RuntimeException from the runtime DAO and
 * are only logged, so callers never see them.
 */
package com.brinetor.mobile.wom.cache;

import android.content.Context;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.db.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存表的读写
 */
public class CacheUtil {

	private static final String TAG = CacheUtil.class.getSimpleName();

	/**
	 * 查询某个key的缓存
	 * @return 缓存列表，出错时为空列表
	 */
	public static List<CacheBean> queryCacheData(Context context, String code) {
		// Starts as an empty list, so a failed query returns an empty list rather than null.
		List<CacheBean> list = new ArrayList<CacheBean>();
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			list = helper.getCacheRuntimeDao().queryForEq("code", code);
		} catch (RuntimeException e) {
			MLog.e(TAG, e.toString(), e);
		}
		helper.close();
		return list;
	}

	/**
	 * 保存缓存，同一key的旧缓存被替换
	 * @param oldCode 另需删除的旧缓存key，可为null
	 */
	public static void saveCacheData(Context context, CacheBean cache, String oldCode) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			RuntimeExceptionDao<CacheBean, Integer> dao = helper.getCacheRuntimeDao();
			// Deleting every row with the new code before create leaves one row per code after a
			// save. When oldCode is given it is removed too, so a renamed key leaves no stale
			// entry behind.
			dao.executeRaw("delete from cache where code = ?", cache.getCode());
			if (oldCode != null) {
				dao.executeRaw("delete from cache where code = ?", oldCode);
			}
			dao.create(cache);
		} catch (RuntimeException e) {
			MLog.e(TAG, e.toString(), e);
		}
		helper.close();
	}

	/**
	 * 删除某个key的缓存
	 */
	public static void deleteCacheData(Context context, String code) {
		DatabaseHelper helper = DatabaseHelper.getHelper(context);
		try {
			helper.getCacheRuntimeDao().executeRaw("delete from cache where code = ?", code);
		} catch (RuntimeException e) {
			MLog.e(TAG, e.toString(), e);
		}
		helper.close();
	}
}
