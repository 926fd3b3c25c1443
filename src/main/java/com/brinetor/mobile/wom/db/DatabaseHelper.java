/*
 * Opens the app's ORMLite SQLite database, which holds the DataMap and CacheBean tables. A single
 * instance lives in a static field and is reference-counted: getHelper increments usageCount, and
 * close decrements it. Only the last close really closes the database and clears the static field,
 * so the next getHelper builds a fresh instance. DAOs are created lazily for each instance and are
 * cleared on that final close.
 */
package com.brinetor.mobile.wom.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.cache.CacheBean;
import com.brinetor.mobile.wom.db.pojos.DataMap;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 应用数据库（dataMap 键值表、cache 缓存表）。getHelper 与 close 成对使用：
 * 同一实例被共用，最后一个使用者 close 时才真正关闭。
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = DatabaseHelper.class.getSimpleName();
	private static final String DATABASE_NAME = "wom.db";
	private static final int DATABASE_VERSION = 1;

	private static DatabaseHelper helper;
	private static int usageCount = 0;

	private RuntimeExceptionDao<DataMap, Integer> dataMapDao;
	private RuntimeExceptionDao<CacheBean, Integer> cacheDao;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DatabaseHelper getHelper(Context context) {
		if (helper == null) {
			// The application context keeps this long-lived singleton from holding on to an
			// Activity.
			helper = new DatabaseHelper(context.getApplicationContext());
		}
		usageCount++;
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
		try {
			TableUtils.createTableIfNotExists(cs, DataMap.class);
			TableUtils.createTableIfNotExists(cs, CacheBean.class);
		} catch (SQLException e) {
			MLog.e(TAG, "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
		try {
			// A version change drops both tables and recreates them, so all stored rows are lost
			// on upgrade.
			TableUtils.dropTable(cs, DataMap.class, true);
			TableUtils.dropTable(cs, CacheBean.class, true);
			onCreate(db, cs);
		} catch (SQLException e) {
			MLog.e(TAG, "Can't upgrade database", e);
			throw new RuntimeException(e);
		}
	}

	public RuntimeExceptionDao<DataMap, Integer> getDataMapRuntimeDao() {
		if (dataMapDao == null) {
			dataMapDao = getRuntimeExceptionDao(DataMap.class);
		}
		return dataMapDao;
	}

	public RuntimeExceptionDao<CacheBean, Integer> getCacheRuntimeDao() {
		if (cacheDao == null) {
			cacheDao = getRuntimeExceptionDao(CacheBean.class);
		}
		return cacheDao;
	}

	@Override
	public void close() {
		synchronized (DatabaseHelper.class) {
			// The short-circuit keeps the count from going below zero. With two users, the first
			// close takes the count from 2 to 1 and returns, and the second takes it from 1 to 0
			// and closes. A close made while the count is already 0 also closes.
			if (usageCount > 0 && --usageCount > 0) {
				return;
			}
			super.close();
			dataMapDao = null;
			cacheDao = null;
			helper = null;
		}
	}
}
