/*
 * Serializable record of one ad, with plain public fields filled by the caller.
 */
package com.brinetor.mobile.wom.bean;

import java.io.Serializable;

/**
 * 主页广告栏的一条广告
 */
public class AdData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 图片地址 */
	public String imgUrl;
	/** 图片序号 */
	public int no;
	/** 点击打开的地址 */
	public String url;
	/** 类型 */
	public int type;
	/** 是否需要登录 */
	public int flag;
}
