/* Stand-in for the Baidu map SDK: the map is a plain view, the search answers from what it is given. */
package com.baidu.mapapi;

import android.content.Context;

/**
 * 地图引擎。本地无需授权，init 总是成功(不回调授权错误)
 */
public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean stop() {
		return true;
	}
}
