package com.brinetor.mobile.utils;

/**
 * 界面公共流程：onCreate 中依次调用 initComponents、initData、addListener。
 */
public interface AppPublicFunInterFace {
	/** 初始化控件 */
	void initComponents();

	/** 初始化数据 */
	void initData();

	/** 添加监听 */
	void addListener();
}
