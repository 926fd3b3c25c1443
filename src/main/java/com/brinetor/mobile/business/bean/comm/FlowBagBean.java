/*
 * Holds one flow package entry. FlowQueryResBean fills one per element of the vasl array, and each
 * getter and setter is named after its JSON key (co, cn, ci, in, ts, ct, pc) rather than after its
 * field.
 */
package com.brinetor.mobile.business.bean.comm;

public class FlowBagBean {
	private String code;// 流量包编号

	private String title;// 标题
	private String description;// 说明
	private int inFlag;// 获取返回字段 in
	/**
	 * TabApprItemView branches on this: 1 shows an order button and 2 a held package, while any
	 * other value leaves the button untouched.
	 */
	private int status;// 获取返回字段 ts，办理状态
	private int count;// 获取返回字段ct即次数
	private String smsContent;// 获取返回字段中的pc短信内容

	public String getPc() {
		return smsContent;
	}

	public void setPc(String smsContent) {
		this.smsContent = smsContent;
	}

	public String getCo() {
		return code;
	}

	public void setCo(String code) {
		this.code = code;
	}

	public String getCn() {
		return title;
	}

	public void setCn(String title) {
		this.title = title;
	}

	public String getCi() {
		return description;
	}

	public void setCi(String description) {
		this.description = description;
	}

	public int getIn() {
		return inFlag;
	}

	public void setIn(int inFlag) {
		this.inFlag = inFlag;
	}

	public int getTs() {
		return status;
	}

	public void setTs(int status) {
		this.status = status;
	}

	public int getCt() {
		return count;
	}

	public void setCt(int count) {
		this.count = count;
	}

}
