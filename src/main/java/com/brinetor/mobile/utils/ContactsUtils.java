/*
 * Reads the device contacts through the platform contacts provider: a name for a given number, the
 * first number and name of a picked contact, and a map from every number to its name. The
 * picked-contact and full-map lookups normalise numbers and names with REG before returning them.
 */
package com.brinetor.mobile.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.brinetor.mobile.wom.module.recharge.bean.Contacts;

import java.util.HashMap;
import java.util.Map;

public class ContactsUtils {
	private static final String TAG = ContactsUtils.class.getSimpleName();

	/**
	 * Strips a leading 86 or +86, every run of whitespace and every run of hyphens, so "+86
	 * 10-1234" becomes "101234"; names go through the same pattern.
	 */
	public static final String REG = "^\\+{0,1}86|\\s+|-+";

	public static String getContactNameByPhoneNumber(Context context, String phoneNum) {
		Cursor cursor = null;
		String[] projection = { Phone.DISPLAY_NAME, Phone.NUMBER };
		// Matches the number exactly as stored, so a number written in another format finds no
		// row.
		cursor = context.getContentResolver().query(Phone.CONTENT_URI, projection, "data1 = ?",
				new String[] { String.valueOf(phoneNum) }, null);
		if (cursor == null) {
			MLog.d(TAG, "getPeople null");
			return null;
		}
		// Only the first row is read, and the cursor is closed before its name is returned.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			// 取得第i个联系人的姓名
			int nameFieldColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
			String contact = cursor.getString(nameFieldColumnIndex);
			cursor.close();
			return contact;
		}
		cursor.close();
		return null;
	}

	// 需要 android.permission.READ_CONTACTS 权限
	public static String getContactId(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
		cursor.close();
		return contactId;
	}

	/**
	 * 读取所选联系人的第一个电话号码和姓名
	 */
	public static Contacts getPhoneNumber(Context context, Uri uri) {
		Contacts contacts = new Contacts();
		String phoneNumber = "";
		Cursor phoneCursor = null;
		try {
			// 得到联系人ID
			String userId = getContactId(context, uri);

			// 获取电话号码
			phoneCursor = context.getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + userId,
					null, null);
			// Stops after the first row; with no rows the returned Contacts keeps its fields
			// unset.
			while (phoneCursor.moveToNext()) {
				phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
				String phoneName = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.DISPLAY_NAME));
				if (!TextUtils.isEmpty(phoneNumber)) {
					phoneNumber = phoneNumber.replaceAll(REG, "");
				}
				if (!TextUtils.isEmpty(phoneName)) {
					phoneName = phoneName.replaceAll(REG, "");
				}
				contacts.setPhoneName(phoneName);
				contacts.setPhoneNumber(phoneNumber);
				break;
			}
			phoneCursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (phoneCursor != null)
				phoneCursor.close();
		}

		// Any failure is printed and swallowed, returning the Contacts as filled so far.
		return contacts;
	}

	/**
	 * The column order here fixes the two index constants below.
	 */
	private static final String[] PHONES_PROJECTION = { Phone.DISPLAY_NAME, Phone.NUMBER };

	/** 联系人显示名称 **/
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	/** 电话号码 **/
	private static final int PHONES_NUMBER_INDEX = 1;

	/**
	 * 读取电话号码通讯录
	 */
	public static Map<String, String> getPhoneContacts(Context context) {
		Map<String, String> mContacts = new HashMap<String, String>();
		Cursor phoneCursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			// 获取手机联系人
			phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {

					String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);

					// Rows lacking a number or a name are skipped.
					if (TextUtils.isEmpty(phoneNumber))
						continue;

					String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

					if (TextUtils.isEmpty(contactName))
						continue;
					phoneNumber = phoneNumber.replaceAll(REG, "");
					contactName = contactName.replaceAll(REG, "");
					// Numbers that match after normalising share a key, so a later row replaces an
					// earlier name.
					mContacts.put(phoneNumber, contactName);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (phoneCursor != null)
				phoneCursor.close();
		}
		// After an exception the map holds only the rows read before it.
		return mContacts;
	}

}
