/* Stand-in for the Baidu map SDK: the map is a plain view, the search answers from what it is given. */
package com.baidu.mapapi.search;

/**
 * 检索结果(本地检索只做逆地理编码，此类结果不会产生)
 */
public class MKPoiResult {
}
