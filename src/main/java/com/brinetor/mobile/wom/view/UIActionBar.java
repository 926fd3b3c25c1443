/*
 * Title bar built from the ui_action_bar layout: the constructor inflates it into this view and
 * keeps the left button, its red dot, the title and the right-hand container. The setters show or
 * hide the left button and give it either a listener that finishes the screen or the caller's own.
 * addRightAction inflates one text or image button per Action and sends its clicks to
 * performAction.
 */
package com.brinetor.mobile.wom.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.mobile.wom.gz.R;

import java.util.ArrayList;

/**
 * 界面顶部的标题栏：左侧按钮（返回或菜单，可带小红点）、居中标题、右侧的动作按钮。
 */
public class UIActionBar extends RelativeLayout {
	private final ImageButton mLeftBtn;
	private final ImageView mLeftDot;
	private final TextView mTitle;
	private final LinearLayout mRightLayout;

	public UIActionBar(Context context) {
		this(context, null);
	}

	public UIActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true puts the inflated views directly under this layout, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.ui_action_bar, this, true);
		mLeftBtn = (ImageButton) findViewById(R.id.ui_actionbar_left_btn);
		mLeftDot = (ImageView) findViewById(R.id.ui_actionbar_left_dot);
		mTitle = (TextView) findViewById(R.id.ui_actionbar_title);
		mRightLayout = (LinearLayout) findViewById(R.id.ui_actionbar_right_layout);
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.actionbar_height));
		// A background from the layout XML is kept; the default color applies only when none was
		// set.
		if (getBackground() == null) {
			setBackgroundResource(R.color.actionbar_bg);
		}
	}

	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	/** 左侧按钮的图片，并显示该按钮 */
	public void setOnLeftBtnImage(int resId) {
		mLeftBtn.setImageResource(resId);
		mLeftBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 左侧按钮作返回键：点击关闭 context 所在的界面。
	 * 
	 * @param visible 是否显示左侧按钮
	 */
	public void setOnLeftBtnToBack(final Context context, boolean visible) {
		// The listener is set even when the button is hidden, so showing it later keeps the back
		// behavior.
		mLeftBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
		mLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an Activity can be finished; any other context makes the click do nothing.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
	}

	public void setOnLeftBtnClickListener(OnClickListener listener) {
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setOnClickListener(listener);
	}

	/** 隐藏左侧按钮 */
	public void setOnLeftBtnHide() {
		mLeftBtn.setVisibility(View.GONE);
		mLeftDot.setVisibility(View.GONE);
	}

	/** 左侧按钮上的小红点 */
	public void showLeftActionButtonRedDot(boolean show) {
		mLeftDot.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 在右侧加一个动作按钮（TextAction 显示文字，其余显示图片） */
	public void addRightAction(final Action action) {
		View view;
		if (action instanceof TextAction) {
			// Inflated against mRightLayout without attaching, so the XML layout params suit a
			// LinearLayout; each call appends another button and never replaces one.
			TextView text = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.ui_action_bar_text,
					mRightLayout, false);
			text.setText(((TextAction) action).getText());
			view = text;
		} else {
			ImageButton btn = (ImageButton) LayoutInflater.from(getContext()).inflate(R.layout.ui_action_bar_image,
					mRightLayout, false);
			// getDrawable is read only for image actions; a TextAction's drawable is ignored.
			btn.setImageResource(action.getDrawable());
			view = btn;
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
		mRightLayout.addView(view);
	}

	/** 依次加入多个动作按钮 */
	public void addRightAction(ActionList actions) {
		for (Action action : actions) {
			addRightAction(action);
		}
	}

	/** 标题栏上的图片按钮 */
	public interface Action {
		/** 按钮图片（R.drawable.*） */
		int getDrawable();

		void performAction(View view);
	}

	/** 显示文字的按钮 */
	public interface TextAction extends Action {
		String getText();
	}

	/** 一组动作按钮 */
	public static class ActionList extends ArrayList<Action> {
		private static final long serialVersionUID = 1L;
	}
}
