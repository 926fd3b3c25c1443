/*
 * Parses a goods detail response into plain fields, an image list, specification groups and a
 * default address, then serves as a Serializable carrier between pages. buyNum and specs are not
 * parsed; they are filled in later by the detail page.
 */
package com.brinetor.mobile.comm;

import com.brinetor.mobile.bean.ManageAddress;
import com.brinetor.mobile.bean.Sparam;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情的响应，并带用户的默认收货地址（aid 为 0 表示没有）。
 * 详情页填入所选数量和规格后，把它交给确认订单页和提交成功页。
 */
public class GoodsDetailResBean extends BaseResponseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Not read from the response; it stays 0 until setGid is called.
	 */
	private int gid;
	private String gn;// 商品名
	private String intro;// 简介
	/**
	 * Boxed Doubles assigned from optDouble, which yields 0 when the key is missing, so they are
	 * never null after parsing.
	 */
	private Double price = 0d;// 现价
	private Double oprice = 0d;// 原价
	private double dc;// 运费
	private long inven;// 库存
	private int time;// 为 1 时显示倒计时
	private String countdown;
	private String imgdetail;// 详情图片地址
	private ArrayList<String> gdias = new ArrayList<String>();// 商品图片地址
	private ArrayList<Sparam> sparams = new ArrayList<Sparam>();// 规格
	private ManageAddress address = new ManageAddress();
	private int buyNum;// 购买数量
	private String specs;// 所选规格，以逗号分隔

	public GoodsDetailResBean(String jsonStr) {
		super(jsonStr);
		JSONObject json = getJson();
		gn = json.optString("gn");
		intro = json.optString("intro");
		price = json.optDouble("pr", 0);
		oprice = json.optDouble("opr", 0);
		dc = json.optDouble("dc", 0);
		inven = json.optLong("inven");
		time = json.optInt("time");
		countdown = json.optString("cd");
		imgdetail = json.optString("imgd");
		// A missing gdias array leaves the image list empty.
		JSONArray imgs = json.optJSONArray("gdias");
		for (int i = 0; imgs != null && i < imgs.length(); i++) {
			gdias.add(imgs.optString(i));
		}
		JSONArray spl = json.optJSONArray("spl");
		for (int i = 0; spl != null && i < spl.length(); i++) {
			JSONObject s = spl.optJSONObject(i);
			JSONArray pn = s == null ? null : s.optJSONArray("pn");
			// Groups with no pn array or an empty one are dropped, so sparams can be shorter than
			// spl.
			if (pn == null || pn.length() == 0) {
				continue;
			}
			// Copies the values under the group name sn: a pn of ["red","blue"] becomes
			// {"red","blue"}.
			String[] values = new String[pn.length()];
			for (int j = 0; j < values.length; j++) {
				values[j] = pn.optString(j);
			}
			sparams.add(new Sparam(s.optString("sn"), values));
		}
		// With no default address in the response, aid is 0 and the strings are empty, but address
		// itself is never null.
		address.aid = json.optInt("aid");
		address.name = json.optString("dn");
		address.phone = json.optString("dp");
		address.address = json.optString("daddr");
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getGn() {
		return gn;
	}

	public String getIntro() {
		return intro;
	}

	public Double getPrice() {
		return price;
	}

	public Double getOprice() {
		return oprice;
	}

	public double getDc() {
		return dc;
	}

	public long getInven() {
		return inven;
	}

	public int getTime() {
		return time;
	}

	public String getCountdown() {
		return countdown;
	}

	public String getImgdetail() {
		return imgdetail;
	}

	/**
	 * Returns the internal list itself, so a caller's changes alter this object.
	 */
	public List<String> getGdias() {
		return gdias;
	}

	public List<Sparam> getSparams() {
		return sparams;
	}

	public ManageAddress getAddress() {
		return address;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public String getSpecs() {
		return specs;
	}

	public void setSpecs(String specs) {
		this.specs = specs;
	}
}
