/*
 * Fills grid cells for broadband service items. Each cell shows a name, a description, an optional
 * top tip and an image, or has its content hidden when the item is marked empty. getView reuses
 * cells through a holder, then picks the image source: a bitmap from the adapter's own URL-keyed
 * cache, a per-type drawable when the URL is empty, or an asynchronous load through the caller's
 * ImageLoader whose successful result feeds that cache. Clearing the adapter also empties the
 * cache, so the items and their bitmaps are dropped together.
 */
package com.brinetor.mobile.broadband.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.mobile.broadband.bean.comm.BroadBandServicesItem;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MemoryCache;
import com.brinetor.mobile.wom.gz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * (宽带业务适配器)
 */
public class BbServicesAdapter extends ArrayAdapter<BroadBandServicesItem> {
    /**
     * Log tag for the image load failures reported in loadImage.
     */
    protected static final String TAG = BbServicesAdapter.class.getSimpleName();
    /**
     * Bitmaps keyed by image URL. They are put only in onLoadingComplete and read only in getView,
     * so once a URL has loaded successfully here, later cells for it skip the loader.
     */
    MemoryCache memoryCache = new MemoryCache();
    /**
     * Passed in by the caller rather than built here; every image request of this adapter goes
     * through it.
     */
    ImageLoader imageLoader;
    DisplayImageOptions options;

    public BbServicesAdapter(Context context, int textViewResourceId, List<BroadBandServicesItem> objects, ImageLoader imageLoader) {
        super(context, textViewResourceId, objects);
        this.imageLoader = imageLoader;
        // These options are shared by every load. They can show module_default_img on failure,
        // although onLoadingFailed also sets the type's own default drawable. Results are kept in
        // the loader's memory and disk caches as well as memoryCache, and the displayer is given a
        // corner radius of 0.
        options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.module_default_img)
            .cacheInMemory()
            .cacheOnDisc()
            .displayer(new RoundedBitmapDisplayer(0))
            .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder mHoder;
        // A new cell is inflated and its child views are looked up once. A recycled cell brings
        // the same holder back through its tag.
        if (convertView == null) {
            mHoder = new ViewHoder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_broadband_gridview_item, null);
            mHoder.bodyView = convertView.findViewById(R.id.body_view);
            mHoder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            mHoder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            mHoder.descrTv = (TextView) convertView.findViewById(R.id.descr_tv);
            mHoder.topTipTv = (TextView) convertView.findViewById(R.id.top_tip_tv);
            convertView.setTag(mHoder);
        } else {
            mHoder = (ViewHoder) convertView.getTag();
        }
        BroadBandServicesItem info = getItem(position);
        
        // An empty filler item keeps its cell's space in the grid but hides the content. A
        // recycled cell's old texts and image stay beneath it unchanged.
        if (info.isEmptyData) {
            mHoder.bodyView.setVisibility(View.INVISIBLE);
        } else {
            mHoder.bodyView.setVisibility(View.VISIBLE);
            setTopTipView(mHoder.topTipTv, info.topTip);
            mHoder.nameTv.setText(info.moduleName);
            mHoder.descrTv.setText(info.descr);
            // A bitmap already cached for this URL is set directly, after cancelling a load still
            // running for the recycled cell. Without one, the image goes through setImageView.
            Bitmap bitmap = memoryCache.get(info.imgUrl);
            if (bitmap == null) {
                setImageView(mHoder.imageView, info.moduleType, info.imgUrl);
            } else {
                // Cancelling stops a load started for this view by an earlier row from replacing
                // the cached bitmap when it finishes.
                imageLoader.cancelDisplayTask(mHoder.imageView);
                mHoder.imageView.setImageBitmap(bitmap);
            }
        }
        
        return convertView;
    }
    
    /**
     * An empty or null URL shows the type's default drawable at once and never reaches the loader
     * or the cache. Any other URL is loaded with that drawable as its fallback.
     */
    private void setImageView(final ImageView imageView, int moduleType, final String imgUrl) {
        final int defaultImage = getDefaultImageResId(moduleType);
        if (TextUtils.isEmpty(imgUrl)) {
            imageView.setImageResource(defaultImage);
        } else {
            loadImage(imgUrl, imageView, defaultImage);
        }
    }
    
    /**
     * Starts an asynchronous display into imageView. The listener sets the fallback drawable when
     * the load fails or is cancelled, and stores the bitmap on success.
     */
    private void loadImage(final String imgUrl, final ImageView imageView, final int defaultImage) {
        imageLoader.displayImage(imgUrl, imageView, options,
            new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Maps the failure type to a log text. Whatever the type, the cell then falls
                    // back to the default drawable.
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
                    imageView.setImageResource(defaultImage);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The bitmap is stored under the URL captured from the item, not under
                    // imageUri, so the next getView for that item finds it under info.imgUrl.
                    memoryCache.put(imgUrl, loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    imageView.setImageResource(defaultImage);
                }
            });
    }
    
    // 4个常用项,加载drawable中的默认图片
    private int getDefaultImageResId(int moduleType) {
        // Example: type 2 gives broadband_renew, while any type outside 1 to 4 leaves rsid at 0.
        int rsid = 0;
        switch (moduleType) {
            case 1:
                rsid = R.drawable.broadband_speed;
                break;
            case 2:
                rsid = R.drawable.broadband_renew;
                break;
            case 3:
                rsid = R.drawable.broadband_failure;
                break;
            case 4:
                rsid = R.drawable.broadband_new_install;
                break;
            default:
                break;
        }
        return rsid;
    }
    
    /**
     * An empty or null tip uses GONE so the tip takes no space. Otherwise the tip is shown with
     * its text, which also undoes a GONE left on a recycled cell by an earlier row.
     */
    private void setTopTipView(TextView textView, String tip) {
        if (TextUtils.isEmpty(tip)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(tip);
        }
    }

    /**
     * Drops the items first, then the cached bitmaps, so bitmaps from the old list are not kept
     * for a new one.
     */
    @Override
    public void clear() {
        super.clear();
        memoryCache.clear();
    }

    /**
     * Holds a cell's child views so that getView looks them up only when it inflates a cell.
     */
    static class ViewHoder {
        public View bodyView;
        public TextView topTipTv;
        public ImageView imageView;
        public TextView nameTv;
        public TextView descrTv;
    }
}
