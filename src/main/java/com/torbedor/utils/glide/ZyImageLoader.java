/*
 * Holds one shared GlideImageLoader behind a static instance and forwards each call to it.
 * Overloads that leave out a config pass ARGB_8888. The delegating methods call ensureNotNull
 * first, which rebuilds the delegate if the public mImageLoader field was cleared. The
 * four-argument url get reaches that check through the five-argument overload. The
 * Context-and-resource-id get is the exception: it skips Glide and asks VolleyLoader directly.
 */
package com.torbedor.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.torbedor.utils.cache.VolleyLoader;

import java.io.File;

public class ZyImageLoader {
    public static ZyImageLoader mLoader;
    public GlideImageLoader mImageLoader;

    public ZyImageLoader() {
        init();
    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls while
     * mLoader stays non-null.
     */
    public static ZyImageLoader getInstance() {
        if (mLoader == null) {
            synchronized (ZyImageLoader.class) {
                mLoader = new ZyImageLoader();
            }
        }
        return mLoader;
    }

    /**
     * The guard keeps an existing delegate, so a repeated init never replaces it.
     */
    public final void init() {
        if (mImageLoader != null) {
            return;
        }
        mImageLoader = new GlideImageLoader();
    }

    /**
     * Needed because mImageLoader is public and can be set to null from outside after
     * construction.
     */
    private void ensureNotNull() {
        if (mImageLoader == null) {
            mImageLoader = new GlideImageLoader();
        }
    }

    public void downloadImage(String picUrl, String localPath, int w, int h, Bitmap.Config config) {
        ensureNotNull();
        mImageLoader.downloadImage(picUrl, localPath, w, h, config);
    }

    public void get(String url, final ZyImageLoaderListener listener, int w, int h) {
        get(url, listener, w, h, Bitmap.Config.ARGB_8888);
    }

    public void get(int resId, final ZyImageLoaderListener listener, int w, int h) {
        ensureNotNull();
        mImageLoader.get(resId, listener, w, h, Bitmap.Config.ARGB_8888);
    }

    public void downloadImage(String picUrl, String localPath, final ZyImageLoaderListener listener,
                              int w, int h, Bitmap.Config config) {
        ensureNotNull();
        mImageLoader.downloadImage(picUrl, localPath, listener, w, h, config);
    }


    public void get(Uri uri, final ZyImageLoaderListener listener, int w, int h) {
        ensureNotNull();
        mImageLoader.get(uri, listener, w, h, Bitmap.Config.ARGB_8888);
    }

    public void downloadImage(String picUrl, String localPath, final GlideLoadListener<File> listener,
                              int w, int h, Bitmap.Config config) {
        ensureNotNull();
        mImageLoader.downloadImage(picUrl, localPath, listener, w, h, config);
    }

    public void get(String url, final ZyImageLoaderListener listener, int w, int h, Bitmap.Config config) {
        ensureNotNull();
        mImageLoader.get(url, listener, w, h, config);
    }

    public void downloadImage(String picUrl, String localPath, final ZyImageLoaderListener listener,
                              int w, int h, Bitmap.Config config, boolean force) {
        ensureNotNull();
        mImageLoader.downloadImage(picUrl, localPath, listener, w, h, config, force);
    }

    public void get(ImageView imageView, String url, int w, int h, Bitmap.Config config) {
        ensureNotNull();
        mImageLoader.get(imageView, url, w, h, config);
    }

    public void get(ImageView imageView, String url, int w, int h, int placeHolder, Drawable errorHolder, Bitmap.Config config) {
        ensureNotNull();
        mImageLoader.get(imageView, url, w, h, placeHolder, errorHolder, config);
    }

    /**
     * 通过VolleyLoader按id获取Bitmap
     */
    public Bitmap get(Context context, int resId) {
        return VolleyLoader.getInstance().get(context, resId);
    }

}
