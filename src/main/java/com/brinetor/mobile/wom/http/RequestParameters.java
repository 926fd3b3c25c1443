/*
 * Ordered list of request parameters, kept as two parallel lists, keys and values, whose indexes
 * always match.
 */
package com.brinetor.mobile.wom.http;

import java.util.ArrayList;

/**
 * 请求参数：按加入顺序保存的键值表。同一个键再次加入时替换原值，位置不变。
 */
public class RequestParameters {
	private final ArrayList<String> keys = new ArrayList<String>();
	private final ArrayList<String> values = new ArrayList<String>();

	/** 加入参数；value 为 null 的参数不发送 */
	public void add(String key, String value) {
		// Re-adding a key overwrites its value in place: add("num","1"), add("pn",0),
		// add("num","2") leaves keys [num, pn] with num = "2".
		int i = keys.indexOf(key);
		if (i >= 0) {
			values.set(i, value);
		} else {
			keys.add(key);
			values.add(value);
		}
	}

	public void add(String key, int value) {
		add(key, String.valueOf(value));
	}

	public void add(String key, long value) {
		add(key, String.valueOf(value));
	}

	public int size() {
		return keys.size();
	}

	public String getKey(int index) {
		return keys.get(index);
	}

	/** @return 键对应的值，没有该键时为 null */
	public String getValue(String key) {
		int i = keys.indexOf(key);
		return i < 0 ? null : values.get(i);
	}

	/** 所有键（按加入顺序）的副本 */
	public ArrayList<String> getKeys() {
		// Changes made to the returned list do not affect these parameters.
		return new ArrayList<String>(keys);
	}
}
