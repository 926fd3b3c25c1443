/*
 * Supplies image pages to a ViewPager from a list of URLs. When there is more than one image, it
 * reports an effectively endless page count so swiping wraps around. Each page inflates a layout
 * that holds the image and a placeholder. A bitmap already in the adapter's MemoryCache is shown
 * at once; otherwise the ImageLoader fetches it, and the completion callback hides the placeholder
 * and stores the bitmap in that cache. clear empties the cache.
 */
package com.brinetor.mobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MemoryCache;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class GoodsPagerAdapter extends PagerAdapter {
	protected static final String TAG = GoodsPagerAdapter.class.getSimpleName();
	private List<String> imgUrls;
	private ImageLoader imageLoader;
	private Context context;
	private LayoutInflater inflater;
	DisplayImageOptions options;

	UserInfoSharedPreferences userInfoShared;
	MemoryCache memoryCache = new MemoryCache();

	public GoodsPagerAdapter(Context context, List<String> imgUrls, ImageLoader imageLoader) {
		this.context = context;
		this.imgUrls = imgUrls;
		this.imageLoader = imageLoader;
		userInfoShared = new UserInfoSharedPreferences(this.context);
		inflater = LayoutInflater.from(context);
		// Each load resets the view first, caches on disc, scales EXACTLY and decodes as RGB_565
		// (two bytes per pixel instead of four), then fades in over 300 ms.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {

		// more than one image: pretend the list is endless so the pager can loop
		int count = imgUrls.size();
		// With Integer.MAX_VALUE pages, instantiateItem maps each virtual position back with a
		// modulo. One image gives a count of 1, so there is no looping, and an empty list gives 0,
		// so no page is ever requested.
		if (count > 1) {
			count = Integer.MAX_VALUE;
		}

		return count;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		// Maps the virtual position to a list index: with 3 URLs, position 7 gives 7 % 3 = 1, so
		// the second URL is shown.
		int location = position % imgUrls.size();
		// 初始化imageView
		final View pageView = inflater.inflate(R.layout.goods_pager_image, null);
		// The tag holds the pager position, not the list index computed above.
		pageView.setTag(position);

		final ImageView imageView = (ImageView) pageView.findViewById(R.id.image);
		final ImageView imageDefault = (ImageView) pageView.findViewById(R.id.image_default);
		String imgUrl = imgUrls.get(location);
		MLog.d(TAG, "imgUrl:" + imgUrl);
		// On a cache hit the bitmap is set directly and the placeholder hidden, with no fade
		// animation.
		Bitmap bitmap = memoryCache.get(imgUrl);

		if (bitmap == null) {

			loadImage(imgUrl, imageView, imageDefault);
		} else {
			imageView.setImageBitmap(bitmap);
			imageDefault.setVisibility(View.GONE);
		}

		((ViewPager) view).addView(pageView);

		return pageView;
	}

	private void loadImage(final String imgUrl, final ImageView imageView, final ImageView defaultImgView) {
		
		// Only onLoadingComplete touches the placeholder, so it stays visible after a failure or
		// while a reload is pending.
		imageLoader.displayImage(imgUrl, imageView, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				switch (failReason.getType()) {
				case IO_ERROR:
					message = "Input/Output error";
					break;
				case DECODING_ERROR:
					message = "Image can't be decoded";
					break;
				case NETWORK_DENIED:
					message = "Downloads are denied";
					break;
				case OUT_OF_MEMORY:
					message = "Out Of Memory error";
					break;
				case UNKNOWN:
					message = "Unknown error";
					break;
				default:
					break;
				}
				// Failures are only logged; nothing is retried and the page keeps its placeholder.
				MLog.e(TAG, message);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				defaultImgView.setVisibility(View.GONE);
				// Keyed by the URI, so a later instantiateItem for the same URL takes the
				// cache-hit path and skips the loader.
				memoryCache.put(imageUri, loadedImage);
				Animation anim = AnimationUtils.loadAnimation(GoodsPagerAdapter.this.context, R.anim.fade_in);
				imageView.setAnimation(anim);
				anim.start();
			}

			// A cancelled load starts a new displayImage call for the same URL and views, so every
			// cancellation issues a fresh request.
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				// 如果取消加载图像则重新加载
				loadImage(imgUrl, imageView, defaultImgView);
			}
		});

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so identity against the
		// view decides the match.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager stores no adapter state across configuration changes.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	/**
	 * Drops only the cached bitmaps; pages already on screen keep the bitmaps they show.
	 */
	public void clear() {
		memoryCache.clear();
	}

}
