/*
 * Pager adapter that shows a carousel of ad images. When there is more than one ad, it wraps
 * around endlessly by reporting a huge count and mapping each page position back onto the list
 * with a modulo. Each page is inflated fresh and then filled in one of two ways: from a
 * per-adapter bitmap cache keyed by image URL, or through the shared image loader while a spinner
 * shows. A click on an ad flagged 1 asks for login first when the user is logged out. Otherwise it
 * opens the ad URL in the in-app web view or an external viewer.
 */
package com.brinetor.mobile.wom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brinetor.mobile.utils.MemoryCache;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.LoginRedirectFactory;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.bean.AdData;
import com.brinetor.mobile.wom.gz.R;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.rensalia.power.mobileservice.log.MLog;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	protected  static final String TAG = ImagePagerAdapter.class.getSimpleName();
	/**
	 * Holds bitmaps keyed by image URL. It is filled when a load completes and emptied by clear.
	 */
	MemoryCache memoryCache = new MemoryCache();
	DisplayImageOptions options;
	private List<AdData> adList;
	private Context context;
	UserInfoSharedPreferences userInfoShared;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	public ImagePagerAdapter(Context context,List<AdData> adList, UserInfoSharedPreferences userInfoShared, ImageLoader imageLoader){
		this.context = context;
		this.adList = adList;
		this.userInfoShared = userInfoShared;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. Ads with no URL or a failed
		// load show img_default, and images fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default)
				.resetViewBeforeLoading()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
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
		// An empty list gives 0 pages and a single ad gives 1, so neither scrolls. Any larger list
		// reports Integer.MAX_VALUE so the pager can be swiped endlessly.
		int count = adList.size();
		if(count>1){
			count = Integer.MAX_VALUE;
		}
		return count;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		// Maps the endless page position back onto the list. For example, with 3 ads, page 7 shows
		// ad 1 (7 % 3).
		final int location = position%adList.size(); 
		View imageLayout = inflater.inflate(R.layout.item_pager_image, null);
		imageLayout.setTag(Integer.valueOf(position));
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		final AdData adData = adList.get(location);
		// A cached bitmap is shown at once with no spinner. Otherwise the spinner from the same
		// layout tracks the load.
		Bitmap bitmap = memoryCache.get(adData.imgUrl);
		if (bitmap==null) {
			ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			loadImage(adData.imgUrl, imageView, spinner);
		}
		else {
			imageView.setImageBitmap(bitmap);
		}
		imageLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ads flagged 1 require login. The ad goes to LoginActivity under "data" with
				// request code 1002, and context must be an Activity for the cast to succeed.
				if(adData.flag==1&&!userInfoShared.isLogin()){
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("startType", LoginActivity.START_ACTIVITY_NEED_LOGIN);
					Bundle mBundle = new Bundle();
		            mBundle.putSerializable("data", adData);
					intent.putExtras(mBundle);
					((Activity) context).startActivityForResult(intent,1002);
				}else{
					// The rewritten URL is stored back into the ad object, and that stored URL is
					// the one checked for a forced jump and then opened.
					adData.url = LoginRedirectFactory.addPhoneNum(context, adData.url,adData.flag);
					boolean forcedToJump = LoginRedirectFactory.isForcedToJump(adData.url);
					// Type 1 or a forced jump opens the in-app WebViewActivity. Any other ad hands
					// the URL to whichever app handles ACTION_VIEW.
					if(adData.type==1||forcedToJump){
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("url", adData.url);
						context.startActivity(intent);
					}else{
						Intent intent = new Intent(Intent.ACTION_VIEW);
        				intent.setData(Uri.parse(adData.url));
        				context.startActivity(intent);
					}
				}
			}
		});
		((ViewPager) view).addView(imageLayout);

		return imageLayout;
	}
	private void loadImage(final String imgUrl,final ImageView imageView,final ProgressBar spinner) {
		
			imageLoader.displayImage(imgUrl, imageView, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					// Only the logged text depends on the reason. Afterwards the spinner is
					// hidden, and the view keeps the img_default set by showImageOnFail.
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
					MLog.e(TAG, message);
					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Caching here lets instantiateItem skip the loader when a page for the same
					// ad is created again.
					memoryCache.put(imageUri, loadedImage);
					spinner.setVisibility(View.GONE);
					Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
					imageView.setAnimation(anim);
					anim.start();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					spinner.setVisibility(View.GONE);
					loadImage(imgUrl, imageView, spinner);
				}
			});

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so equality with the
		// view identifies the page.
		return view.equals(object);
	}
	public void clear(){
		memoryCache.clear();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores what it receives.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
