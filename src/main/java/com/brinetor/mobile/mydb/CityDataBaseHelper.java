/*
 * ORMLite helper for city.db with one shared instance from getHelper; onCreate makes the city
 * table, onUpgrade drops and rebuilds it, and the clear, save and query methods share one lazily
 * built dao.
 */
package com.brinetor.mobile.mydb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brinetor.mobile.utils.MLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市库：LaunchActivity 用服务器数据清空后重填，选择城市时按省份编号读。
 */
public class CityDataBaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = "CityDataBaseHelper";
	private static final String DB_NAME = "city.db";
	private static final int VERSION = 1;
	private static CityDataBaseHelper helper;
	private RuntimeExceptionDao<CityUnit, Integer> dao;

	private CityDataBaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/** 全应用共用一个实例 */
	public static synchronized CityDataBaseHelper getHelper(Context context) {
		if (helper == null) {
			// Bound to the application context so the shared instance does not hold an Activity.
			helper = new CityDataBaseHelper(context.getApplicationContext());
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, CityUnit.class);
		} catch (SQLException e) {
			MLog.e(TAG, "", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Upgrading discards every stored city instead of migrating; the true flag makes
			// dropTable ignore errors such as a missing table.
			TableUtils.dropTable(connectionSource, CityUnit.class, true);
		} catch (SQLException e) {
			MLog.e(TAG, "", e);
		}
		onCreate(database, connectionSource);
	}

	/**
	 * Synchronized so concurrent first calls build one dao; RuntimeExceptionDao wraps SQLException
	 * in a runtime exception, so the save and lookup methods throw instead of returning errors.
	 */
	public synchronized RuntimeExceptionDao<CityUnit, Integer> getHbUnitRuntimeDao() {
		if (dao == null) {
			dao = getRuntimeExceptionDao(CityUnit.class);
		}
		return dao;
	}

	/** 删除全部城市 */
	public void clearHbUnit() {
		try {
			TableUtils.clearTable(getConnectionSource(), CityUnit.class);
		} catch (SQLException e) {
			MLog.e(TAG, "", e);
		}
	}

	/** 保存一个城市，同编号的覆盖 */
	public void saveCityUnit(CityUnit unit) {
		getHbUnitRuntimeDao().createOrUpdate(unit);
	}

	/** 按编号查城市，没有时返回 null */
	public CityUnit queryCityById(int cityid) {
		return getHbUnitRuntimeDao().queryForId(cityid);
	}

	/** 一个省份的全部城市，按编号排序 */
	public static List<CityUnit> queryAllHbUnitById(Context context, int provinceid) {
		try {
			// Sorted ascending on cityid and filtered by provinceid through a bound SelectArg; any
			// SQLException yields an empty list, so callers cannot tell an error from a province
			// with no cities.
			return getHelper(context).getHbUnitRuntimeDao().queryBuilder().orderBy("cityid", true)
					.where().eq(CityUnit.PROVINCE_ID, new SelectArg(provinceid)).query();
		} catch (SQLException e) {
			MLog.e(TAG, "", e);
			return new ArrayList<CityUnit>();
		}
	}
}
