/*
 * Lets the user pick a top-up amount and a phone number, checks the number with the server, and
 * then opens the confirmation screen. The static starter fetches the amount list first and passes
 * the raw response as the "data" extra, which initData parses into the Money list shown in the
 * grid. Number entry drives the flow. Each edit clears the check flag and disables the button, and
 * an 11-character number triggers a remote check. allowRecharge enables the button only once the
 * check flag is set and one Money has sl equal to 1.
 */
package com.brinetor.mobile.wom.module.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.ContactsUtils;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.http.HttpTools.ResponseListener;
import com.brinetor.mobile.wom.module.recharge.adapter.MoneyAdapter;
import com.brinetor.mobile.wom.module.recharge.bean.Contacts;
import com.brinetor.mobile.wom.module.recharge.bean.Money;
import com.brinetor.mobile.wom.module.recharge.bean.MoneyListReqBean;
import com.brinetor.mobile.wom.module.recharge.bean.MoneyListResBean;
import com.brinetor.mobile.wom.module.recharge.bean.UnionNumReqBean;
import com.brinetor.mobile.wom.module.recharge.bean.UnionNumResBean;
import com.brinetor.mobile.wom.module.recharge.view.PhoneRechargeEditText;
import com.brinetor.mobile.wom.points.comm.MyPointsListResBean;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.MyGridView;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.brinetor.mobile.wom.view.UIActionBar.TextAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentViewById(R.layout.activity_phone_recharge)
public class PhoneRechargeActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = PhoneRechargeActivity.class.getSimpleName();
	/**
	 * Request code used when opening the contact picker from the phone book icon.
	 */
	private static final int REQUEST_CONTACT = 1;
	@ViewById(R.id.ui_actionbar_phone_recharge)
	private UIActionBar mUIActionBar;
	@ViewById(R.id.amount_payable_text)
	private TextView mAmountPayableText;
	@ViewById(R.id.phone_recharge_grid)
	private MyGridView mMoneyGrid;
	@ViewById(R.id.phone_name_text)
	private TextView mPhoneNameText;
	@ViewById(R.id.phone_number_edit)
	private PhoneRechargeEditText mPhoneNumberEdit;
	@ViewById(R.id.btn_now_recharge)
	private Button mNowRechargeBtn;
	@ViewById(R.id.phone_num_cue_text)
	private TextView mPhoneNumCueText;
	@ViewById(R.id.phone_book_img)
	private ImageView mPhoneBookImg;
	private MoneyAdapter mMoneyAdapter;
	private List<Money> mMoneys;
	/**
	 * Set just before a picked contact's number is written into the field and cleared at the end
	 * of every text change, so it marks only the single edit that came from the picker.
	 */
	private boolean mIsSelect = false;
	/**
	 * True once the current number counts as accepted, either after a remote check returning flag
	 * 1 or for the default number. Every edit resets it to false.
	 */
	private boolean mPhoneNumberCheck = false;
	private UserInfoSharedPreferences mUserInfo;
	/**
	 * Maps phone number to contact name for setPhoneName; filled in initData.
	 */
	private Map<String, String> mContacts = new HashMap<String, String>();
	/**
	 * Parsed amount list response; its tip is passed on to the record and confirmation screens.
	 */
	private MoneyListResBean mMoneyListRes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initComponents() {
		super.initComponents();
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle(getString(R.string.phone_recharge));

		mUIActionBar.addRightAction(new TextAction() {
			@Override
			public void performAction(View view) {
				// Counts the tap, then loads the first page of records for the logged-in user's
				// number before that screen opens.
				HbDataBaseHelper.incrementCount(PhoneRechargeActivity.this, "2.2.2");
				RechargeRecordActivity.startRechargeRecord(PhoneRechargeActivity.this,
						mUserInfo.getPhoneNumber(), mMoneyListRes.getTip());
			}

			@Override
			public String getText() {
				return getString(R.string.recharge_record);
			}

			@Override
			public int getDrawable() {

				return 0;
			}

		});
	}

	@Override
	public void addListener() {
		super.addListener();
		mPhoneNumberEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit starts from the locked state. Only allowRecharge, called after a
				// successful check or a new amount pick, unlocks the button again.
				mPhoneNumberCheck = false;
				mPhoneNumCueText.setVisibility(View.INVISIBLE);
				mNowRechargeBtn.setEnabled(false);
				mNowRechargeBtn.setBackgroundResource(R.drawable.gray_btn_bg);
				// Exactly 11 characters sends the number for a remote check. Shorter or longer
				// input never gets one, so the button stays disabled.
				if (s.toString().length() == 11) {	
					HbDataBaseHelper.incrementCount(PhoneRechargeActivity.this, "2.2.1");
					requestIsWomPhone();	
				} else {
					// A picked contact whose number is not 11 characters long, for example 13
					// characters with spaces, still gets its name shown and, when non-empty, the
					// red not-supported cue.
					if (mIsSelect) {
						setPhoneName(s.toString());
						if (!TextUtils.isEmpty(s.toString())) {
							setNotWomNumber();
						}
					} else {
						mPhoneNameText.setText("");
					}
				}
				// Cleared after use so later typing is treated as hand entry again.
				mIsSelect = false;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 联系人
		mPhoneBookImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HbDataBaseHelper.incrementCount(PhoneRechargeActivity.this, "2.2.3");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);// 启动另一个action为Intent.ACTION_PICK(挑选)的activity
				intent.setData(ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, REQUEST_CONTACT);
			}
		});

		mNowRechargeBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		// mUserInfo, mMoneys and mContacts must all be set before setDefaultPhoneNumber runs,
		// because it reads the user info, calls setPhoneName and calls allowRecharge.
		mUserInfo = new UserInfoSharedPreferences(this);
		// The raw response passed by startPhoneRechargeActivity; the Money list and tip come from
		// it.
		mMoneyListRes = new MoneyListResBean(getIntent().getStringExtra("data"));
		mMoneys = mMoneyListRes.getMoneys();
		mMoneyAdapter = new MoneyAdapter(this, mMoneys, mAmountPayableText);
		mMoneyGrid.setAdapter(mMoneyAdapter);
		mMoneyGrid.setOnItemClickListener(new OnMoneyClick());
		// 联系人
		mContacts = ContactsUtils.getPhoneContacts(this);
		// 默认话费充值号码
		setDefaultPhoneNumber();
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

	private class OnMoneyClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HbDataBaseHelper.incrementCount(PhoneRechargeActivity.this, "2.2.4");
			// Keeps a single selection: the tapped item gets sl 1 and every other item sl 0. For
			// example, tapping position 2 of 5 leaves only index 2 at 1.
			for (int i = 0; i < mMoneys.size(); i++) {
				Money money = mMoneys.get(i);
				if (position == i) {
					money.setSl(1);
				} else {
					money.setSl(0);
				}
			}
			mMoneyAdapter.notifyDataSetChanged();
			// Enables the button only if the number has also passed its check.
			allowRecharge();
		}
	}

	/**
	 * Fetches the amount list for phoneNum behind a loading dialog and opens this screen only when
	 * the response is flagged as successful. Otherwise the server message or a network error toast
	 * is shown.
	 */
	public static void startPhoneRechargeActivity(final Activity context, String phoneNum) {
		LoadingDialog.showDialog(context);
		MoneyListReqBean moneyListReqBean = new MoneyListReqBean();
		moneyListReqBean.setNum(phoneNum);
		HttpTools.addRequest(context, moneyListReqBean, new ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(context);
				MLog.d(TAG, response);
				MyPointsListResBean moneyListRes = new MyPointsListResBean(response);
				if (moneyListRes.isSuccess()) {
					Intent intent = new Intent(context, PhoneRechargeActivity.class);
					intent.putExtra("data", response);
					context.startActivity(intent);
				} else {
					MyToast.show(context, moneyListRes.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(context);
				MyToast.show(context, "网络连接失败！");
			}
		});
	}

	/**
	 * Returns true as soon as one amount has sl equal to 1, and false for an empty list.
	 */
	private boolean isSelectedMoney() {
		boolean selected = false;
		for (int i = 0; i < mMoneys.size(); i++) {
			Money money = mMoneys.get(i);
			if (money.getSl() == 1) {
				selected = true;
				break;
			}
		}
		return selected;
	}

	private void nowRecharge() {
		HbDataBaseHelper.incrementCount(this, "2.2.5");
		// The trimmed field text is sent as the number, together with the first Money whose sl is
		// 1 and the tip from the amount list.
		String phoneNumber = mPhoneNumberEdit.getText().toString().trim();
		Intent intent = new Intent(this, RechargeSureActivity.class);
		intent.putExtra("RechargeNumber", phoneNumber);
		intent.putExtra("Tip", mMoneyListRes.getTip());
		for (Money money : mMoneys) {
			if (money.getSl() == 1) {
				intent.putExtra("Money", money);
				break;
			}
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_now_recharge:
			nowRecharge();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 用户选择了联系人后执行下面的逻辑
		if (resultCode == RESULT_OK) {
			// Any OK result is handled as a contact pick.
			Uri contactData = data.getData();
			Contacts contacts = ContactsUtils.getPhoneNumber(this, contactData);
			String phoneNumber = contacts.getPhoneNumber();
			String phoneName = contacts.getPhoneName();
			MLog.d(TAG, "phoneName:" + phoneName + ",phoneNumber:" + phoneNumber);
			// Set before setText so that the text watcher it triggers takes the picked-contact
			// branch. When there is no number, setText("") runs the watcher first, so the name
			// written below replaces whatever the watcher showed.
			mIsSelect = true;
			if (TextUtils.isEmpty(phoneNumber)) {
				mPhoneNumberEdit.setText("");
				if (!TextUtils.isEmpty(phoneName)) {
					mPhoneNameText.setText(phoneName);
				} else {
					mPhoneNameText.setText("");
				}
			} else {
				mPhoneNumberEdit.setText(phoneNumber);
			}
		}
	}

	/**
	 * Shows the user's own name when the number equals the stored phone number, otherwise the
	 * contact name for it. A name equal to the number is blanked, and names over 4 characters are
	 * cut, e.g. "Alexander" becomes "Alex...". A missing name shows the stranger label.
	 */
	private void setPhoneName(String phoneNumber) {
		String phoneName = mUserInfo.getUserName();
		String userPhoneNumber = mUserInfo.getPhoneNumber();
		if (!phoneNumber.equals(userPhoneNumber)) {
			phoneName = mContacts.get(phoneNumber);
		}
		if (phoneNumber.equals(phoneName)) {
			mPhoneNameText.setText("");
		} else if (!TextUtils.isEmpty(phoneName)) {
			if (phoneName.length() > 4) {
				phoneName = phoneName.substring(0, 4) + "...";
			}
			mPhoneNameText.setText(phoneName);
		} else {
			mPhoneNameText.setText(getString(R.string.stranger));
		}
	}

	/**
	 * 请求联通联通用户
	 */
	private void requestIsWomPhone() {
		// The name is shown and the keyboard hidden before the request; the loading dialog stays
		// up until a response or an error arrives.
		final String phoneNumber = mPhoneNumberEdit.getText().toString().trim();
		setPhoneName(phoneNumber);
		KeyBoardCancle();
		LoadingDialog.showDialog(PhoneRechargeActivity.this);
		MyToast.show(this, R.string.check_phone_num, Toast.LENGTH_SHORT);
		UnionNumReqBean param = new UnionNumReqBean();
		param.setNum(phoneNumber);
		final Activity activity = this;
		HttpTools.addRequest(activity, param, new ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(PhoneRechargeActivity.this);
				MLog.d(TAG, response);
				UnionNumResBean unionNum = new UnionNumResBean(response);
				if (unionNum.isSuccess()) {
					// Flag 1 accepts the number and may unlock the button. Any other flag only
					// shows the red not-supported cue, so the button stays disabled.
					if (unionNum.getFlag() == 1) {
						DBUtil.saveClickLog("2.2.1");
						mPhoneNumberCheck = true;
						allowRecharge();
					} else {
						setNotWomNumber();

					}
				} else {
					// A failed response shows the server message and leaves the check flag false.
					MyToast.show(activity, unionNum.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(PhoneRechargeActivity.this);
				MyToast.show(activity, "网络连接失败！");
			}
		});
	}

	/**
	 * Only shows the cue; the button was already disabled by the text watcher.
	 */
	private void setNotWomNumber() {
		mPhoneNumCueText.setText(R.string.not_support_num);
		mPhoneNumCueText.setTextColor(getResources().getColor(R.color.red));
		mPhoneNumCueText.setVisibility(View.VISIBLE);
	}

	private void setDefaultPhoneNumber() {
		// A saved recharge number takes precedence over the account's own number.
		String phoneNumber = SharedPreferencesUtil.getString(this, "PhoneNumberRecharge", "");
		if (!TextUtils.isEmpty(phoneNumber)) {
			mPhoneNumberEdit.setText(phoneNumber);
			setPhoneName(phoneNumber);
		} else {
			mPhoneNumberEdit.setText(mUserInfo.getPhoneNumber());
			mPhoneNameText.setText(mUserInfo.getUserName());
		}
		// The setText above has already run the text watcher, which cleared this flag. Setting it
		// afterwards treats the default number as accepted, so if an amount already has sl 1, the
		// button unlocks at once.
		mPhoneNumberCheck = true;
		allowRecharge();

	}

	/**
	 * Only ever enables the button; disabling is left to the text watcher.
	 */
	private void allowRecharge() {
		if (mPhoneNumberCheck && isSelectedMoney()) {
			mPhoneNumCueText.setText(R.string.cq_wom);
			mPhoneNumCueText.setTextColor(getResources().getColor(R.color.gray));
			mPhoneNumCueText.setVisibility(View.VISIBLE);
			mNowRechargeBtn.setBackgroundResource(R.drawable.blue_btn_bg);
			mNowRechargeBtn.setEnabled(true);
		}
	}

	public void KeyBoardCancle() {
		// peekDecorView returns null while the window has no decor view yet, and then nothing is
		// hidden.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

}
