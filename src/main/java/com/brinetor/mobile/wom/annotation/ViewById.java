package com.brinetor.mobile.wom.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件字段：{@link ViewFactory#InitActivity} 按 id 找到控件赋给字段。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewById {
	/** 控件 id（R.id.*） */
	int value();

	/** 点击时调用的界面方法名，方法形如 public void name(View v)；为空时不设点击 */
	String click() default "";
}
