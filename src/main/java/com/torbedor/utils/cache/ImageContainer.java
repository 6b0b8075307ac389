/*
 * ImageLoader puts a cache hit or the decoded bitmap in mBitmap and passes the container to the
 * listener. cancelRequest only sets a flag that the main-thread callback checks, so decoding and
 * caching still run.
 */
package com.torbedor.utils.cache;

import android.graphics.Bitmap;

/**
 * 一次图片请求：结果图片、请求地址和带宽高的缓存键
 */
public class ImageContainer {
	public Bitmap mBitmap;
	public String mRequestUrl;
	public String mTaskCacheKey;
	/** 取消后结果不再回调 */
	public boolean mCanceled;

	public ImageContainer(Bitmap bitmap, String requestUrl, String taskCacheKey) {
		mBitmap = bitmap;
		mRequestUrl = requestUrl;
		mTaskCacheKey = taskCacheKey;
	}

	public void cancelRequest() {
		mCanceled = true;
	}
}
