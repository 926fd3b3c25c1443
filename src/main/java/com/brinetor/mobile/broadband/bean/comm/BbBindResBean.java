/*
 * Reads a response: the superclass takes the raw text, and the constructor copies "un", "an" and
 * "bt" from the JSON that getJson returns.
 */
package com.brinetor.mobile.broadband.bean.comm;

import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.rensalia.power.mobileservice.log.MLog;

import org.json.JSONObject;

public class BbBindResBean extends BaseResponseBean {
	
    public static final int UNBIND = 0;
    public static final int BIND = 1;
    
    public String un; //宽带业务号  
    public String an;//宽带账号，0开头的
    public int bt;//品牌类型  
   
	public BbBindResBean(String optString) {
		super(optString);
		// Missing keys give "" or 0; any exception is logged with MLog.d and leaves the fields not
		// yet read at null or 0.
		try {
			JSONObject jo=this.getJson();
			this.un=jo.optString("un");
			this.an=jo.optString("an");
			this.bt=jo.optInt("bt");
		} catch (Exception e) {
			MLog.d("BaseResponseBean",e.getLocalizedMessage(),e);
		}
	}
	
}
