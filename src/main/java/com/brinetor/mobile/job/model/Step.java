/*
 * Plain step model filled from the sts JSON array; each public field mirrors the key in its
 * comment, and pType, tType and oType decide how the step's target opens.
 */
package com.brinetor.mobile.job.model;

/**
 * 活动步骤（sts 中的一项）。
 */
public class Step {
	/** 步骤 id（sid）与其上级 id（spid） */
	public String sid;
	public String spid;
	/** 名称（na） */
	public String name;
	/** 已完成次数（fnum）与需完成次数（mnum） */
	public int fNumber;
	public int mNumber;
	/** 打开方式（ptype）：1 只提示 msg；2 完成后仍可再打开；其他未完成时打开 */
	public int pType;
	/** 提示内容（pcon） */
	public String msg;
	/** 目标类型（ttype）：1 网站，其他为应用内功能 */
	public int tType;
	/** 网站打开方式（otype）：0 应用内 WebView，其他为浏览器 */
	public int oType;
	/** 网址（url） */
	public String url;
	/** 网址是否带上手机号（nn）：1 带上 */
	public int nn;
}
