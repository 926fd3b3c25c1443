/*
 * Runs two background refreshes when started: the start-page ad, whose images are downloaded and
 * whose details go to preferences, and the province, city and county tables, refreshed only when
 * the last full save is older than Configs.ADD_ADDRESS. Each job raises pending before its network
 * request and lowers it through done once its callback and any worker thread finish. The service
 * stops itself when the count drops back to zero.
 */
package com.brinetor.mobile.wom.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.brinetor.mobile.comm.AddAddressReqBean;
import com.brinetor.mobile.comm.CityResBean;
import com.brinetor.mobile.comm.CountyResBean;
import com.brinetor.mobile.comm.ProvinceResBean;
import com.brinetor.mobile.mydb.CityDataBaseHelper;
import com.brinetor.mobile.mydb.CountyDataBaseHelper;
import com.brinetor.mobile.mydb.ProvinceDataBaseHelper;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.bean.comm.StartAdReqBean;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 数据初始化服务（启动页启动，退出时停止）：
 * 1. 更新启动页广告：下载两张图片到 /mnt/sdcard/包名/adimg/，并把
 *    {"url1","url2","duration","flag1","flag2"} 存入 ad_image_url，下次启动时显示；
 *    保存服务器时间 current_system_time。
 * 2. 省市区县数据超过 Configs.ADD_ADDRESS 未更新时重新下载，存入本地库。
 */
public class DataInitService extends Service {

