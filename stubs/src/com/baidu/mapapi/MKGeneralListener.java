/* Stand-in for the Baidu map SDK: the map is a plain view, the search answers from what it is given. */
package com.baidu.mapapi;

/**
 * 地图引擎的一般事件：网络错误与授权结果
 */
public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
