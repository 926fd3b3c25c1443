/*
 * Holds app-wide flags and counters as public mutable fields on one lazily created instance, so a
 * value that one caller sets through getInstance is seen by every other caller.
 */
package com.brinetor.mobile.wom.db;

public class SingletonData {
	public int pointsCount = 0;//积分
	public int notUsedGiftCount = 0;//可用礼品
	public boolean notUsedGiftCountChanged = false;//可用礼品是否变化
	public boolean loginStateChanged = true;//登录状态是否有变化
	public boolean readNewMessageFlag = false;  //是否有新消息
	public boolean jobFlag=false;//是否有新任务
	public String jumpMenuId = "";//跳转到的菜单id
	public boolean mealFlag = false;
	public boolean showFeedbackNewImg=false;//显示意见反馈上的new图片
	public boolean mAutoLoginComplete=true; //是否自动登录完成
	public static SingletonData getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new SingletonData();
		}

		return uniqueInstance;
	}

	private static SingletonData uniqueInstance = null;

	private SingletonData() {
	}
}
