/*
 * Callback for bitmap loads. isCache marks cached results, and onError may carry an error
 * drawable.
 */
package com.torbedor.utils.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * 用于回调Glide加载图片后的操作
 */
public interface ZyImageLoaderListener {

    void onResponse(Bitmap bitmap, String picUrl, boolean isCache);

    void onError(Exception exception, String picUrl, Drawable drawable);
}
