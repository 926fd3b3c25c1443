package com.brinetor.mobile.ep.net;

import android.os.SystemClock;

import com.brinetor.mobile.ep.model.KpiResult;
import com.brinetor.mobile.ep.model.Result;
import com.brinetor.mobile.job.db.DBUtil;
import com.j256.ormlite.dao.RuntimeExceptionDao;

/**
 * Records idle-state KPI rows with no network load, one type-1 row per second.
 */
public class IdelHandler extends AbstractHandler<Result> {

	private IdelConfig mIdelConfig = new IdelConfig();

	// KPI数据库连接
	private RuntimeExceptionDao<KpiResult, Integer> mKpiDao;

	public IdelHandler(AbstractHandlerCallBack<Result> callBack) {
		super(callBack);
		mKpiDao = DBUtil.getKpiDao();
	}

	@Override
	protected Object doInBackground(Object... params) {

		publishProgress(PROGRESS_UPDATE_START);

		Result mResult = (Result) params[0];
		PhoneStateMonitor mPhoneState = (PhoneStateMonitor) params[1];

		try {

			// With count 5, this writes five rows over about five seconds. An exception stops
			// further rows and is reported as PROGRESS_UPDATE_FAILURE.
			for (int i = 0; i < mIdelConfig.count; i++) {
				mKpiDao.create(mPhoneState.getKpiResult(1, mResult.id));
				SystemClock.sleep(1000);
			}

		} catch (Exception e) {
			publishProgress(PROGRESS_UPDATE_FAILURE, e);
		}

		// Published even after an error, so the caller always gets its Result before PROGRESS_UPDATE_COMPLETE.
		publishProgress(PROGRESS_UPDATE_SUCCESS, mResult);

		SystemClock.sleep(1500);

		publishProgress(PROGRESS_UPDATE_COMPLETE);

		return null;
	}

	public static class IdelConfig {

		public int count = 5;

		public IdelConfig() {
			super();
		}
	}

}
