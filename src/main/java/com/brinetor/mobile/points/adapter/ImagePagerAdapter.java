/*
 * Pages through a list of image URLs with one full-size ImageView per page. Each image loads
 * through the given ImageLoader, with a default picture while loading and for empty or failed
 * URLs. Each page view is created in instantiateItem, serves as its own key, and is removed again
 * in destroyItem.
 */
package com.brinetor.mobile.points.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinetor.mobile.wom.gz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 礼品相册：每页一张礼品图片
 */
public class ImagePagerAdapter extends PagerAdapter {
	private Context context;
	private List<String> imgUrls;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ImagePagerAdapter(Context context, List<String> imgUrls, ImageLoader imageLoader) {
		this.context = context;
		this.imgUrls = imgUrls;
		this.imageLoader = imageLoader;
		// Images are cached in memory and on disk, so pages visited again can be served from the
		// cache.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_default)
				.showImageForEmptyUri(R.drawable.img_default).showImageOnFail(R.drawable.img_default)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		// The URL list must not be null, because its size is read directly.
		return imgUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageLoader.displayImage(imgUrls.get(position), imageView, options);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The view itself is returned as the page key; isViewFromObject matches it by identity and
		// destroyItem removes it.
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
