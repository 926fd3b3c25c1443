/*
 * Handles the reply to loadData's job request. On success it saves the pending DataLog rows and
 * fills an empty job.btns from the reply. It then either opens JobDetailsActivity with the reply
 * and the job for a result, or, for a local load, parses the reply into the current
 * JobDetailsActivity. A failure reply shows its message, and the loading dialog is dismissed on
 * every path.
 */
package com.brinetor.mobile.job;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.model.Job;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.view.LoadingDialog;

import java.util.List;

import org.json.JSONObject;

/*package*/class LoadDataResponseListener implements HttpTools.ResponseListener {

	private final Activity context;
	private final List listDataLog;
	private final Job job;
	private final boolean isLocalLoad;
	private final int requestCode;

	/*package*/LoadDataResponseListener(Activity context,
			List listDataLog, Job job, boolean isLocalLoad, int requestCode) {
		super();
		this.context = context;
		this.listDataLog = listDataLog;
		this.job = job;
		this.isLocalLoad = isLocalLoad;
		this.requestCode = requestCode;
	}

	@Override
	public void onResponse(String response, int code) {
		try {
			JSONObject mJson = new JSONObject(response);
			if (mJson.optBoolean("success")) {

				// 在请求服务器之后，保存客户端保存的日志
				JobDetailsActivity.saveDataLog(listDataLog);
				// mBtns -- 返回的按钮数据，后续需要用到,如果没有就直接赋值
				String mBtns = mJson.optString("btns");
				// Existing button data is kept; the server value is used only when the job has
				// none, so that getClickLog can parse it next time.
				if (TextUtils.isEmpty(job.btns) && !TextUtils.isEmpty(mBtns)) {
					job.btns = mBtns;
				}
				// 打开活动详情页面
				if (!isLocalLoad) {
					Intent mIntent = new Intent(context,
							JobDetailsActivity.class);
					mIntent.putExtra("data", response);
					mIntent.putExtra("job", job);
					context.startActivityForResult(mIntent, requestCode);
				} else { // 任务活动完成之后，更新当前页面
					// A local load requires the context to be a JobDetailsActivity; any other
					// activity makes the cast throw, and the exception is logged.
					JobDetailsActivity mJobActivity = (JobDetailsActivity) context;
					mJobActivity.mJob = job;
					mJobActivity.paraseJson(response);
				}
			} else {
				MyToast.show(context, mJson.optString("msg"));
			}

		} catch (Exception e) {
			MLog.d(JobDetailsActivity.TAG, e.getLocalizedMessage(), e);
		} finally {
			LoadingDialog.dismissDialog(context);
		}
	}

	@Override
	public void onErrorResponse(VolleyError erro, int code) {
		LoadingDialog.dismissDialog(context);
		MyToast.show(context, "连接服务器失败！");
	}
}
