/*
 * Keeps per-feature click counts in the hb_count table of a separate SQLite database, with one row
 * per id. Every entry point is static and goes through a lazily created singleton bound to the
 * application context. incrementCount adds clicks, getLog reads every row into a single string,
 * and delete empties the table. All errors are logged and swallowed, so callers never see an
 * exception.
 */
package com.brinetor.mobile.wom.hb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brinetor.mobile.utils.MLog;

/**
 * 功能点击计数（心跳统计）：表 hb_count，每个功能编号（如 "1.5.3"）一行，记录点击次数。
 * 心跳上报时用 {@link #getLog} 取出、上报成功后用 {@link #delete} 清空。
 */
public class HbDataBaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "HbDataBaseHelper";
	private static final String DB_NAME = "wom_hb.db";
	private static final int VERSION = 1;
	private static final String TABLE = "hb_count";

	private static HbDataBaseHelper instance;

	private HbDataBaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	private static synchronized HbDataBaseHelper get(Context context) {
		if (instance == null) {
			instance = new HbDataBaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, count INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** 功能 id 的点击次数加 1；出错只记日志，不影响点击处理 */
	public static void incrementCount(Context context, String id) {
		// Null or empty ids are ignored and never stored.
		if (id == null || id.length() == 0) {
			return;
		}
		try {
			SQLiteDatabase db = get(context).getWritableDatabase();
			synchronized (HbDataBaseHelper.class) {
				// For an existing row the update bumps the count, and the insert then hits the
				// primary key and is ignored. For a new id the update changes nothing, and the
				// insert creates the row with count 1. Holding the class lock across both steps
				// stops two concurrent first clicks on a new id from both inserting, which would
				// leave one click lost.
				db.execSQL("UPDATE " + TABLE + " SET count = count + 1 WHERE id = ?", new Object[] { id });
				ContentValues values = new ContentValues();
				values.put("id", id);
				values.put("count", 1);
				db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
			}
		} catch (Exception e) {
			MLog.e(TAG, "incrementCount " + id, e);
		}
	}

	/**
	 * 所有计数，形如 "1.1,3;1.5.3,1"（id,次数 以 ";" 分隔，按 id 排序）；没有记录时为 null
	 */
	public static String getLog(Context context) {
		StringBuilder sb = new StringBuilder();
		Cursor c = null;
		try {
			c = get(context).getReadableDatabase().query(TABLE, new String[] { "id", "count" }, null, null, null,
					null, "id");
			while (c.moveToNext()) {
				if (sb.length() > 0) {
					sb.append(";");
				}
				sb.append(c.getString(0)).append(",").append(c.getLong(1));
			}
		} catch (Exception e) {
			MLog.e(TAG, "getLog", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// An empty table, or a query that failed before reading any row, yields null rather than
		// an empty string. A failure after some rows were read returns the partial string.
		return sb.length() == 0 ? null : sb.toString();
	}

	/** 清空所有计数 */
	public static void delete(Context context) {
		try {
			get(context).getWritableDatabase().delete(TABLE, null, null);
		} catch (Exception e) {
			MLog.e(TAG, "delete", e);
		}
	}
}
