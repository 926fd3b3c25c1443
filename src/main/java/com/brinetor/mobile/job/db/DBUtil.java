/*
 * Gives the rest of the app shared ORMLite DAOs for the four entities whose tables DBHelper
 * creates, plus one helper that records button clicks. Each getter builds its DAO on first use
 * from the DBHelper that OpenHelperManager returns for the application instance. It then keeps the
 * DAO in a static field for later calls. If building fails, the error is logged and null is
 * returned. The field stays null, so the next call tries again.
 */
package com.brinetor.mobile.job.db;

import com.brinetor.mobile.ep.model.KpiResult;
import com.brinetor.mobile.ep.model.Result;
import com.brinetor.mobile.job.model.ClickLog;
import com.brinetor.mobile.job.model.DataLog;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.WomApplication;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class DBUtil {
	public static final String TAG = "DBUtil";
	 /**
	  * Cached DAOs stay null until their getter first succeeds.
	  */
	 private static RuntimeExceptionDao<ClickLog, Integer> mClickLogDao; 
     private static RuntimeExceptionDao<DataLog, Integer> mDataLogDao; 
     private static RuntimeExceptionDao<KpiResult, Integer> mKpiDao; 
     private static RuntimeExceptionDao<Result, Integer> mResultDao; 

     @SuppressWarnings("unchecked")
	public static RuntimeExceptionDao<ClickLog, Integer> getClickLogDao() {
		try {
			if (mClickLogDao == null) {
				mClickLogDao = OpenHelperManager.getHelper(WomApplication.getInstance(), DBHelper.class).getRuntimeExceptionDao(ClickLog.class);
			}
		} catch (Exception e) {
			MLog.e(TAG, "", e);
		}
		return mClickLogDao;
	} 
     
     @SuppressWarnings("unchecked")
	public static RuntimeExceptionDao<DataLog, Integer> getDataLogDao() {
		try {
			if (mDataLogDao == null) {
				mDataLogDao = OpenHelperManager.getHelper(WomApplication.getInstance(), DBHelper.class).getRuntimeExceptionDao(DataLog.class);
			}
		} catch (Exception e) {
			MLog.e(TAG, "", e);
		}
		return mDataLogDao;
	}
     
     
     @SuppressWarnings("unchecked")
 	public static RuntimeExceptionDao<KpiResult, Integer> getKpiDao() {
 		try {
 			if (mKpiDao == null) {
 				mKpiDao = OpenHelperManager.getHelper(WomApplication.getInstance(), DBHelper.class).getRuntimeExceptionDao(KpiResult.class);
 			}
 		} catch (Exception e) {
 			MLog.e(TAG, "", e);
 		}
 		return mKpiDao;
 	} 
     
     public static RuntimeExceptionDao<Result, Integer> getResultDao() {
 		try {
 			if (mResultDao == null) {
 				mResultDao = OpenHelperManager.getHelper(WomApplication.getInstance(), DBHelper.class).getRuntimeExceptionDao(Result.class);
 			}
 		} catch (Exception e) {
 			MLog.e(TAG, "", e);
 		}
 		return mResultDao;
 	} 
     
	/**
	 * Stores a ClickLog only while a user is logged in, stamped with the current time in
	 * milliseconds and the logged-in phone number; otherwise the click is dropped. Any failure,
	 * including a null DAO from getClickLogDao, is logged and not rethrown.
	 */
	public static void saveClickLog(String btnId) {
		try {
			UserInfoSharedPreferences mUserInfo = new UserInfoSharedPreferences(WomApplication.getInstance());
			if (mUserInfo.isLogin()) {
				ClickLog mClickLog = new ClickLog();
				mClickLog.btnId = btnId;
				mClickLog.ctime = System.currentTimeMillis();
				mClickLog.phoneNumber = mUserInfo.getPhoneNumber();
				getClickLogDao().create(mClickLog);
			}
		} catch (Exception e) {
			MLog.e(TAG, "", e);
		}
	}

}
