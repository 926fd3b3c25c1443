/*
 * Parses the reply to the single-address request into read-only fields, mapping the short JSON
 * keys dp and da to phone and detaila. Missing keys give empty strings through optString, or 0
 * through optInt.
 */
package com.brinetor.mobile.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 待修改的收货地址：收货人 dn、电话 dp、详细地址 da 和省市区编号 pid、cid、conid。
 * 修改页面把它作为 "ModifyAddress" 传入，并把 aid 随保存请求送回。
 */
public class ModifyAddressResBean extends BaseResponseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Not read from the JSON; it stays 0 until setAid is called.
	 */
	private int aid;
	private String dn;
	private String phone;
	private String detaila;
	private int provinceid;
	private int cityid;
	private int contyid;

	public ModifyAddressResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		dn = json.optString("dn");
		phone = json.optString("dp");
		detaila = json.optString("da");
		provinceid = json.optInt("pid");
		cityid = json.optInt("cid");
		contyid = json.optInt("conid");
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getDn() {
		return dn;
	}

	public String getPhone() {
		return phone;
	}

	public String getDetaila() {
		return detaila;
	}

	public int getProvinceid() {
		return provinceid;
	}

	public int getCityid() {
		return cityid;
	}

	public int getContyid() {
		return contyid;
	}
}
