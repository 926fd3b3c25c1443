/*
 * ORMLite row for one assigned service module, keyed by its type, so at most one module per type
 * is stored. The no-argument constructor lets ORMLite fill rows when reading.
 */
package com.rensalia.power.mobileservice.db.pojos;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 注册时服务器分配的服务模块：模块类型(如 105 评分)、地址与可用端口范围
 */
@DatabaseTable
public class ModelData {
	@DatabaseField(id = true)
	private int type;
	@DatabaseField
	private String ip;
	@DatabaseField
	private int startPort;
	@DatabaseField
	private int stopPort;

	public ModelData() {
	}

	public ModelData(int type, String ip, int startPort, int stopPort) {
		this.type = type;
		this.ip = ip;
		this.startPort = startPort;
		this.stopPort = stopPort;
	}

	public String getIp() {
		return ip;
	}

	public int getStartPort() {
		return startPort;
	}

	public int getStopPort() {
		return stopPort;
	}
}
