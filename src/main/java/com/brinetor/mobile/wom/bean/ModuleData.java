/*
 * Serializable grid entry with plain public fields; the two boolean flags default to false and the
 * rest are filled by the caller.
 */
package com.brinetor.mobile.wom.bean;

import java.io.Serializable;

/**
 * 主页九宫格的一个功能模块
 */
public class ModuleData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 序号 */
	public int index;
	/** 类型 */
	public int type;
	/** 按钮名称 */
	public String name;
	/** 按钮描述 */
	public String descr;
	/** 图片地址 */
	public String img;
	/** 是否需要登录 */
	public int flag;
	/** 地址 */
	public String url;
	public String tip;
	/** 补齐整行的空白格 */
	public boolean isEmptyData = false;
	/** 是否显示小红点 */
	public boolean redFlag = false;
}
