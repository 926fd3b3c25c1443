/*
 * Base for request beans: each subclass names its server path in getRequestTag and builds
 * getParams, normally starting from getPubParams and adding its own fields. getPubParams reads
 * MAC, IMEI, network type, operator code, app version and the saved token, all through the Context
 * stored by setContext, so that Context has to be set before parameters are built. The encryption
 * flag is true by default and is only stored here for callers to read.
 */
package com.brinetor.mobile.wom.bean.comm;

import android.content.Context;

import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.wom.http.RequestParameters;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

/**
 * request Bean 基类
 */
public abstract class BaseRequestBean {
	private static String INV = "9";

	private Context context;
	/**
	 * 获取请求标识
	 */

	public abstract String getRequestTag();

	/**
	 * 获取请求参数
	 */

	public abstract RequestParameters getParams();

	/**
	 * 获取公共请求参数
	 */

	public RequestParameters getPubParams() {
		RequestParameters params = new RequestParameters();

		String mac = GetSystemInfo.getLocalMacAddress(getContext());

		String did = MobileInfoUtils.getImei(getContext());

		final int netWork = GetSystemInfo.getNetWorkType(getContext());

		final int se = MobileInfoUtils.getOperatorCode(getContext());

		final String wver = AppInfo.getVersion(getContext());

		UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(
				getContext());

		// Converts the network type into the wire code nw: none 0, 2G 1, 3G 2, WiFi 3. Unknown and
		// any other type become -1, so a NET_WIFI device sends nw=3.
		int nw;
		if (netWork == GetSystemInfo.NET_NONE) {
			nw = 0;
		} else if (netWork == GetSystemInfo.NET_UNKNOWN) {
			nw = -1;
		} else if (netWork == GetSystemInfo.NET_2G) {
			nw = 1;
		} else if (netWork == GetSystemInfo.NET_3G) {
			nw = 2;
		} else if (netWork == GetSystemInfo.NET_WIFI) {
			nw = 3;
		} else {
			nw = -1;
		}

		params.add("tk", userInfo.getToken());
		params.add("inv", INV);
		params.add("mac", mac);
		params.add("did", did);
		params.add("nw", nw);
		params.add("se", se);
		params.add("wver", wver);

		return params;
	}

	private boolean isEncrypt = true;

	public boolean isEncrypt() {
		return isEncrypt;
	}

	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
