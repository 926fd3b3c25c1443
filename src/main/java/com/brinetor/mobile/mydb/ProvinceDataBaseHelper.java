/*
 * ORMLite helper for province.db with one shared instance from getHelper; onCreate makes the
 * province table, onUpgrade drops and rebuilds it, and the clear, save and query methods share one
 * lazily built dao.
 */
package com.brinetor.mobile.mydb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brinetor.mobile.utils.MLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 省份库：LaunchActivity 用服务器数据清空后重填，选择省份的对话框从这里读。
 */
public class ProvinceDataBaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = "ProvinceDataBaseHelper";
	private static final String DB_NAME = "province.db";
	private static final int VERSION = 1;
	private static ProvinceDataBaseHelper helper;
	private RuntimeExceptionDao<ProvinceUnit, Integer> dao;

	private ProvinceDataBaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/** 全应用共用一个实例 */
	public static synchronized ProvinceDataBaseHelper getHelper(Context context) {
		if (helper == null) {
			// Bound to the application context so the shared instance does not hold an Activity.
			helper = new ProvinceDataBaseHelper(context.getApplicationContext());
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, ProvinceUnit.class);
		} catch (SQLException e) {
			MLog.e(TAG, "", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Upgrading discards every stored province instead of migrating; the true flag makes
			// dropTable ignore errors such as a missing table.
			TableUtils.dropTable(connectionSource, ProvinceUnit.class, true);
		} catch (SQLException e) {
			MLog.e(TAG, "", e);
		}
		onCreate(database, connectionSource);
	}

	/**
	 * Synchronized so concurrent first calls build one dao; RuntimeExceptionDao wraps SQLException
	 * in a runtime exception, so the save and lookup methods throw instead of returning errors.
	 */
	public synchronized RuntimeExceptionDao<ProvinceUnit, Integer> getHbUnitRuntimeDao() {
		if (dao == null) {
			dao = getRuntimeExceptionDao(ProvinceUnit.class);
		}
		return dao;
	}

	/** 删除全部省份 */
	public void clearHbUnit() {
		try {
			TableUtils.clearTable(getConnectionSource(), ProvinceUnit.class);
		} catch (SQLException e) {
			MLog.e(TAG, "", e);
		}
	}

	/** 保存一个省份，同编号的覆盖 */
	public void saveProvinceUnit(ProvinceUnit unit) {
		getHbUnitRuntimeDao().createOrUpdate(unit);
	}

	/** 按编号查省份，没有时返回 null */
	public ProvinceUnit queryProvinceById(int provinceid) {
		return getHbUnitRuntimeDao().queryForId(provinceid);
	}

	/** 全部省份，按编号排序 */
	public static List<ProvinceUnit> queryAllHbUnit(Context context) {
		try {
			// No filter, just ascending provinceid order; any SQLException yields an empty list,
			// so callers cannot tell an error from an empty table.
			return getHelper(context).getHbUnitRuntimeDao().queryBuilder()
					.orderBy("provinceid", true).query();
		} catch (SQLException e) {
			MLog.e(TAG, "", e);
			return new ArrayList<ProvinceUnit>();
		}
	}
}
