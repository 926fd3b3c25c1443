/*
 * Compound view that inflates a cell holding an image and a text and fills them from the
 * utilityDrawable and utilityText attributes set in layout XML. Both values are applied once in
 * the constructor, and their setters are private.
 */
package com.brinetor.mobile.utility.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.wom.gz.R;

public class UtilityItemView extends LinearLayout {
	private TextView textView;
	private ImageView imageView;
	private LayoutInflater mInflater;

	public UtilityItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化View
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.UtilityItemView);
		mInflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated cell becomes the only child of this LinearLayout.
		View view=mInflater.inflate(R.layout.cell_utility_item, null);
		this.addView(view);
		imageView=(ImageView) view.findViewById(R.id.imageView);
		textView=(TextView) view.findViewById(R.id.textView);
		// 设置自定义属性
		this.setUtilityDrawable(typeArray.getDrawable(R.styleable.UtilityItemView_utilityDrawable));
		this.setUtilityText(typeArray.getString(R.styleable.UtilityItemView_utilityText));

		// 释放资源
		typeArray.recycle();
	}

	/**
	 * 设置布局中文本
	 * 
	 * @param text
	 */
	private void setUtilityText(String  text) {
		textView.setText(text);
	}

	/**
	 * 设置布局中图片
	 * 
	 * @param drawable
	 */
	private void setUtilityDrawable(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}
}
