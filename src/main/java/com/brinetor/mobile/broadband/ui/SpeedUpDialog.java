/*
 * Lets the user pick a whole number of hours, from 1 up to a maximum supplied by the server, and
 * shows the resulting stop time. The constructor shows the dialog at once and starts the state
 * query. setCode may run before or after the reply, so both paths call updateMaxHours, which does
 * nothing until state exists. OK stays disabled until a maximum of at least 1 is known.
 */
package com.brinetor.mobile.broadband.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.broadband.bean.comm.BroadStateModel;
import com.brinetor.mobile.broadband.bean.comm.BroadStateReqBean;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.http.HttpTools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 选择提速时长的对话框。创建即显示，并向服务器查询当前可提速时长：
 * code 1（申请提速）以最大可提速时长为上限，code 2（修改预约停止时间）以剩余提速时长为上限。
 * 确定时回调所选小时数和由此算出的停止时间(yyyy-MM-dd HH:mm)。
 */
public class SpeedUpDialog extends Dialog implements View.OnClickListener {

	public interface SpeedDialogCallBack {
		void onClickOk(int speedHours, String endTime, int code);
	}

	private int code = 1;
	/**
	 * Starts at 1 and is clamped into 1..maxHours each time the maximum is recomputed.
	 */
	private int hours = 1;
	private int maxHours = -1;// -1表示尚未查到
	private BroadStateModel state;
	private SpeedDialogCallBack callBack;
	private TextView titleTv, hoursTv, endTimeTv;
	private Button okBtn;

	public SpeedUpDialog(Activity activity, BroadStateReqBean stateReqBean) {
		super(activity, R.style.myDialog);
		setContentView(R.layout.dialog_speed_up);
		titleTv = (TextView) findViewById(R.id.speed_dialog_title);
		hoursTv = (TextView) findViewById(R.id.speed_hours_text);
		endTimeTv = (TextView) findViewById(R.id.speed_end_time);
		okBtn = (Button) findViewById(R.id.speed_dialog_ok);
		okBtn.setOnClickListener(this);
		findViewById(R.id.speed_dialog_cancel).setOnClickListener(this);
		findViewById(R.id.speed_hours_minus).setOnClickListener(this);
		findViewById(R.id.speed_hours_plus).setOnClickListener(this);
		updateView();
		show();
		HttpTools.addRequest(activity, stateReqBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int requestCode) {
				state = new BroadStateModel(response);
				updateMaxHours();
			}

			@Override
			public void onErrorResponse(VolleyError erro, int requestCode) {
				// maxHours stays -1 after a failure, so OK stays disabled and the plus button does
				// nothing.
				endTimeTv.setText("查询可提速时长失败，请稍后重试");
			}
		});
	}

	/** 1 申请提速，2 修改预约停止时间 */
	public void setCode(int code) {
		this.code = code;
		titleTv.setText(code == 2 ? "修改预约停止时间" : "选择提速时长");
		updateMaxHours();
	}

	public void setCallBack(SpeedDialogCallBack callBack) {
		this.callBack = callBack;
	}

	private void updateMaxHours() {
		if (state == null) {
			return;
		}
		String time = code == 2 ? state.getTotalRemainTime() : state.getMaxSpeedTime();
		// Strips the unit suffix before converting, so "6小时" becomes "6"; a null time is first
		// turned into an empty string.
		maxHours = StringUtils.String2Int(time == null ? "" : time.replace("小时", ""));
		// Clamps into range: hours 5 with a maximum of 3 gives 3. With a maximum of 0 the result
		// is still 1, and updateView then disables OK.
		hours = Math.max(1, Math.min(hours, maxHours));
		updateView();
	}

	private void updateView() {
		hoursTv.setText(hours + "小时");
		// -1 means no reply yet; 0 means not even one full hour is allowed.
		if (maxHours < 0) {
			endTimeTv.setText("正在查询可提速时长…");
		} else if (maxHours < 1) {
			endTimeTv.setText("可提速时长不足1小时");
		} else {
			endTimeTv.setText("最多" + maxHours + "小时，将在" + getEndTime() + "停止提速");
		}
		okBtn.setEnabled(maxHours >= 1);
	}

	private String getEndTime() {
		// Reads the clock on every call, so the time passed to the callback is computed at the
		// moment OK is pressed. The long literal keeps the product in long: 2 hours adds 7200000
		// ms.
		long end = System.currentTimeMillis() + hours * 3600000L;
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(end));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.speed_hours_minus) {
			if (hours > 1) {
				hours--;
			}
			updateView();
		} else if (id == R.id.speed_hours_plus) {
			// While maxHours is -1 this test is false, so plus has no effect until the reply
			// arrives.
			if (hours < maxHours) {
				hours++;
			}
			updateView();
		} else if (id == R.id.speed_dialog_ok) {
			// The dialog is dismissed first, so the callback runs with it already closed.
			dismiss();
			if (callBack != null) {
				callBack.onClickOk(hours, getEndTime(), code);
			}
		} else {
			// Any other click, namely cancel, closes the dialog without calling back.
			dismiss();
		}
	}
}
