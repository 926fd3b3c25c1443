/*
 * Wires an activity from annotations by reflection. It first sets the content view from the
 * nearest annotated class. It then fills each annotated field in the class chain and adds any
 * click handlers by method name. The content view must be set first, because field lookup calls
 * findViewById on it.
 */
package com.brinetor.mobile.wom.annotation;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 按注解初始化界面。
 */
public class ViewFactory {
	private static final String TAG = "ViewFactory";

	/**
	 * 以类（或最近的父类）上的 {@link ContentViewById} 设置内容视图（没有时不设置），
	 * 再为类及其父类中带 {@link ViewById} 的字段找到控件并赋值，设了 click 的加上点击监听。
	 */
	public static void InitActivity(final Activity activity) {
		// Walks from the concrete class upward and stops before Activity, so a subclass annotation
		// wins over a parent's.
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			ContentViewById content = c.getAnnotation(ContentViewById.class);
			if (content != null) {
				activity.setContentView(content.value());
				break;
			}
		}
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewById ann = field.getAnnotation(ViewById.class);
				if (ann == null) {
					continue;
				}
				View view = activity.findViewById(ann.value());
				// A missing view is only logged and the field keeps its old value.
				if (view == null) {
					Log.w(TAG, c.getSimpleName() + "." + field.getName() + ": no view");
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(activity, view);
				} catch (Exception e) {
					// A reflection failure stops set-up, with the class and field name in the
					// message.
					throw new IllegalStateException(c.getSimpleName() + "." + field.getName(), e);
				}
				if (ann.click().length() > 0) {
					setClick(activity, view, ann.click());
				}
			}
		}
	}

	private static void setClick(final Activity activity, View view, String name) {
		final Method method;
		try {
			// getMethod finds only public methods, inherited ones included, so a non-public
			// handler fails here at set-up rather than on click.
			method = activity.getClass().getMethod(name, View.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(activity.getClass().getSimpleName() + " has no public " + name + "(View)", e);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					method.invoke(activity, v);
				} catch (java.lang.reflect.InvocationTargetException e) {
					Throwable t = e.getCause();
					// Unwraps the handler's own exception so it surfaces as thrown instead of as a
					// reflection wrapper.
					throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
