/*
 * Sets up the picture pager at the top of a goods page. The layer is sized to the screen width,
 * and an adapter is attached for the image URLs. For two or more images it draws one dot per image
 * and keeps the white dot in step with the selected page. Page positions are reduced modulo the
 * image count, so the pager can start far from zero and be swiped either way.
 */
package com.brinetor.mobile.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinetor.mobile.adapter.GoodsPagerAdapter;
import com.brinetor.mobile.wom.gz.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品详情顶部的图片翻页：图片层高度随屏宽，多张图时循环翻页并以圆点标出当前张。
 */
public class GoodsPagerUtil {
	private Activity act;
	private RelativeLayout goodsLayer;
	private ViewPager goodsPager;
	private LinearLayout pageDotLayer;
	private List<String> imgUrls;
	/**
	 * Index of the dot now drawn white; it starts at 0 to match the first dot drawn white below.
	 */
	private int currentDot = 0;

	public GoodsPagerUtil(Activity act, RelativeLayout goodsLayer, ViewPager goodsPager,
			LinearLayout pageDotLayer, List<String> imgUrls) {
		this.act = act;
		this.goodsLayer = goodsLayer;
		this.goodsPager = goodsPager;
		this.pageDotLayer = pageDotLayer;
		this.imgUrls = imgUrls;
	}

	/**
	 * Square picture layer as wide as the screen. With no image the layer is hidden; with more
	 * than one, the pager opens at a multiple of the count so it can loop both ways from dot 0.
	 */
	public void setGoodsImgView() {
		if (imgUrls == null || imgUrls.isEmpty()) {
			goodsLayer.setVisibility(View.GONE);
			return;
		}
		ViewGroup.LayoutParams params = goodsLayer.getLayoutParams();
		// Height is set to the screen width in pixels; width comes from the layout, so the layer
		// is square only when it spans the screen.
		params.height = act.getResources().getDisplayMetrics().widthPixels;
		goodsLayer.setLayoutParams(params);
		goodsPager.setAdapter(new GoodsPagerAdapter(act, imgUrls, ImageLoader.getInstance()));
		// Old dots are removed so a second call does not add another set.
		pageDotLayer.removeAllViews();
		int count = imgUrls.size();
		// A single image gets no dots and no page listener, and the pager stays on its first item.
		if (count < 2) {
			pageDotLayer.setVisibility(View.INVISIBLE);
			return;
		}
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(4, 4, 4, 8);
			ImageView dot = (ImageView) LayoutInflater.from(act).inflate(R.layout.cell_page_dot_item, null);
			dot.setImageResource(i == 0 ? R.drawable.white_dot : R.drawable.gray_dot);
			dot.setLayoutParams(lp);
			pageDotLayer.addView(dot);
		}
		pageDotLayer.setVisibility(View.VISIBLE);
		goodsPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Maps a looped position back to an image index, e.g. position 301 with 3 images
				// gives dot 1.
				setPageDot(position % imgUrls.size());
			}
		});
		// The start item is a multiple of count so it maps to dot 0: with 3 images the pager opens
		// at 300, and 300 % 3 = 0.
		goodsPager.setCurrentItem(count * 100);
	}

	/**
	 * Greys the previous dot and whitens the new one; dot must be a valid child index, which the
	 * modulo in onPageSelected ensures.
	 */
	private void setPageDot(int dot) {
		((ImageView) pageDotLayer.getChildAt(currentDot)).setImageResource(R.drawable.gray_dot);
		((ImageView) pageDotLayer.getChildAt(dot)).setImageResource(R.drawable.white_dot);
		currentDot = dot;
	}
}
