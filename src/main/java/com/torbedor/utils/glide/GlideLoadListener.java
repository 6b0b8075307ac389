/*
 * Generic callback for Glide loads that produce a T, such as File.
 */
package com.torbedor.utils.glide;

/**
 * 用于回调Glide加载图片后的操作
 */
public interface GlideLoadListener<T> {

    void onResponse(T t, String picUrl, boolean isCache);

    void onError(Exception exception, String url);
}
