/*
 * Loads remote images into ImageViews. A static byte-sized LRU cache is checked on the calling
 * thread. A miss shows the default image and starts a download on a three-thread pool, and the
 * result is posted back through a main-looper Handler. The view's tag holds the last requested
 * URL, so a late download for a recycled row is dropped. The cache, pool and handler are static
 * and shared by all instances; only the default image differs per instance.
 */
package com.brinetor.mobile.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brinetor.mobile.utils.MLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：内存缓存 + 后台线程下载，下载完成后按需缩小并显示到 ImageView。
 * 加载中和失败时显示默认图片。
 */
public class BitmapManager {
	private static final String TAG = BitmapManager.class.getSimpleName();

	/** 所有实例共用的缓存，按字节计，占可用内存的 1/8 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	/**
	 * At most three downloads run at once. Further requests queue without limit and are never
	 * cancelled.
	 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	/**
	 * View updates are posted to the main thread, since ImageView must not be touched from pool
	 * threads.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private final int mDefaultRes;

	/**
	 * @param defaultRes 默认图片资源
	 */
	public BitmapManager(int defaultRes) {
		mDefaultRes = defaultRes;
	}

	/**
	 * 取缓存中的图片，没有时返回 null
	 */
	public Bitmap getBitmapFromCache(String url) {
		return TextUtils.isEmpty(url) ? null : CACHE.get(url);
	}

	/**
	 * 加载图片：有缓存直接显示，否则先显示默认图再后台下载
	 * 
	 * @param url 图片地址
	 * @param imageView 显示的控件（列表复用时以最后一次请求的地址为准）
	 * @param defaultRes 默认图片，0 时用构造时给的默认图
	 * @param width 目标宽（像素），用于缩小解码，0 表示不缩小
	 * @param height 目标高（像素）
	 */
	public void loadBitmap(final String url, final ImageView imageView, int defaultRes,
			final int width, final int height) {
		final int def = defaultRes != 0 ? defaultRes : mDefaultRes;
		// The tag is set before the cache check, so even a cache hit overrides any pending
		// download for this view.
		imageView.setTag(url);
		Bitmap cached = getBitmapFromCache(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// The default image is shown before the download starts and stays if the download fails.
		imageView.setImageResource(def);
		// An empty or null URL leaves the default image and starts no download.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, width, height);
				if (bitmap != null) {
					// The cache key is the URL alone, so a bitmap decoded for one width and height
					// is reused for any later size.
					CACHE.put(url, bitmap);
				}
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						// 控件已被复用给其他地址时不再设置
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url, int width, int height) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Timeouts of 10 and 15 seconds limit how long a pool thread can be held by one
			// request.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The whole response is buffered so it can be decoded twice, once for bounds and once
			// for pixels.
			byte[] data = out.toByteArray();
			BitmapFactory.Options opt = new BitmapFactory.Options();
			if (width > 0 && height > 0) {
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, opt);
				int sample = 1;
				// Doubles the sample while the next halving still meets the target in both
				// dimensions. A 1000x800 image for 200x200 goes to 2, then 4, and stops because
				// 800/8 = 100 < 200, so it decodes at 250x200.
				while (opt.outWidth / (sample * 2) >= width && opt.outHeight / (sample * 2) >= height) {
					sample *= 2;
				}
				opt.inSampleSize = sample;
				opt.inJustDecodeBounds = false;
			}
			// With no target size, opt keeps its defaults and the image decodes at full size. Data
			// that cannot be decoded returns null.
			return BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		} catch (Exception e) {
			MLog.e(TAG, "图片下载失败：" + url, e);
			return null;
		} catch (OutOfMemoryError e) {
			MLog.e(TAG, "OutOfMemoryError");
			return null;
		} finally {
			if (conn != null) {
				// disconnect runs whether or not the download succeeded.
				conn.disconnect();
			}
		}
	}
}
