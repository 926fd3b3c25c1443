/*
 * Caches bitmaps by URL in an LruCache whose limit and sizes are both in bytes.
 */
package com.brinetor.mobile.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存：按 URL 保存位图，总大小超过上限（可用内存的 1/8）时丢弃最久未用的。
 */
public class MemoryCache {
	private final LruCache<String, Bitmap> cache;

	public MemoryCache() {
		// Math.min keeps the long-to-int cast from overflowing when maxMemory / 8 exceeds
		// Integer.MAX_VALUE.
		int max = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		cache = new LruCache<String, Bitmap>(max) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// A 100x100 ARGB_8888 bitmap has 400-byte rows and counts as 40000 bytes.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/** @return 缓存的位图，没有时为 null */
	public Bitmap get(String url) {
		// LruCache rejects null keys, hence the guards here and in put.
		return url == null ? null : cache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			cache.put(url, bitmap);
		}
	}

	public void clear() {
		cache.evictAll();
	}
}
