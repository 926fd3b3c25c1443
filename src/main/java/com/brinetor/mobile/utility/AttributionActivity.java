/*
 * A page that looks up the home region of a mobile number, which the user types or picks from the
 * contacts app. The search handler validates the number, stores it in phoneNum and sends it
 * through HttpTools while a loading dialog is shown. The response or error then fills four result
 * views, or resets them to "无". Views are bound by annotations, whose click attributes name the
 * handler methods attributionSearch and openContactBook.
 */
package com.brinetor.mobile.utility;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utility.bean.comm.AttributionReqBean;
import com.brinetor.mobile.utility.bean.comm.AttributionResBean;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 归属地查询页面
 */
@ContentViewById(R.layout.activity_attribution_search)
public class AttributionActivity extends BaseActivity {

	// 手机号归属地查询按钮
	@ViewById(click = "attributionSearch", value = R.id.search_btn)
	Button searchButton;

	// 从通讯录
	@ViewById(click = "openContactBook", value = R.id.attribution_search_from_contact_btn)
	ImageView contactButton;

	// 手机号输入框
	@ViewById(R.id.attribution_search_input)
	EditText mPhoneNumEt;

	// 所在地
	@ViewById(R.id.address)
	TextView addressTv;

	// 业务类型
	@ViewById(R.id.type)
	TextView typeTv;

	// 国际冠码
	@ViewById(R.id.area_code)
	TextView areaCodeTv;

	// 邮编
	@ViewById(R.id.zip_code)
	TextView zipCodeTv;

	// 标题栏
	@ViewById(R.id.ui_actionbar_home)
	UIActionBar mUIActionBar;

	// 从通讯录找联系人的请求码
	private final int REQUEST_CONTACT = 1;

	/**
	 * Set by attributionSearch before attempSearch reads it, so a search always sends the number
	 * that was last validated.
	 */
	private String phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DBUtil.saveClickLog("1.8.2");
	}

	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle(getResources().getString(R.string.attribution_title));

	}

	@Override
	public void initData() {
		super.initData();
		// Starts every result field at the "无" placeholder before any query runs.
		showResult("无", "无", "无", "无");
	}

	public void attributionSearch(View v) {
		// The click is counted before validation, so rejected inputs are counted too.
		HbDataBaseHelper.incrementCount(AttributionActivity.this, "1.8.2.1");
		phoneNum = mPhoneNumEt.getText().toString();
		// Empty input or input under 11 characters gets the 11-digit toast. A 7-character entry
		// fails here, while a 12-character one passes on to the StringUtils.isPhoneNum check.
		if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() >= 11) {
			if (!StringUtils.isPhoneNum(phoneNum)) {
				MyToast.show(AttributionActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT);
			} else {
				attempSearch();
			}
		} else {
			MyToast.show(AttributionActivity.this, "请输入11位手机号码！", Toast.LENGTH_SHORT);
		}
	}

	public void openContactBook(View v) {
		Intent intent = new Intent();
		// ACTION_PICK on the contacts URI opens the contact chooser. The chosen contact's URI
		// comes back in onActivityResult.
		intent.setAction(Intent.ACTION_PICK);
		intent.setData(ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, REQUEST_CONTACT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, and a picked number just fills the input; the user must
		// still press search.
		if (resultCode == RESULT_OK) {
			Uri contactData = data.getData();
			String usernumber = getPhoneNumber(contactData);
			if (!TextUtils.isEmpty(usernumber)) {
				mPhoneNumEt.setText(usernumber);
			}
		}
	}

	/**
	 * 取得联系人id
	 */
	private String getContactId(Uri contactData) {
		// 索取号码
		Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
		// Reads the _ID column from the first row of the picked contact's cursor.
		cursor.moveToFirst();
		// 取得联系人ID
		String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
		cursor.close();
		return contactId;
	}

	/**
	 * 获取电话号码
	 */
	private String getPhoneNumber(Uri contactData) {
		String contactId = getContactId(contactData);
		// 取得电话号码(可能存在多组电话号码，目前只取第一组)
		String usernumber = null;
		// Queries the phone table for rows of that contact and uses only the first. It strips
		// hyphens and spaces, so "12-34 56" becomes "123456". With no phone row it returns null,
		// and the input is left unchanged.
		Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = " + contactId,
				null, null);

		if (phone.moveToNext()) {
			usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1)).replaceAll("-", "").replaceAll(" ", "");
		}
		phone.close();
		return usernumber;
	}

	private void attempSearch() {
		// Dismissed in both callbacks below, whether the request succeeds or fails.
		LoadingDialog.showDialog(this);
		DBUtil.saveClickLog("1.8.2.1");
		AttributionReqBean bean = new AttributionReqBean();
		bean.setPhoneNum(phoneNum);
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(AttributionActivity.this);
				// Clears any earlier result so a failed request does not leave the previous
				// number's data on screen.
				showResult("无", "无", "无", "无");
				MyToast.show(AttributionActivity.this, "服务器连接失败", Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(AttributionActivity.this);
				// Parses the raw response string, and isSuccess decides between showing the fields
				// and showing the server message.
				AttributionResBean bean = new AttributionResBean(response);
				if (bean.isSuccess()) {
					showResult(bean);
				} else {
					showResult("无", "无", "无", "无");
					MyToast.show(AttributionActivity.this, bean.getMessage(), Toast.LENGTH_SHORT);
				}
			}

		});
	}

	/**
	 * 显示手机号归属地等信息
	 * 
	 * @param address
	 *            归属地
	 * @param type
	 *            业务类型
	 * @param areaCode
	 *            国际冠码
	 * @param zipCode
	 *            邮编
	 */
	private void showResult(String address, String type, String areaCode, String zipCode) {
		addressTv.setText(address);
		typeTv.setText(type);
		areaCodeTv.setText(areaCode);
		zipCodeTv.setText(zipCode);
	}

	/**
	 * 显示手机号归属地等信息
	 * 
	 * @param bean
	 *            请求信息
	 */
	private void showResult(AttributionResBean bean) {
		// Maps the bean's attribution, SIM type, area code and zip code onto the four result views
		// in that order.
		showResult(bean.getAttribution(), bean.getSimType(), bean.getAreaCode(), bean.getZipCode());
	}

	@Override
	protected void onResume() {
		// The Umeng analytics hooks pair with onPause to mark when the page is visible.
		UmengUtils.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
	}
}
