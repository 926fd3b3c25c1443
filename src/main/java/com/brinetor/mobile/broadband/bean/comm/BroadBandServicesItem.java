/*
 * One tile of the broadband services table. The constructor fills only the type, name and
 * description, leaving imgUrl and topTip null and isEmptyData false.
 */
package com.brinetor.mobile.broadband.bean.comm;

/**
 * 宽带业务列表中的一项
 */
public class BroadBandServicesItem {
	public int moduleType;// 1提速 2续费 3报障 4新装
	public String moduleName;
	public String descr;
	public String imgUrl;
	public String topTip;// 角标提示，空则不显示
	public boolean isEmptyData;// 仅占位补齐表格

	public BroadBandServicesItem(int moduleType, String moduleName, String descr) {
		this.moduleType = moduleType;
		this.moduleName = moduleName;
		this.descr = descr;
	}
}
