/*
 * Keeps usage statistics in a small SQLite database, reached only through static methods that
 * share one helper built on the application context. Clicks are appended per business code to a
 * semicolon-separated timestamp string, pruned by deleteExpireActiveData and wiped by
 * clearActiveTime. Per-task counts are added as separate rows and read back grouped by task, and
 * task_time holds one last-counted time per task.
 */
package com.brinetor.mobile.ep.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 日活统计库：active_time 按业务编码记点击时间，active_count 记任务下各编码的次数，
 * task_time 记每个任务上次统计到的时间。
 */
public class ActiveDataBaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "active.db";
	private static final int VERSION = 1;
	/**
	 * Created lazily by db(); because it holds the application context, it keeps no activity
	 * alive.
	 */
	private static ActiveDataBaseHelper helper;

	private ActiveDataBaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * Synchronized so two threads cannot both build a helper; every public method reaches its
	 * database through here.
	 */
	private static synchronized SQLiteDatabase db(Context context) {
		if (helper == null) {
			helper = new ActiveDataBaseHelper(context.getApplicationContext());
		}
		return helper.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE active_time (bcode TEXT PRIMARY KEY, times TEXT)");
		db.execSQL("CREATE TABLE active_count (id INTEGER PRIMARY KEY AUTOINCREMENT, tid TEXT, bcode TEXT, count INTEGER)");
		db.execSQL("CREATE TABLE task_time (tid TEXT PRIMARY KEY, last_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards all stored clicks, counts and task times before the tables
		// are recreated.
		db.execSQL("DROP TABLE IF EXISTS active_time");
		db.execSQL("DROP TABLE IF EXISTS active_count");
		db.execSQL("DROP TABLE IF EXISTS task_time");
		onCreate(db);
	}

	/**
	 * 记下业务编码 bcode 此刻的一次点击
	 */
	public static synchronized void addActiveTime(Context context, String bcode) {
		ActiveTimeRecord r = queryActiveTimeRecord(context, bcode);
		// Reads and rewrites the whole string, which is why the method is synchronized. An
		// existing "100;" plus a click at 250 ms becomes "100;250;".
		String times = (r == null || r.getTimes() == null ? "" : r.getTimes()) + System.currentTimeMillis() + ";";
		saveTimes(db(context), bcode, times);
	}

	private static void saveTimes(SQLiteDatabase db, String bcode, String times) {
		ContentValues v = new ContentValues();
		v.put("bcode", bcode);
		v.put("times", times);
		// CONFLICT_REPLACE on the bcode primary key overwrites the previous string instead of
		// adding a row.
		db.insertWithOnConflict("active_time", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static ActiveTimeRecord queryActiveTimeRecord(Context context, String bcode) {
		Cursor c = db(context).rawQuery("SELECT times FROM active_time WHERE bcode = ?", new String[] { bcode });
		try {
			return c.moveToFirst() ? new ActiveTimeRecord(c.getString(0)) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * 清空所有点击时间(统计完成后)
	 */
	public static void clearActiveTime(Context context) {
		db(context).delete("active_time", null, null);
	}

	/**
	 * 删去早于 start 的点击时间
	 */
	public static synchronized void deleteExpireActiveData(Context context, long start) {
		SQLiteDatabase db = db(context);
		Cursor c = db.rawQuery("SELECT bcode, times FROM active_time", null);
		try {
			while (c.moveToNext()) {
				StringBuilder kept = new StringBuilder();
				// split drops the trailing empty piece, and the length check skips any other empty
				// one; a non-numeric piece makes parseLong throw out of the method. With times
				// "100;200;300;" and start 200, "200;300;" is kept.
				for (String t : c.getString(1) == null ? new String[0] : c.getString(1).split(";")) {
					if (t.length() > 0 && Long.parseLong(t) >= start) {
						kept.append(t).append(';');
					}
				}
				// A row whose times have all expired is kept with an empty string rather than
				// deleted.
				saveTimes(db, c.getString(0), kept.toString());
			}
		} finally {
			c.close();
		}
	}

	/**
	 * 任务上次统计到的时间，没有记录时为 0
	 */
	public static long queryTaskLastTime(Context context, String taskId) {
		Cursor c = db(context).rawQuery("SELECT last_time FROM task_time WHERE tid = ?", new String[] { taskId });
		try {
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	public static void recordLastActiveTime(Context context, String taskId, long time) {
		ContentValues v = new ContentValues();
		v.put("tid", taskId);
		v.put("last_time", time);
		db(context).insertWithOnConflict("task_time", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void addActiveCount(Context context, String taskId, String bcode, int count) {
		ContentValues v = new ContentValues();
		v.put("tid", taskId);
		v.put("bcode", bcode);
		v.put("count", count);
		// Plain insert: repeated calls for the same task and code add more rows instead of summing
		// into one.
		db(context).insert("active_count", null, v);
	}

	/**
	 * 全部次数记录，同一任务的记录相邻
	 */
	public static List<ActiveCountRecord> queryAllActiveCountRecord(Context context) {
		List<ActiveCountRecord> list = new ArrayList<ActiveCountRecord>();
		// Ordering by tid groups each task's rows together, and ordering by id keeps them in
		// insertion order within a task.
		Cursor c = db(context).rawQuery("SELECT tid, bcode, count FROM active_count ORDER BY tid, id", null);
		try {
			while (c.moveToNext()) {
				list.add(new ActiveCountRecord(c.getString(0), c.getString(1), c.getInt(2)));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
