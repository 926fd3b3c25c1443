/*
 * Plain mutable holder with public fields and no checks; both default to 0.
 */
package com.brinetor.mobile.ep.bean;

/**
 * 一条测试命令的标识：命令号与开始时间(毫秒)
 */
public class CommIdInfo {
	public int commId;
	public long startTime;
}
