/* Stand-in for the Baidu map SDK: the map is a plain view, the search answers from what it is given. */
package com.baidu.mapapi.search;

/**
 * 地址检索结果；type 为 MK_REVERSEGEOCODE(1) 时 strAddr 是所给坐标的地址
 */
public class MKAddrInfo {
	public static final int MK_REVERSEGEOCODE = 1;
	public int type;
	public String strAddr;
}
