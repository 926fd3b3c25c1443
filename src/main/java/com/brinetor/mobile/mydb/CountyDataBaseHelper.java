/*
 * ORMLite helper for county.db with one shared instance from getHelper; onCreate makes the county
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
 * 区县库：LaunchActivity 用服务器数据清空后重填，选择区县时按城市编号读，邮编也从这里取。
 */
public class CountyDataBaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = "CountyDataBaseHelper";
	private static final String DB_NAME = "county.db";
	private static final int VERSION = 1;
	private static CountyDataBaseHelper helper;
	private RuntimeExceptionDao<CountyUnit, Integer> dao;

	private CountyDataBaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/** 全应用共用一个实例 */
	public static synchronized CountyDataBaseHelper getHelper(Context context) {
		if (helper == null) {
			// Bound to the application context so the shared instance does not hold an Activity.
			helper = new CountyDataBaseHelper(context.getApplicationContext());
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, CountyUnit.class);
		} catch (SQLException e) {
			MLog.e(TAG, "", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Upgrading discards every stored county instead of migrating; the true flag makes
			// dropTable ignore errors such as a missing table.
			TableUtils.dropTable(connectionSource, CountyUnit.class, true);
		} catch (SQLException e) {
			MLog.e(TAG, "", e);
		}
		onCreate(database, connectionSource);
	}

	/**
	 * Synchronized so concurrent first calls build one dao; RuntimeExceptionDao wraps SQLException
	 * in a runtime exception, so the save and lookup methods throw instead of returning errors.
	 */
	public synchronized RuntimeExceptionDao<CountyUnit, Integer> getHbUnitRuntimeDao() {
		if (dao == null) {
			dao = getRuntimeExceptionDao(CountyUnit.class);
		}
		return dao;
	}

	/** 删除全部区县 */
	public void clearHbUnit() {
		try {
			TableUtils.clearTable(getConnectionSource(), CountyUnit.class);
		} catch (SQLException e) {
			MLog.e(TAG, "", e);
		}
	}

	/** 保存一个区县，同编号的覆盖 */
	public void saveCountyUnit(CountyUnit unit) {
		getHbUnitRuntimeDao().createOrUpdate(unit);
	}

	/** 按编号查区县，没有时返回 null */
	public CountyUnit queryCountyById(int countyid) {
		return getHbUnitRuntimeDao().queryForId(countyid);
	}

	/** 一个城市的全部区县，按编号排序 */
	public static List<CountyUnit> queryAllHbUnitById(Context context, int cityid) {
		try {
			// Sorted ascending on countyid and filtered by cityid through a bound SelectArg; any
			// SQLException yields an empty list, so callers cannot tell an error from a city with
			// no counties.
			return getHelper(context).getHbUnitRuntimeDao().queryBuilder().orderBy("countyid", true)
					.where().eq(CountyUnit.CITY_ID, new SelectArg(cityid)).query();
		} catch (SQLException e) {
			MLog.e(TAG, "", e);
			return new ArrayList<CountyUnit>();
		}
	}
}