	private static final String TAG = DataInitService.class.getSimpleName();
	/**
	 * Jobs still running; a start command that arrives while this is above zero is ignored, so a
	 * second start cannot launch duplicate downloads.
	 */
	private int pending = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (pending == 0) {
			requestStartAd();
			// A missing timestamp reads as 0, so the difference is the whole current epoch time
			// and the area download runs on first launch.
			long last = SharedPreferencesUtil.getLong(this, "last_addaddess_time", 0L);
			if (System.currentTimeMillis() - last > Configs.ADD_ADDRESS) {
				requestAreaList();
			}
			if (pending == 0) {
				stopSelf();
			}
		}
		// If the process is killed the service is not recreated; the refresh waits for the next
		// explicit start.
		return START_NOT_STICKY;
	}

	/** 一项工作完成，全部完成时停止服务 */
	private synchronized void done() {
		// Synchronized because done is called both from request callbacks and from worker threads;
		// each callback path calls it once.
		if (--pending <= 0) {
			stopSelf();
		}
	}

	private void requestStartAd() {
		pending++;
		StartAdReqBean bean = new StartAdReqBean();
		bean.setPhoneNum(UserInfoSharedPreferences.getPhoneNumber(this));
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int flag) {
				final BaseResponseBean res = new BaseResponseBean(response);
				if (!res.isSuccess() || res.getJson() == null) {
					done();
					return;
				}
				// Server time is stored only when positive, so a missing st keeps the previous
				// value.
				long st = res.getJson().optLong("st", 0L);
				if (st > 0) {
					SharedPreferencesUtil.putLong(DataInitService.this, "current_system_time", st);
				}
				// Image downloads block on the network, so they run on a new thread and done waits
				// until they finish.
				new Thread() {
					@Override
					public void run() {
						saveStartAd(DataInitService.this, res.getJson());
						done();
					}
				}.start();
			}

			@Override
			public void onErrorResponse(VolleyError erro, int flag) {
				done();
			}
		});
	}

	/**
	 * 下载广告图片（地址未变且文件存在时不重复下载），记录广告信息
	 */
	static void saveStartAd(Context context, JSONObject json) {
		String url1 = json.optString("u1");
		String url2 = json.optString("u2");
		// Both addresses are required; one empty address counts as no ad.
		if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2)) {
			// 没有广告：不再显示
			SharedPreferencesUtil.putString(context, "ad_image_url", null);
			return;
		}
		JSONObject old = null;
		// The previous entry supplies the old addresses for the reuse check in fetch; unreadable
		// JSON counts as no previous entry and forces both downloads.
		try {
			old = new JSONObject(SharedPreferencesUtil.getString(context, "ad_image_url", "{}"));
		} catch (Exception e) {
			old = new JSONObject();
		}
		String path = Environment.getExternalStorageDirectory() + "/" + AppInfo.getPackage(context) + "/adimg/";
		try {
			JSONObject info = new JSONObject();
			info.put("url1", url1);
			info.put("url2", url2);
			// Display time defaults to 3000 when the reply has no dur.
			info.put("duration", json.optLong("dur", 3000L));
			// The entry is written even when a download fails, with that image's flag false.
			info.put("flag1", fetch(url1, old.optString("url1"), new File(path, "ad_img_01")));
			info.put("flag2", fetch(url2, old.optString("url2"), new File(path, "ad_img_02")));
			SharedPreferencesUtil.putString(context, "ad_image_url", info.toString());
		} catch (Exception e) {
			MLog.e(TAG, e.toString(), e);
		}
	}

	/** @return 图片文件是否已就绪 */
	private static boolean fetch(String url, String oldUrl, File file) {
		// Example: u1 unchanged and ad_img_01 still present returns true with no network traffic.
		if (url.equals(oldUrl) && file.exists()) {
			return true;
		}
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// The body goes to a .tmp file and is renamed over the target only after it is fully
			// read, so an interrupted download never replaces a complete image.
			File tmp = new File(file.getPath() + ".tmp");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			return tmp.renameTo(file);
		} catch (Exception e) {
			// Errors become false instead of propagating, so one failed image does not stop the
			// other.
			MLog.e(TAG, "download " + url + ": " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 下载省市区县数据；三部分都解析成功时才清空重填本地库
	 */
	private void requestAreaList() {
		// Raised before the request is queued, so the check after both calls in onStartCommand
		// already sees it.
		pending++;
		HttpTools.addRequest(this, new AddAddressReqBean(), new HttpTools.ResponseListener() {
			@Override
			public void onResponse(final String response, int flag) {
				new Thread() {
					@Override
					public void run() {
						saveAreaList(DataInitService.this, response);
						done();
					}
				}.start();
			}

			@Override
			public void onErrorResponse(VolleyError erro, int flag) {
				done();
			}
		});
	}

	private static void saveAreaList(Context context, String response) {
		try {
			// The same text is parsed once per level; if any level fails, all three tables stay
			// untouched.
			ProvinceResBean pro = new ProvinceResBean(response);
			CityResBean city = new CityResBean(response);
			CountyResBean county = new CountyResBean(response);
			if (!pro.isSuccess() || !city.isSuccess() || !county.isSuccess()) {
				return;
			}
			ProvinceDataBaseHelper proHelper = ProvinceDataBaseHelper.getHelper(context);
			proHelper.clearHbUnit();
			for (int i = 0; i < pro.adlist.size(); i++) {
				proHelper.saveProvinceUnit(pro.adlist.get(i));
			}
			CityDataBaseHelper cityHelper = CityDataBaseHelper.getHelper(context);
			cityHelper.clearHbUnit();
			for (int i = 0; i < city.adlist.size(); i++) {
				cityHelper.saveCityUnit(city.adlist.get(i));
			}
			CountyDataBaseHelper countyHelper = CountyDataBaseHelper.getHelper(context);
			countyHelper.clearHbUnit();
			for (int i = 0; i < county.conlist.size(); i++) {
				countyHelper.saveCountyUnit(county.conlist.get(i));
			}
			// Stamped last, so an exception while refilling leaves the time unchanged and the next
			// start downloads again.
			SharedPreferencesUtil.putLong(context, "last_addaddess_time", System.currentTimeMillis());
		} catch (Exception e) {
			MLog.e(TAG, e.toString(), e);
		}
	}
}
