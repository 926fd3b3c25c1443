/*
 * Creates and upgrades the local SQLite database through ORMLite, with one table for each class in
 * tableClasss. On first open, onCreate builds every listed table. On a version change, onUpgrade
 * drops all of them and calls onCreate again, so stored rows are discarded rather than migrated.
 */
package com.brinetor.mobile.job.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brinetor.mobile.ep.model.KpiResult;
import com.brinetor.mobile.ep.model.Result;
import com.brinetor.mobile.job.model.ClickLog;
import com.brinetor.mobile.job.model.DataLog;
import com.brinetor.mobile.utils.MLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * create sqlite table help class
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Raising this number makes the next open run onUpgrade, which wipes and recreates every
	 * table.
	 */
	public static final int VERSION = 6;
	public static final String TAG = "DBHelper";
	
	/**
	 * Adding an entity class here is enough for it to be created and dropped along with the
	 * others.
	 */
	Class<?>[] tableClasss = {
		ClickLog.class,DataLog.class,KpiResult.class,Result.class	
	};
	

	Context mContext;

	/**
	 * store data file name
	 */
	private static String DB_NAME = "womjob.db";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// A SQLException ends the loop, so tables after the failing one are not created, and
			// the error is only logged.
			for (int i = 0; i < tableClasss.length; i++) {
				TableUtils.createTable(connectionSource, tableClasss[i]);
			}
		} catch (SQLException e) {
			MLog.e(TAG, "", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class<?> cla : tableClasss) {
				// The true flag makes ORMLite ignore errors such as a table that does not exist
				// yet, so the loop can drop the remaining tables.
				TableUtils.dropTable(connectionSource, cla, true);
			}

			onCreate(database, connectionSource);

		} catch (SQLException e) {
			MLog.e(TAG, "", e);
		}
	}

	@Override
	public void close() {
		super.close();
	}

}
