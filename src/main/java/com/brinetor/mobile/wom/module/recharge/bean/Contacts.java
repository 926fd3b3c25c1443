/*
 * Plain holder for a contact's name and phone number, filled through setters with no checks on
 * either value.
 */
package com.brinetor.mobile.wom.module.recharge.bean;

/**
 * 
 * 通讯录中选中的联系人
 * 
 */
public class Contacts {

	/** 姓名 */
	private String phoneName;

	/** 手机号码 */
	private String phoneNumber;

	public String getPhoneName() {
		return phoneName;
	}

	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

}
