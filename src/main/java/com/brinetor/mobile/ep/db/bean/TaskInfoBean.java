/*
 * Mutable holder filled through setters. Only taskId, menus and rate have getters, so the other
 * fields are written here but cannot be read back through this class. menus stays one
 * comma-separated string and is not split here.
 */
package com.brinetor.mobile.ep.db.bean;

/**
 * 服务器下发的一个活跃统计任务
 */
public class TaskInfoBean {
	private String taskId;
	private String tname;
	private int fNum;
	private int mNum;
	private String btname;
	/** 统计的业务编码，以逗号分隔 */
	private String menus;
	/** 计数间隔(秒) */
	private int rate;
	private String sort;
	private String con;
	private int type;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public void setfNum(int fNum) {
		this.fNum = fNum;
	}

	public void setmNum(int mNum) {
		this.mNum = mNum;
	}

	public void setBtname(String btname) {
		this.btname = btname;
	}

	public String getMenus() {
		return menus;
	}

	public void setMenus(String menus) {
		this.menus = menus;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setCon(String con) {
		this.con = con;
	}

	public void setType(int type) {
		this.type = type;
	}
}
