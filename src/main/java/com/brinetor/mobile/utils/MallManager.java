/*
 * Keeps a process-wide singleton list of weak references to mall-flow activities so they can all
 * be finished together. Weak references let destroyed activities be collected without
 * unregistering them. All access is synchronized on the instance.
 */
package com.brinetor.mobile.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 商城页面管理：记录商城流程中打开的页面（商城首页、商品详情、提交订单等），以便流程结束时一起关闭
 */
public class MallManager {

	private static MallManager mManager;

	private final List<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();

	private MallManager() {
	}

	/**
	 * Created lazily under the class lock, so concurrent first calls get the same instance.
	 */
	public static synchronized MallManager getManager() {
		if (mManager == null) {
			mManager = new MallManager();
		}
		return mManager;
	}

	/**
	 * 记录一个商城页面；已销毁的页面同时被清除
	 */
	public synchronized void addActivity(Activity activity) {
		Iterator<WeakReference<Activity>> it = mActivities.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			// Removing the same activity before re-adding keeps each page in the list at most once
			// and moves it to the end.
			if (a == null || a.isFinishing() || a == activity) {
				it.remove();
			}
		}
		mActivities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 关闭记录的全部商城页面
	 */
	public synchronized void finishAll() {
		for (WeakReference<Activity> ref : mActivities) {
			Activity a = ref.get();
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
		// Clearing after finishing means a later addActivity starts a fresh flow.
		mActivities.clear();
	}
}
