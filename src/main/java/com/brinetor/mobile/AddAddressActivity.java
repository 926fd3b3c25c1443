/*
 * Collects a recipient name, phone, province, city, county and detailed address, then saves it
 * through a network request. The "ExceTag" extra picks the mode: 0 adds a new address, 1 edits one
 * whose data startModifyAddressActivity fetched beforehand and passed in. Province, city and
 * county are picked in dialogs whose callbacks set pid, cid and conid. The city list is queried by
 * pid and the county list by cid, and picking a county fills the mail field. On submit, judgetext
 * validates and request sends a KeepAddressReqBean; on success a summary goes to
 * GoodsDetailActivity.address and the activity finishes with result code 200.
 */
package com.brinetor.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.bean.AAddress;
import com.brinetor.mobile.bean.ManageAddress;
import com.brinetor.mobile.comm.AddaDialog;
import com.brinetor.mobile.comm.CityDialog;
import com.brinetor.mobile.comm.CountyDialog;
import com.brinetor.mobile.comm.KeepAddressReqBean;
import com.brinetor.mobile.comm.KeepAddressResBean;
import com.brinetor.mobile.comm.ModifyAddressReqBean;
import com.brinetor.mobile.comm.ModifyAddressResBean;
import com.brinetor.mobile.mydb.CityDataBaseHelper;
import com.brinetor.mobile.mydb.CityUnit;
import com.brinetor.mobile.mydb.CountyDataBaseHelper;
import com.brinetor.mobile.mydb.CountyUnit;
import com.brinetor.mobile.mydb.ProvinceDataBaseHelper;
import com.brinetor.mobile.mydb.ProvinceUnit;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.view.AddAddressToast;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.module.recharge.view.PhoneRechargeEditText;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 *添加地址
 */
public class AddAddressActivity  extends BaseActivity{
	
	 /**
	  * Used as the log tag in both network callbacks, including the one in the static
	  * startModifyAddressActivity.
	  */
	 private static final String TAG =AddAddressActivity.class.getSimpleName();
	
	 private UIActionBar  mUIActionBar;
	 
	 /**
	  * Set only in edit mode (ExceTag 1), from the "ModifyAddress" extra; updateUI reads its
	  * fields and request reads its aid.
	  */
	 private ModifyAddressResBean mModifyAddressBean;
	 private UserInfoSharedPreferences userInfo;
	
	
	 /**
	  * Replaced with a new empty list each time the province row is tapped, before it is handed to
	  * AddaDialog.
	  */
	 private List<AAddress> adlist;
	 
	 private List<CityUnit> citylist;
	 
	 private List<CountyUnit> conlist;
	 
	 EditText name;
	 
	 PhoneRechargeEditText phone;
	 
	 EditText address;
	 
	 EditText mail;
	 
	 LinearLayout layout_province;
	 
	 LinearLayout layout_city;
	 
	 LinearLayout layout_con;
	 
	 TextView province;
	 
	 TextView city;
	 
	 TextView county;
	 
	 /**
	  * Static, so it is shared by every instance of this activity; it is made unclickable while a
	  * save request is pending and clickable again when the save fails.
	  */
	 static Button btn ;
	 
	 /**
	  * Holds the mail value of the chosen county, as read from the county table.
	  */
	 String countyMail;
	 
	 /**
	  * pid, cid and conid use -1 for "not chosen yet"; pid gates the city and county dialogs, and
	  * cid gates the county dialog.
	  */
	 int pid= -1;
	 
	 int cid = -1;
	 
	 int conid = -1;
	 
