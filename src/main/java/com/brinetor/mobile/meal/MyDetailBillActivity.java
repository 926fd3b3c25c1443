/*
 * Fetches and shows one month's daily usage detail for the logged-in number. The static
 * requestJSONDataAndStartActivity stores the yyyyMM month, reads the phone number from user
 * preferences and sends the request. A successful response is kept in the static billResponseJson
 * before the activity starts. onCreate then parses that JSON's data array into DetialDataBean
 * objects, showing the first as a header and the rest as rows. The month, number and response live
 * in static fields, so a later request replaces them for any page opened afterwards.
 */
package com.brinetor.mobile.meal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.brinetor.mobile.meal.bean.comm.DetialDataBean;
import com.brinetor.mobile.meal.bean.comm.RequestBeanForDetial;
import com.brinetor.mobile.meal.view.DetialDataHeadView;
import com.brinetor.mobile.meal.view.DetialDataItemView;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentViewById(R.layout.bill_detial)
public class MyDetailBillActivity extends BaseActivity {
	
	private static JSONObject billResponseJson = null;

	private List<DetialDataBean> listAll = null;

	// 查询的月份，具体手机号
	private static String date, phone;

	@ViewById(R.id.ui_actionbar)
	private UIActionBar mUiActionBar;
	
	@ViewById(R.id.head)
	private LinearLayout head;
	
	@ViewById(R.id.content)
	private LinearLayout content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated after the process was killed, the static fields are empty: nothing to show.
		if (billResponseJson == null) {
			finish();
			return;
		}
		infalteComponents();
		bindData();
		bindListener();
	}

	public void infalteComponents() {
		// date is yyyyMM here and is converted to a yyyy年MM月 title.
		mUiActionBar.setTitle(StringUtils.convertDate(date, "yyyyMM", "yyyy年MM月") + "详单");
	}


	public void bindListener() {
		mUiActionBar.setOnLeftBtnToBack(this,true);
	}

	public void bindData() {
		jsonToList();
		updateBillBalanceUi();
	}

	/**
	 * 更新详单界面显示
	 */
	private void updateBillBalanceUi() {
		
		// The first entry becomes the header and rows start at index 1; even indices 2, 4 and so
		// on get the alternate line and background colours.
		if(listAll.size() > 0 ){
			
			DetialDataHeadView dataHeadView = new DetialDataHeadView(this);
			dataHeadView.setDate(listAll.get(0));
			head.addView(dataHeadView);
			
			for (int i = 1; i < listAll.size(); i++) {
				
				DetialDataBean bean = listAll.get(i);
				
				DetialDataItemView dataItemView = new DetialDataItemView(this);
				dataItemView.setData(bean);
				
				if ( i % 2 == 0 ) {
					dataItemView.setLineAndBackgroudColor();
				}
				
				// 将模板加入到父容器里面
				content.addView(dataItemView);
			}
		}
		
	}

	// JSON处理
	private void jsonToList() {
		listAll = new ArrayList<DetialDataBean>();
		JSONArray jsonArray = null;
		try {
			// getString throws on a missing key, which ends the loop; entries parsed before that
			// stay in listAll and are still shown.
			jsonArray = billResponseJson.getJSONArray("data");
			
			if(jsonArray != null){
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					DetialDataBean ddb = new DetialDataBean();
					String call = json.getString("call"); // 通话
					String flow = json.getString("flow"); // 流量
					String sms = json.getString("sms"); // 短信
					String da = json.getString("da"); // 日
	
					// getString returns JSON null as the string "null". A one-digit day is padded,
					// so "5" becomes "05", and cdate becomes the six-character month plus "05",
					// eight characters in yyyyMMdd form.
					if (!("null").equals(da) && da.length() == 1) {
						da = "0" + da; 
					}
	
					// YYYYMMDD格式
					String cdate = null;
					if (!("null").equals(da)) {
						cdate = date + da;
					} else {
						// Without a day, cdate is the bare month and no day label is set.
						cdate = date;
					}
					
					ddb.setCall(call);
					ddb.setFlow(flow);
					ddb.setSms(sms);
					ddb.setCdate(cdate);
					ddb.setPhone(phone);
					
					if (!("null").equals(da)) {
						ddb.setDa(da + "日");
					}
					listAll.add(ddb);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void requestJSONDataAndStartActivity(Activity context, String dateStr) {
		LoadingDialog.showDialog(context);
		
		try{
			// dateStr must start with yyyyMM; only its first six characters are kept.
			date = dateStr.substring(0, 6);
			MLog.d("yyyyMM", date);
			getDetialData(context);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void getDetialData(Activity context) throws Exception {
		getDetialDataFromNet(context);
	}

	private static void getDetialDataFromNet(final Activity context) {
		phone = new UserInfoSharedPreferences(context).getPhoneNumber();

		RequestBeanForDetial blBean = new RequestBeanForDetial();
		
		blBean.setNum(phone);
		
		blBean.setDate(date);
		int timeout = 20000;
		HttpTools.addRequest(context, blBean,timeout, new HttpTools.ResponseListener() {
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(context);
				
				try {
					// The response is stored before the success check, so even a failed response
					// replaces the static JSON; the page opens only when success is true.
					billResponseJson = new JSONObject(response);
					if (billResponseJson.optBoolean("success") == false) {
						MyToast.show(context, billResponseJson.optString("msg"));
					}else{
						Intent intent = new Intent(context,MyDetailBillActivity. class);
						context.startActivity(intent); 
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(context);
				MyToast.show(context, "网络连接失败，请稍后重试");
			}

		});
	}

	@Override
	protected void onResume() {
		UmengUtils.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
	}
}
