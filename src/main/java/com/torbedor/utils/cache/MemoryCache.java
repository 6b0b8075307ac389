/*
 * Implemented by LruBitmapCache and used by ImageLoader, which may hold null instead of a cache.
 */
package com.torbedor.utils.cache;

import android.graphics.Bitmap;

/**
 * 图片内存缓存
 */
public interface MemoryCache {

	Bitmap get(String key);

	void put(String key, Bitmap bitmap);

	void clearMemory();

	void trimMemory(int level);
}
