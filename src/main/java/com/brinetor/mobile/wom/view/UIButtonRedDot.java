/*
 * Builds a transparent Button and an 8 dp red-dot ImageView in code inside this RelativeLayout,
 * taking the button's text, text color and top icon from the layout attributes. The dot starts
 * hidden and is shown or hidden through setRedDotImageVisibility.
 */
package com.brinetor.mobile.wom.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinetor.mobile.wom.gz.R;

/**
 * 右上角可显示小红点的按钮。按钮的文字、文字颜色和图标取自布局中的
 * android:text、android:textColor 与 android:src。
 */
public class UIButtonRedDot extends RelativeLayout {

	private Button button;
	private ImageView redDotImage;

	public UIButtonRedDot(Context context) {
		this(context, null);
	}

	public UIButtonRedDot(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 属性 id 须按升序排列
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.textColor, android.R.attr.src, android.R.attr.text });
		// Indexes 0, 1 and 2 follow the attribute array above; with no attributes the color is
		// null and the icon 0, so the Button keeps its default color and gets no icon.
		ColorStateList color = a.getColorStateList(0);
		int icon = a.getResourceId(1, 0);
		CharSequence text = a.getText(2);
		a.recycle();

		button = new Button(context);
		button.setText(text);
		if (color != null) {
			button.setTextColor(color);
		}
		button.setBackgroundColor(Color.TRANSPARENT);
		if (icon != 0) {
			button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		}
		addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// 8 dp in pixels, e.g. 16 px at density 2.0.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		redDotImage = new ImageView(context);
		redDotImage.setImageResource(R.drawable.red_dot);
		redDotImage.setVisibility(View.GONE);
		LayoutParams lp = new LayoutParams(size, size);
		// Pinned to this layout's top-right corner and added after the button, so it draws above
		// it.
		lp.addRule(ALIGN_PARENT_TOP);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(redDotImage, lp);
	}

	/**
	 * 设置按钮的点击监听器
	 */
	public void setOnButtonClickListener(OnClickListener l) {
		button.setOnClickListener(l);
	}

	/**
	 * 设置小红点的可见性
	 * @param visibility View.VISIBLE / View.GONE
	 */
	public void setRedDotImageVisibility(int visibility) {
		redDotImage.setVisibility(visibility);
	}
}
