/*
 * Reads the login response: the superclass takes the raw text, and the constructor copies twenty
 * keys from the JSON that getJson returns into public fields named after them. Implementing
 * Serializable lets the whole object be put into an Intent or Bundle.
 */
package com.brinetor.mobile.broadband.bean.comm;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;

import java.io.Serializable;

import org.json.JSONObject;

public class BbLoginResBean extends BaseResponseBean implements Serializable  {

	/**
	 * Fixed so that a serialized copy still reads back after class changes that keep the fields
	 * compatible.
	 */
	private static final long serialVersionUID = 4100131317299850524L;
	
	public String ad;//大华Token
	public String ads;//大华Token账号
	public String ud;//用户名
	public String un;//宽带业务账号
	public String pn;//商品名称  
	public String an;//宽带账号，0开头的  
	public String ed; //有效日期 
	public int st;//状态 
	public int has; //是否光纤  
	public String rw; //是否宽带查障  
	public String re;//是否查问题  
	public String eot; //宽带服务  
	public String tr; //宽带标准安装地理编码  
	public String mtr; //是否预约  
	public String bind; //是否绑定  
	public String uid; //uid 
	public String jurl; //json调用路径  
	public String isr; //是否单宽查障  
	public String addr; //地址
	public String pro; //品牌， 沃新或者沃准
	
	public BbLoginResBean(String optString) {
		super(optString);
		// Every key is read with an opt method, so a missing string key gives "" and a missing or
		// non-numeric int key gives 0. Fields stay null only when an exception, which MLog.e logs,
		// stops the copying.
		try {
			JSONObject jo=this.getJson();
			this.ad=jo.optString("ad");
			this.ads=jo.optString("ads");
			this.ud=jo.optString("ud");
			this.un=jo.optString("un");
			this.pn=jo.optString("pn"); 
			this.an=jo.optString("an");
			this.ed=jo.optString("ed");
			this.st=jo.optInt("st");
			this.has=jo.optInt("has");
			this.rw=jo.optString("rw");
			this.re=jo.optString("re"); 
			this.eot=jo.optString("eot");
			this.tr=jo.optString("tr");
			this.mtr=jo.optString("mtr"); 
			this.bind=jo.optString("bind");
			this.uid=jo.optString("uid");
			this.jurl=jo.optString("jurl");
			this.isr=jo.optString("isr"); 
			this.addr=jo.optString("addr"); 
			this.pro=jo.optString("pro");
		} catch (Exception e) {
			MLog.e("BaseResponseBean",e.getLocalizedMessage(),e);
		}
	}
	

	
}
