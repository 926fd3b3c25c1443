/*
 * Data holder for one entry in the 3G feature list, filled through setters. name, desc and order
 * can only be set, and isDef decides whether a remote image or a built-in image for tp is shown.
 */
package com.brinetor.mobile.utility.bean.comm;

/**
 * 精彩3G的一个入口。tp：1 沃客邦，2 沃读，3 沃音乐，其他直接外跳。
 */
public class Wonderful3G {
	private String name;
	private String desc;
	private String img;
	private String url;
	private int order;
	private int tp;

	/** 没有网络图片地址时用类型对应的内置图片 */
	public boolean isDef() {
		// Any value that does not start with http counts as having no remote image, including an
		// empty string or a relative path. The prefix test also accepts https.
		return img == null || !img.startsWith("http");
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getTp() {
		return tp;
	}

	public void setTp(int tp) {
		this.tp = tp;
	}
}
