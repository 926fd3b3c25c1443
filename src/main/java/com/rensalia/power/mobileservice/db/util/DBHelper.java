/*
 * Process-wide ORMLite helper for the test service database. getHelper lazily makes one instance
 * on the application context, so every DAO obtained through DBUtil shares one connection source.
 * The platform calls onCreate for a new database file and onUpgrade when VERSION grows, and an
 * upgrade drops every table before recreating it, so stored rows do not survive a version change.
 */
package com.rensalia.power.mobileservice.db.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.rensalia.power.mobileservice.comm.CommMessage;
import com.rensalia.power.mobileservice.db.pojos.FtpTestData;
import com.rensalia.power.mobileservice.db.pojos.ModelData;
import com.rensalia.power.mobileservice.db.pojos.PingTestData;
import com.rensalia.power.mobileservice.db.pojos.SignalData;

import java.sql.SQLException;

/**
 * 测试服务的数据库：注册的服务模块、测试命令及其 Ping/FTP/信号数据
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
	private static final String DB_NAME = "mobileservice.db";
	private static final int VERSION = 1;
	/**
	 * Every persisted class must be listed here, because both creation and the drop-and-recreate
	 * upgrade walk this array.
	 */
	private static final Class<?>[] TABLES = { ModelData.class, CommMessage.class, PingTestData.class,
			FtpTestData.class, SignalData.class };

	private static DBHelper instance;

	public static synchronized DBHelper getHelper(Context context) {
		if (instance == null) {
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	private DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> c : TABLES) {
				TableUtils.createTable(connectionSource, c);
			}
		} catch (SQLException e) {
			// onCreate cannot throw SQLException, so the failure is rethrown unchecked instead of
			// leaving some tables missing unnoticed.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class<?> c : TABLES) {
				// The true flag ignores drop errors, such as a table that does not exist yet.
				TableUtils.dropTable(connectionSource, c, true);
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		onCreate(database, connectionSource);
	}
}
