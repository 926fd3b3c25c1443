/*
 * Builds the save-address request from the public parameters plus the eight public fields, in
 * declaration order. Every field is sent whether or not it was assigned: unset ints go as 0 and
 * unset strings as null. Because aid 0 means add, leaving aid unset creates a new address.
 */
package com.brinetor.mobile.comm;

import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.RequestParameters;

/**
 * 保存收货地址：aid 为 0 时新增，否则修改该地址
 */
public class KeepAddressReqBean extends BaseRequestBean {
	private static final String tag = "/womthr/store_saveAddress.cst";
	/** 手机号码 */
	public String num;
	/** 收货人 */
	public String dn;
	/** 联系电话 */
	public String dp;
	/** 省份编号 */
	public int pid;
	/** 城市编号 */
	public int cid;
	/** 区县编号 */
	public int conid;
	/** 详细地址 */
	public String da;
	/** 地址编号 */
	public int aid;

	@Override
	public String getRequestTag() {
		return tag;
	}

	@Override
	public RequestParameters getParams() {
		RequestParameters params = getPubParams();
		params.add("num", num);
		params.add("dn", dn);
		params.add("dp", dp);
		params.add("pid", pid);
		params.add("cid", cid);
		params.add("conid", conid);
		params.add("da", da);
		params.add("aid", aid);
		return params;
	}
}
