/*
 * ORMLite entity for one test command. serialNum is the id column, so it must be unique among
 * stored commands. The setters fill the command, and the fields marked @DatabaseField become table
 * columns.
 */
package com.rensalia.power.mobileservice.comm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 测试命令：测试对象、方式与 Ping/FTP 目标。执行过的命令连同开始时间、网络类型、
 * 状态(2 为成功)与是否 WIFI 存入数据库，供诊断记录列出。
 */
@DatabaseTable
public class CommMessage {
	/** 测试方式：用户手动触发 */
	public static final int TEST_MODE_USER = 8;

	@DatabaseField(id = true)
	private int serialNum;
	@DatabaseField
	private int commCreatTime;
	@DatabaseField
	private int testObject;
	@DatabaseField
	private int testMode;
	@DatabaseField
	private int commType;
	@DatabaseField
	private int ftpTestType;
	@DatabaseField
	private String pingTar;
	@DatabaseField
	private int pingSize;
	@DatabaseField
	private String ftpTar;
	@DatabaseField
	private int ftpPort;
	@DatabaseField
	private String ftpUser;
	private String ftpPasswd;
	/**
	 * startTime, netType, state and isWifi have no setters here; they keep their defaults unless
	 * ORMLite fills them when reading rows.
	 */
	@DatabaseField
	private long startTime;
	@DatabaseField
	private int netType;
	@DatabaseField
	private int state;
	@DatabaseField
	private int isWifi;

	public void setSerialNum(int serialNum) {
		this.serialNum = serialNum;
	}

	public void setCommCreatTime(int commCreatTime) {
		this.commCreatTime = commCreatTime;
	}

	public void setTestObject(int testObject) {
		this.testObject = testObject;
	}

	public void setTestMode(int testMode) {
		this.testMode = testMode;
	}

	public void setCommType(int commType) {
		this.commType = commType;
	}

	public void setFtpTestType(int ftpTestType) {
		this.ftpTestType = ftpTestType;
	}

	public void setPingTar(String pingTar) {
		this.pingTar = pingTar;
	}

	public void setPingSize(int pingSize) {
		this.pingSize = pingSize;
	}

	public void setFtpTar(String ftpTar) {
		this.ftpTar = ftpTar;
	}

	public void setFtpPort(int ftpPort) {
		this.ftpPort = ftpPort;
	}

	public void setFtpUser(String ftpUser) {
		this.ftpUser = ftpUser;
	}

	public void setFtpPasswd(String ftpPasswd) {
		this.ftpPasswd = ftpPasswd;
	}
}
