/*
 * Plain holder of two public string fields, with no validation or defaults.
 */
package com.brinetor.mobile.broadband.bean;

/**
 * 本地保存的宽带信息（由BbUtils以JSON存取）
 */
public class BbBindInfo {
	public String bbAccount;// 宽带账号
	public String bbUserName;// 宽带用户名
}
