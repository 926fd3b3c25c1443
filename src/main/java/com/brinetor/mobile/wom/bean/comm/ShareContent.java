/*
 * Serializable bundle of share fields with plain getters and setters and no checks. way and type
 * stay 0 until set, and 0 is none of the listed share ways.
 */
package com.brinetor.mobile.wom.bean.comm;

import java.io.Serializable;

/**
 * 分享内容，随 Intent 传给分享编辑页面
 */
public class ShareContent implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 分享方式 1: 微信, 2: 新浪微博, 3: 腾讯微博 */
	private int way;
	/** 分享来源类型 */
	private int type;
	private String title;
	private String content;
	private String imgUrl;
	private String url;
	/** 微博中要 @ 的账号，"新浪账号;腾讯账号" */
	private String user;

	public int getWay() {
		return way;
	}

	public void setWay(int way) {
		this.way = way;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Split on ';' to get one account per service, in the order given in the field comment.
	 */
	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
