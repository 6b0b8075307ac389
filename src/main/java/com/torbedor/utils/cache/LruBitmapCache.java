/*
 * A MemoryCache on android.util.LruCache whose size is the sum of Bitmap.getByteCount, bounded by
 * maxBytes. The least recently used bitmaps are evicted first, and trimMemory shrinks or empties
 * the cache by level.
 */
package com.torbedor.utils.cache;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 按字节数计算大小的LRU图片缓存
 */
public class LruBitmapCache implements MemoryCache {

	public LruCache<String, Bitmap> mLruCache;

	public LruBitmapCache(int maxBytes) {
		mLruCache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// A 1000x1000 ARGB_8888 bitmap counts 4,000,000 bytes toward maxBytes; the same
				// image as RGB_565 counts 2,000,000.
				return value.getByteCount();
			}
		};
	}

	@Override
	public Bitmap get(String key) {
		return mLruCache.get(key);
	}

	@Override
	public void put(String key, Bitmap bitmap) {
		mLruCache.put(key, bitmap);
	}

	@Override
	public void clearMemory() {
		mLruCache.evictAll();
	}

	/**
	 * TRIM_MEMORY_COMPLETE 清空，TRIM_MEMORY_BACKGROUND 及以上减半
	 */
	@Override
	public void trimMemory(int level) {
		if (level >= ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
			clearMemory();
		} else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
			// Halves the current total, not the limit: 8 MB held drops to 4 MB, and later puts can
			// grow it back to maxBytes.
			mLruCache.trimToSize(mLruCache.size() / 2);
		}
	}
}
