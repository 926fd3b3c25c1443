/*
 * Single-line EditText with the phone keyboard. An extra input filter keeps only the digits 0 to 9
 * from typed or pasted text.
 */
package com.brinetor.mobile.wom.module.recharge.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 
 * 手机号码输入框：拨号键盘，只接受数字
 * 
 */
public class PhoneRechargeEditText extends EditText {

	public PhoneRechargeEditText(Context context) {
		super(context);
		init();
	}

	public PhoneRechargeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PhoneRechargeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setInputType(InputType.TYPE_CLASS_PHONE);
		setSingleLine(true);
		// 丢弃输入或粘贴中的非数字字符，保留布局中设置的其它过滤器
		InputFilter[] old = getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// sb stays null while every character is a digit, and returning null keeps the
				// input unchanged. At the first non-digit, sb starts with the digits before it and
				// then collects only digits, so pasting "138-0013 8000" inserts "13800138000".
				StringBuilder sb = null;
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (c < '0' || c > '9') {
						if (sb == null) {
							sb = new StringBuilder(source.subSequence(start, i));
						}
					} else if (sb != null) {
						sb.append(c);
					}
				}
				return sb == null ? null : sb.toString();
			}
		};
		setFilters(filters);
	}

}
