/*
 * Activity base class that routes every setContentView call into a SlidingMenu. The given view
 * becomes the menu's content, setBehindContentView supplies the menu itself, and the SlidingMenu
 * is installed once as the window content. The SlidingMenu is created in onCreate, so subclasses
 * must call super.onCreate before using either setter.
 */
package com.brinetor.mobile.wom.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 带侧滑菜单的 FragmentActivity：setContentView 的内容放在 SlidingMenu 的上层，
 * setBehindContentView 的视图作为其后的菜单。菜单打开时按返回键先关闭菜单。
 */
public class MySlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;
	private boolean attached = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	/** 把 SlidingMenu 设为窗口的内容，只做一次 */
	private void attachSlidingMenu() {
		if (!attached) {
			attached = true;
			// Calls super directly, because this class's own setContentView overloads would put
			// the SlidingMenu inside itself.
			super.setContentView(mSlidingMenu, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, null);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// params is not used here.
		mSlidingMenu.setContent(view);
		attachSlidingMenu();
	}

	/**
	 * 设置侧滑菜单的视图
	 */
	public void setBehindContentView(View view) {
		mSlidingMenu.setMenu(view);
		attachSlidingMenu();
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/** 打开或关闭菜单 */
	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back pressed while the menu is open closes the menu and consumes the event; any other
		// key goes to normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
			showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
