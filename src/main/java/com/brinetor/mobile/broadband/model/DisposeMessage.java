/*
 * Plain holder of one message text and its time, both strings.
 */
package com.brinetor.mobile.broadband.model;

/**
 * 报障处理进度中的一条消息
 */
public class DisposeMessage {
	public String message;// 处理内容
	public String time;// 处理时间
}
