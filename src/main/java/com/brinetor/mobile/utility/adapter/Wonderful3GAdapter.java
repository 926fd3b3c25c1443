/*
 * Fills a list or grid with one image cell per Wonderful3G item, each image sized to half the
 * screen width less 16dp and kept at a 1.75:1 width-to-height ratio. getView reuses cells through
 * a ViewHolder and first paints the type-based placeholder from setDefaultImage. Then, for items
 * that have an image url and are not flagged as default, it sets a background colour chosen by
 * position and hands the url to loadImage. loadImage runs the shared ImageLoader with
 * rounded-display options, logs and falls back on failure, keeps finished bitmaps in the adapter's
 * MemoryCache and retries cancelled loads.
 */
package com.brinetor.mobile.utility.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.brinetor.mobile.utility.bean.comm.Wonderful3G;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MemoryCache;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.gz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class Wonderful3GAdapter  extends ArrayAdapter<Wonderful3G> {
	private static final String TAG = "Wonderful3GAdapter";
	private LayoutInflater mInflater;
	private int width;
	private int height;
	/**
	 * Background colours cycled by position in getView; position 4 gives 4 % 3 = 1, the read
	 * colour.
	 */
	private static final int[] mBgResIds = { R.color.c_door, R.color.c_read, R.color.c_music };
	private Context mContext;
	private MemoryCache memoryCache = new MemoryCache();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built once in the constructor; failed loads show img_default, and results are cached both in
	 * memory and on disc.
	 */
	private DisplayImageOptions mOptions ; 
	public Wonderful3GAdapter(Context context, int resource, List<Wonderful3G> objects) {
		super(context, resource, objects);
		this.mContext=context;
		mInflater=LayoutInflater.from(getContext());
		mOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.img_default).cacheInMemory().cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(0)).build();
		DisplayMetrics dm = MobileInfoUtils.getDisplayMetrics(context);
		// Cell size is worked out once per adapter: on a 1080-pixel-wide screen with density 3,
		// dip2px(16) is 48, so width is (1080 - 48) / 2 = 516 and height is (int) (516 / 1.75) =
		// 294.
		width = (dm.widthPixels - dip2px(16)) / 2;
		height = (int) (width / 1.75);
	}
	/**
	 * Kept in the cell's tag so a recycled cell finds its image view without another findViewById.
	 */
	class ViewHolder{
		private ImageView imgView;
	 }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		    if (convertView == null) {
		        convertView = mInflater.inflate(R.layout.cell_wonderful_3g_item, null);
		        viewHolder = new ViewHolder();
		        viewHolder.imgView=(ImageView)convertView.findViewById(R.id.wonderful_imageView);
		        // Size is applied only when a cell is first inflated; recycled cells keep the size
		        // set then.
		        ViewGroup.LayoutParams params = viewHolder.imgView.getLayoutParams();
	            params.width = width;
	            params.height = height;
		        convertView.setTag(viewHolder);
		    }else {
		        viewHolder = (ViewHolder) convertView.getTag();
		    }
		    Wonderful3G wonderful3G=getItem(position);
		    setDefaultImage(wonderful3G,viewHolder.imgView);
		    // In either branch the placeholder stays on screen until a network image arrives.
		    if(!wonderful3G.isDef()&&!StringUtils.isEmpty(wonderful3G.getImg())){
		    	viewHolder.imgView.setBackgroundResource(mBgResIds[position % 3]);
		    	loadImage(wonderful3G.getImg(),viewHolder.imgView,R.drawable.img_default);
		    }else{
		    	setDefaultImage(wonderful3G,viewHolder.imgView);
		    }
		return convertView;
	}
	public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 16dp at density 1.5 is 24 + 0.5, truncated to 24.
        return (int) (dpValue * scale + 0.5f);
    }
	/**
	 * 按类型设置默认图片
	 * @param wonderful3G
	 * @param imgView
	 */
	private void setDefaultImage(Wonderful3G wonderful3G, ImageView imgView) {
		// Types other than 1, 2 and 3 show the plain default image on no background.
		switch (wonderful3G.getTp()) {
		case 1:
			
			imgView.setBackgroundResource(R.color.c_door);
			imgView.setImageResource(R.drawable.wo_door);
			break;
		case 2:
			imgView.setBackgroundResource(R.color.c_read);
			imgView.setImageResource(R.drawable.wo_read);
			break;
		case 3:
			imgView.setBackgroundResource(R.color.c_music);
			imgView.setImageResource(R.drawable.wo_music);
			break;
		default:
			imgView.setBackgroundResource(0);
			imgView.setImageResource(R.drawable.img_default);
			break;
		}
	}
	/**
	 * 
	 * <p>
	 * 描述：异步加载缓存图片
	 * </p>
	 * @param imgUrl
	 * @param imageView
	 * @param defaultImage
	 */
	private void loadImage(final String imgUrl, final ImageView imageView,final int defaultImage){
		imageLoader.displayImage(imgUrl, imageView, mOptions, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Failure types not listed in the switch leave the message null.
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
                }
                MLog.e(TAG, message);
				// Puts back the fallback image passed in, which is img_default when called from
				// getView.
				imageView.setImageResource(defaultImage);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				//加载网络图片成功，存入内存
				memoryCache.put(imgUrl, loadedImage);
					// The bitmap is cached under the url that was requested, not the uri the
					// loader reports.
					imageView.setImageBitmap(loadedImage);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				// A cancelled load is requested again with the same url, view and fallback image,
				// unless the cell now loads another item's image.
				if (imageLoader.getLoadingUriForView(imageView) == null)
					loadImage(imgUrl, imageView, defaultImage);
			}
		});
	}
}
