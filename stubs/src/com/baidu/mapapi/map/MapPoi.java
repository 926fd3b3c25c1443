/* Stand-in for the Baidu map SDK: the map is a plain view, the search answers from what it is given. */
package com.baidu.mapapi.map;

/**
 * 地图上的兴趣点(普通视图上没有可点击的兴趣点)
 */
public class MapPoi {
}
