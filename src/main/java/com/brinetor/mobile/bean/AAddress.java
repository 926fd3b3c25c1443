/*
 * An empty serializable type that carries no fields. It only gives a province list its element
 * type.
 */
package com.brinetor.mobile.bean;

import java.io.Serializable;

/**
 * 省份选择列表的元素类型。AddAddressActivity 把一个空列表交给 AddaDialog，
 * 而 AddaDialog 从本地省份库（ProvinceDataBaseHelper）读省份，所以这里不带字段。
 */
public class AAddress implements Serializable {
	private static final long serialVersionUID = 1L;
}