	 /**
	  * Mode read from the "ExceTag" extra; request and the save callback read it again.
	  */
	 private int exceTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress);
		userInfo = new UserInfoSharedPreferences(this);
		// createView must run before init, because updateUI writes into the views that createView
		// looks up.
		createView();
		init();
	}
	
	private void createView(){
		 mUIActionBar = (UIActionBar) findViewById(R.id.adda_actionbar);
		 mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
	     mUIActionBar.setOnLeftBtnToBack(this,true);
		
		btn = (Button)findViewById(R.id.adda_ok);
		name = (EditText) findViewById(R.id.adda_name);
		phone = (PhoneRechargeEditText) findViewById(R.id.adda_phone);
		address = (EditText)findViewById(R.id.adda_detail);
		mail = (EditText)findViewById(R.id.adda_mail);
		province = (TextView) findViewById(R.id.adda_province_text);
		city = (TextView)findViewById(R.id.adda_city_text);
		county = (TextView)findViewById(R.id.adda_county_text);
		layout_province = (LinearLayout) findViewById(R.id.adda_province);
		layout_city = (LinearLayout)findViewById(R.id.adda_city);
		layout_con = (LinearLayout)findViewById(R.id.adda_district);
		
		layout_province.setOnClickListener(click);
		layout_city.setOnClickListener(click);
		layout_con.setOnClickListener(click);
		
		btn.setOnClickListener(click);
		
	}
	
	private void init(){
		// A missing extra defaults to 0, which is add mode; any value other than 0 or 1 leaves the
		// title unset and the fields empty.
		exceTag = getIntent().getIntExtra("ExceTag", 0);
		switch (exceTag) {
		case 0:
			mUIActionBar. setTitle(getString(R.string.addaddress));
			break;
		case 1:
			mUIActionBar. setTitle(getString(R.string.modify_addaddress));
			mModifyAddressBean = (ModifyAddressResBean) getIntent()
					.getSerializableExtra("ModifyAddress");
			updateUI();
			break;

		default:
			break;
		}
	}
	
	/**
	 * One listener serves the three picker rows and the OK button, and it branches on the clicked
	 * view's id.
	 */
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.adda_province:
				//省份
				adlist = new ArrayList<AAddress>();
				AddaDialog dialog = new AddaDialog(AddAddressActivity.this, R.style.myDialog,adlist,new AddaDialog.PriorityListener() {
					
					@Override
					public void refreshPriorityUI(String select,int stateindex) {
						province.setText(select);
						
						city.setText("");
						county.setText("");
						mail.setText("");
						
						// A new province sets cid back to -1 and clears the city, county and mail
						// texts, so a city and county must be chosen again before saving.
						pid = stateindex;
						cid = -1;
					}
				});
				dialog.show();
				break;
			case R.id.adda_city:
				//城市
				citylist = new ArrayList<CityUnit>();
				if(pid == -1){
					AddAddressToast.show(getApplicationContext(), "请选择省份");
					break;
				}
				// Cities come from the local city table, filtered by the chosen province id.
				citylist = CityDataBaseHelper.queryAllHbUnitById(AddAddressActivity.this,pid);
			    CityDialog citydialog = new CityDialog(AddAddressActivity.this, R.style.myDialog,citylist,new com.brinetor.mobile.comm.CityDialog.PriorityListener() {
					
					@Override
					public void refreshPriorityUI(String select,int stateindex) {
						city.setText(select);
						cid = stateindex;
						// Clearing the county text makes judgetext reject the form until a county
						// in the new city is chosen.
						county.setText("");
					}
				});
			    citydialog.show();
				break;
			case R.id.adda_district:
				//区县选择
				if(pid == -1){
					AddAddressToast.show(getApplicationContext(), "请选择省份");
					break;
				}
				if(cid == -1){
					AddAddressToast.show(getApplicationContext(), "请选择城市");
					break;
				}
				conlist = CountyDataBaseHelper.queryAllHbUnitById(AddAddressActivity.this,cid);
				CountyDialog countydialog = new CountyDialog(AddAddressActivity.this, R.style.myDialog,conlist,new com.brinetor.mobile.comm.CountyDialog.PriorityListener() {
					
					@Override
					public void refreshPriorityUI(String select,int stateindex) {
						county.setText(select);
						conid = stateindex;
						// The county is looked up again by its id to get its mail value, which is
						// shown in the mail field.
						countyMail = CountyDataBaseHelper.getHelper(getApplicationContext()).queryCountyById(conid).mail;
						mail.setText(countyMail);
					}
				});
				countydialog.show();
				break;
			case R.id.adda_ok:
				// A mode-specific counter is incremented before validation runs, so submissions
				// that fail validation are counted too.
				exceTag = getIntent().getIntExtra("ExceTag", 0);
				switch (exceTag) {
				case 0:
					HbDataBaseHelper.incrementCount(
							AddAddressActivity.this, "2.1.1.1.4.1.1.1");
					break;
				case 1:
					HbDataBaseHelper.incrementCount(
							AddAddressActivity.this, "2.1.1.1.4.1.3.1");
					break;

				default:
					break;
				}
				judgetext();
				break;
			}
			
		}
	};
	
	/**
	 * Checks run in a fixed order and only the first failure is shown; for example, a name of "Li"
	 * with an empty phone shows only the phone message. The province check also needs pid != -1.
	 * The trimmed detailed address must have at least 5 characters: "ab cd" passes with 5, while
	 * "abcd" fails. The button is made unclickable before the request is sent, so repeated taps
	 * cannot send duplicate saves.
	 */
	public void judgetext(){
		if((TextUtils.isEmpty(name.getText().toString().trim()))){
			AddAddressToast.show(getApplicationContext(), "请填写您的姓名");
		}else if(TextUtils.isEmpty(phone.getText().toString().trim())){
			AddAddressToast.show(getApplicationContext(), "请填写您的联系电话");
		}else if(TextUtils.isEmpty(province.getText().toString().trim()) || pid == -1){
			AddAddressToast.show(getApplicationContext(), "请选择省份");
		}else if(TextUtils.isEmpty(city.getText().toString().trim())){
			AddAddressToast.show(getApplicationContext(), "请选择市");
		}else if(TextUtils.isEmpty(county.getText().toString().trim())){
			AddAddressToast.show(getApplicationContext(), "请选择区/县");
		}else if(TextUtils.isEmpty(address.getText().toString().trim())){
			AddAddressToast.show(getApplicationContext(), "请填写详细地址");
		}else{
			if(address.getText().toString().trim().length()<5){
				AddAddressToast.show(getApplicationContext(), "详细地址不能少于5个字");
			}else{
				btn.setClickable(false);
				request();
			}
		}
	}
	
	private void request(){
		KeepAddressReqBean bean = new KeepAddressReqBean();
		bean.num = userInfo.getPhoneNumber();
		// Text values are sent untrimmed, even though validation checked the trimmed text.
		bean.dn = name.getText().toString();
		bean.dp = phone.getText().toString();
		bean.pid = pid;
		bean.cid = cid;
		bean.conid = conid;
		bean.da = address.getText().toString();
		switch (exceTag) {
		case 1:
			// Only edit mode sends an address id, which ties the save to the existing address.
			bean.aid = mModifyAddressBean.getAid();
			break;

		default:
			break;
		}
		httpRequestListData(bean);
	}
	
	
	/***
	 * 待修改地址请求
	 * 
	 * @param context
	 * @param aid
	 */
	public static void startModifyAddressActivity(final Activity context,
			final int aid) {
		// Shows a loading dialog, fetches the address for aid, and on success opens this activity
		// in edit mode with request code 304. The dialog is dismissed in both callbacks; on
		// failure a toast shows the server message or a connection error.
		LoadingDialog.showDialog(context);
		final UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(
				context);
		ModifyAddressReqBean bean = new ModifyAddressReqBean();
		bean.num = userInfo.getPhoneNumber();
		bean.aid = aid;

		HttpTools.addRequest(context, bean, new HttpTools.ResponseListener() {
			
			@Override
			public void onResponse(String response, int key) {
				LoadingDialog.dismissDialog(context);
				Log.e(TAG, "修改地址response：" + response);
				ModifyAddressResBean bean = new ModifyAddressResBean(response);
				if (bean.isSuccess()) {
					// The aid is copied into the response bean so that request can send it back as
					// bean.aid when the edit is saved.
					bean.setAid(aid);
					Intent intent = new Intent(context, AddAddressActivity.class);
					intent.putExtra("ExceTag", 1);
					intent.putExtra("ModifyAddress", bean);
					context.startActivityForResult(intent, 304);
				} else {
					MyToast.show(context,bean.getMessage());
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError erro, int key) {
				LoadingDialog.dismissDialog(context);
				MyToast.show(context,R.string.connection_server_faild,Toast.LENGTH_LONG);
			}
		});
	}
	
	/***
	 * 更新UI
	 */
	private void updateUI() {

		// Province, city and county are each looked up by the ids in the bean. If a lookup returns
		// null, its id stays -1 and its text stays empty, so the user must pick it again. For
		// example, with a missing city, cid stays -1 and the county dialog asks for a city first.
		name.setText(mModifyAddressBean.getDn());
		phone.setText(mModifyAddressBean.getPhone());
		address.setText(mModifyAddressBean.getDetaila());
		ProvinceDataBaseHelper proinceHelper = ProvinceDataBaseHelper.getHelper(this);
		ProvinceUnit provinceUnit = proinceHelper.queryProvinceById(mModifyAddressBean.getProvinceid());
		CityDataBaseHelper cityDataHelper = CityDataBaseHelper.getHelper(this);
		CityUnit cityUnit = cityDataHelper.queryCityById(mModifyAddressBean.getCityid());
		CountyDataBaseHelper countyDataHelper = CountyDataBaseHelper.getHelper(this);
		CountyUnit countyUnit = countyDataHelper.queryCountyById(mModifyAddressBean.getContyid());
		if (provinceUnit != null) {
			pid = provinceUnit.getProvinceid();
			province.setText(provinceUnit.getProvincename());
		}
		
		if (cityUnit != null) {
			cid = cityUnit.getCityid();
			city.setText(cityUnit.getCityname());
		}
		if (countyUnit != null) {
			conid = countyUnit.getCountyid();
			county.setText(countyUnit.getCountyname());
			mail.setText(countyUnit.getMail());
		}
	}
	
	  protected void httpRequestListData(KeepAddressReqBean addressBean) {

			// The loading dialog is shown here and dismissed in both callbacks.
			LoadingDialog.showDialog(AddAddressActivity.this); 
			HttpTools.addRequest(AddAddressActivity.this, addressBean,
					new HttpTools.ResponseListener() {
						@Override
						public void onResponse(String response, int key) {
							LoadingDialog.dismissDialog(AddAddressActivity.this); 
							Log.e(TAG, "保存地址" + response);
							KeepAddressResBean bean = new KeepAddressResBean(
									response);
							if (bean.isSuccess()) {
								Intent intent = new Intent();
								
								ManageAddress manageAddress = new ManageAddress();
								
								// The parts are joined with no separator, e.g. a province, city
								// and county followed by the detailed address become one
								// continuous string.
								String daddr = province.getText().toString()+city.getText().toString()+county.getText().toString()+address.getText().toString();
								
								manageAddress.address = daddr;
								
								// The aid comes from the save response, not from the request.
								manageAddress.aid = bean.getAid();
								
								manageAddress.name =name.getText().toString();
								
								manageAddress.phone = phone.getText().toString();
								
								// The summary is handed over through a static field on
								// GoodsDetailActivity rather than through the result intent.
								GoodsDetailActivity.address = manageAddress;
								
								// Returning ExceTag with result code 200 lets the caller tell an
								// add apart from an edit.
								intent.putExtra("ExceTag", exceTag);
								
								setResult(200, intent);
								
								finish();
							} else {
								MyToast.show(AddAddressActivity.this, bean.getMessage());
								// After a failed save the button is clickable again, so the user
								// can retry without reopening the screen.
								btn.setClickable(true);
							}
						}

						@Override
						public void onErrorResponse(VolleyError erro, int key) {
							LoadingDialog.dismissDialog(AddAddressActivity.this); 
							btn.setClickable(true);
							MyToast.show(AddAddressActivity.this, R.string.connection_server_faild, Toast.LENGTH_LONG);
						}
					});
		}

	  /**
	   * onPause and onResume forward the lifecycle to UmengUtils as a matching pair of calls.
	   */
	  @Override
	protected void onPause() {
		super.onPause();
		UmengUtils.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		UmengUtils.onResume(this);
	}
}
