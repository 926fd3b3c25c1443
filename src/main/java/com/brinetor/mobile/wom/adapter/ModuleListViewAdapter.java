/*
 * List adapter that renders module cells, each with an image, a name and a red dot. Inflated rows
 * are reused through a holder stored in each row's tag. Items marked as empty keep their slot but
 * hide all three views. An image comes from a per-adapter cache keyed by URL when one is cached;
 * otherwise from a per-type default drawable when the URL is empty; otherwise from the shared
 * image loader, which falls back to the type default on failure or cancellation. clear empties
 * both the items and the cache.
 */
package com.brinetor.mobile.wom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MemoryCache;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.gz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ModuleListViewAdapter extends ArrayAdapter<ModuleData>{
	protected  static final String TAG = ModuleListViewAdapter.class.getSimpleName();
	Context context;

	DisplayImageOptions options;
	//图片内存缓存
	MemoryCache memoryCache = new MemoryCache();
	ImageLoader imageLoader;

	public ModuleListViewAdapter(Context context, int resource, List<ModuleData> objects, ImageLoader imageLoader) {
		super(context, resource, objects);
		this.context = context;
		this.imageLoader = imageLoader;
		// A RoundedBitmapDisplayer radius of 0 leaves corners square. The loader also caches
		// images in memory and on disc, alongside this adapter's own cache.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.module_default_img)
				.cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(0))
				.build();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder = null;
		/*
		 * 当程序滑动到后面时，我们直接取出convertView，不需要重新inflate了
		 */
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_main_module_item, null);
			mHoder.imgView = (ImageView) convertView.findViewById(R.id.module_img_view);
			mHoder.nameView = (TextView) convertView.findViewById(R.id.module_name_tv);
			//dot代表只显示红点的情况
			mHoder.dotImgView = (ImageView) convertView.findViewById(R.id.red_dot_image);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		//1.如果有数据，则显示
		//2.如果没有数据，则隐藏图片、名称和红点
		ModuleData info = getItem(position);
		if (!info.isEmptyData) {
			Bitmap bitmap = memoryCache.get(info.img);
			if (bitmap==null) {
				setImageView(mHoder, info);	
			}
			else {
				mHoder.imgView.setImageBitmap(bitmap);
			}
			mHoder.nameView.setText(info.name);
			mHoder.imgView.setVisibility(ImageView.VISIBLE);
			mHoder.nameView.setVisibility(TextView.VISIBLE);
			//如果该数据红点为true，则显示
			mHoder.dotImgView.setVisibility(info.redFlag?View.VISIBLE:View.GONE);
		}else{
			// INVISIBLE rather than GONE keeps each view's size, so an empty placeholder still
			// takes up its cell.
			mHoder.imgView.setVisibility(ImageView.INVISIBLE);
			mHoder.nameView.setVisibility(TextView.INVISIBLE);
			mHoder.dotImgView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	private void setImageView(ViewHoder mHoder, ModuleData info) {
		ImageView imageView = mHoder.imgView;
		final int type = info.type;
		int defaultImageResId = getDefaultImageResId(type);
		// An empty URL never reaches the loader; the type-specific drawable is shown directly
		// instead.
		if (TextUtils.isEmpty(info.img)) {
			imageView.setImageResource(defaultImageResId);
		}
		else {
			loadImage(info.img, type, imageView, defaultImageResId);		
		}

	}
	@Override
	public void clear(){
		// Also drops the cached bitmaps, so a new item set does not reuse old images.
		super.clear();
		memoryCache.clear();
	}
	private void loadImage(final String imgUrl,final int type,final ImageView imageView,final int defaultImageResId) {

			imageLoader.displayImage(imgUrl, imageView,  options, new ImageLoadingListener() {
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
					MLog.e(TAG, message);
					// Replaces the generic module_default_img set by showImageOnFail with the
					// type-specific default.
					imageView.setImageResource(defaultImageResId);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Stored under the same URL that getView looks up, so the next bind of this
					// item skips the loader.
					memoryCache.put(imgUrl, loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					imageView.setImageResource(defaultImageResId);
				}
			});

	}
	private int getDefaultImageResId(int key) {
		int defaultImageResId;
		// For example, type 5 gives module_speed. Types 4 and 7 share module_task, 6 and 9 share
		// module_utility, and 10, 11 or any unlisted type fall back to module_default_img.
		switch (key) {
		case 1:
			defaultImageResId = R.drawable.module_meal;
			break;
		case 2:
			 defaultImageResId = R.drawable.module_traffic;
			break;
		case 3:
			 defaultImageResId = R.drawable.module_ticket;
			break;
		case 4:
			 defaultImageResId = R.drawable.module_task;
			break;
		case 5:
			 defaultImageResId = R.drawable.module_speed;
			break;
		case 6:
			 defaultImageResId = R.drawable.module_utility;
			break;
		case 7:
			 defaultImageResId = R.drawable.module_task;
			break;
		case 8:
			 defaultImageResId = R.drawable.module_video;
			break;
		case 9:
			 defaultImageResId = R.drawable.module_utility;
			break;
		case 12:
			 defaultImageResId = R.drawable.module_mall;
			break;
		case 13:
			 defaultImageResId = R.drawable.module_phone_recharge;
			break;
		default:
			 defaultImageResId = R.drawable.module_default_img;
			break;
		}
		return defaultImageResId;
	}

	/**
	 * Holds the views looked up once when a row is inflated, reused on every later bind of that
	 * row.
	 */
	static class ViewHoder {
		/**
		 * 模块的标题
		 */
		public TextView nameView;
		/**
		 * 模块的图片
		 */
		public ImageView imgView;

		/**
		 * 指示有新功能到的小红点
		 */
		public ImageView dotImgView;
		
	}
}
