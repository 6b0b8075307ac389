/*
 * Wraps Glide to load images as bitmaps or files from URLs, resource ids or URIs, and hands the
 * result to ZyImageLoaderListener or GlideLoadListener callbacks, puts it into an ImageView, or
 * saves it at a local path. Each entry point first normalizes the requested width and height, then
 * maps an optional Bitmap.Config to a Glide DecodeFormat through getDecodeFormat. The callback
 * loads wrap the listener in a SimpleTarget built by buildSimpleTarget. The download paths either
 * block on a FutureTarget inside ThreadPool and write a PNG with compress, or let Glide fetch a
 * cached file and copy it to the destination. Download results are posted through APPUtil's
 * handler.
 */
package com.torbedor.utils.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.BM;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;
import com.torbedor.utils.STR;
import com.torbedor.utils.cache.VolleyLoader;
import com.torbedor.utils.threadpool.ThreadPool;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GlideImageLoader {
    /** 表示没设置宽度和高度 */
    public static final int UNSET = -1;
    /**
     * Alias for Glide's constant that asks for the source image's own dimensions instead of a
     * resize.
     */
    public static final int SIZE_ORIGINAL = Target.SIZE_ORIGINAL;

    /**
     * Every load in this class uses the context from ContextUtils, either through this method or
     * by calling Glide.with on it directly.
     */
    public static RequestManager getRequestManager() {
        return Glide.with(ContextUtils.getContext());
    }

    /**
     * Adapts a ZyImageLoaderListener to Glide's bitmap RequestListener, and a null listener turns
     * both callbacks into no-ops apart from their return values. The url handed to the listener is
     * the model only when the model is a String. Otherwise failure passes null and success passes
     * an empty string.
     */
    public static RequestListener<Bitmap> buildDefaultListener(final ZyImageLoaderListener listener) {
        return new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                if (listener != null) {
                    String url = null;
                    if (model instanceof String)
                        url = (String) model;
                    listener.onError(e, url, null);
                }
                // Returning false lets Glide go on with the target's own failure handling, such as
                // showing an error drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    // isCache is true only for MEMORY_CACHE. An image served from Glide's disk
                    // cache or fetched remotely reports false.
                    if (model instanceof String)
                        listener.onResponse(resource, (String) model, dataSource == DataSource.MEMORY_CACHE);
                    else
                        listener.onResponse(resource, "", dataSource == DataSource.MEMORY_CACHE);
                }
                // Returning true tells Glide the resource was consumed, so the target itself does
                // not receive the bitmap.
                return true;
            }
        };
    }

    /**
     * Builds the target through which all three callback-style get overloads deliver their result.
     * Unlike buildDefaultListener, success always reports isCache as false, and failure passes a
     * new generic exception plus Glide's error drawable, because SimpleTarget gets no
     * GlideException or data source.
     */
    @Deprecated
    public static SimpleTarget<Bitmap> buildSimpleTarget(final ZyImageLoaderListener listener, final Object model) {
        return new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                super.onLoadCleared(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (listener != null) {
                    String url = null;
                    if (model instanceof String)
                        url = (String) model;
                    listener.onError(new Exception("onLoadFailed"), url, errorDrawable);
                }
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (listener != null) {
                    if (model instanceof String)
                        listener.onResponse(resource, (String) model, false);
                    else
                        listener.onResponse(resource, "", false);
                }
            }
        };
    }

    /**
     * When force is true, any file already at localPath is removed first, so the six-argument
     * overload cannot take its existing-file shortcut and must download again. With force false
     * this behaves exactly like that overload.
     */
    @Deprecated
    public void downloadImage(final String picUrl, final String localPath, final ZyImageLoaderListener listener,
                              int w, int h, Bitmap.Config config, boolean force) {
        if (force && FILE.isExist(localPath)) {
            FILE.delete(localPath);
        }
        downloadImage(picUrl, localPath, listener, w, h, config);
    }

    /**
     * Downloads picUrl as a bitmap and saves it at localPath as PNG, or reuses a file already
     * there. An empty or null url or path returns silently without calling the listener. Every
     * listener callback is posted through APPUtil's handler rather than run on the worker thread.
     */
    @Deprecated
    public void downloadImage(final String picUrl, final String localPath, final ZyImageLoaderListener listener,
                              int w, int h, final Bitmap.Config config) {
        if (STR.isEmptyNull(picUrl) || STR.isEmptyNull(localPath)) {
            return;
        }

        /*若是已经本地存在了，直接加载*/
        if (FILE.isExist(localPath)) {
            // The existing-file shortcut loads through VolleyLoader instead of Glide and reports
            // isCache true. With no listener, nothing is loaded at all.
            if (listener != null) {
                APPUtil.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = VolleyLoader.getInstance().get(ContextUtils.getContext(), localPath);
                        if (!BM.isRecycle(bitmap)) {
                            listener.onResponse(bitmap, picUrl, true);
                        } else {
                            listener.onError(new Exception("Failed to load bitmap"), picUrl, null);
                        }
                    }
                });
            }
            return;
        }

        // Non-positive sizes mean full size. For example, w = 0 and h = 200 submits SIZE_ORIGINAL
        // by 200.
        final int width = w > 0 ? w : SIZE_ORIGINAL;
        final int height = h > 0 ? h : SIZE_ORIGINAL;

        /* 在子线程中获取网络图片的bitmap */
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    DecodeFormat decodeFormat = getDecodeFormat(config);

                    RequestBuilder<Bitmap> requestBuilder = Glide.with(ContextUtils.getContext())
                            .asBitmap()
                            .load(picUrl)
                            .format(decodeFormat);

                    // submit starts a load with no view attached. get then blocks until Glide
                    // finishes, and Glide rejects that blocking call on the main thread.
                    FutureTarget<Bitmap> futureTarget = requestBuilder.submit(width, height);
                    Bitmap bitmap = futureTarget.get(); /* 需要子线程中执行 */
                    if (!BM.isRecycle(bitmap)) {
                        // The PNG write is done before success is posted, so a listener reading
                        // localPath finds the file; a failed write goes to onError instead.
                        compress(bitmap, localPath);
                        if (listener != null) {
                            APPUtil.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResponse(bitmap, picUrl, false);
                                }
                            });
                        }
                    } else if (listener != null) {
                        APPUtil.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(new Exception("Failed to download bitmap"), picUrl, null);
                            }
                        });
                    }
                } catch (final Throwable e) {
                    // Any failure, including a PNG write error rethrown by compress or an
                    // interrupted get, is logged and reported to onError with the original
                    // throwable wrapped.
                    LOG.e(e);
                    if (listener != null) {
                        APPUtil.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(new Exception(e), picUrl, null);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Downloads picUrl through Glide's file pipeline and copies the cached file to localPath, with
     * no bitmap decode or PNG conversion. The listener receives Glide's own cache File, not the
     * copy at localPath. An empty url or path returns with no callback.
     */
    public void downloadImage(final String picUrl, final String localPath, final GlideLoadListener<File> listener,
                              int w, int h, Bitmap.Config config) {
        if (STR.isEmptyNull(picUrl) || STR.isEmptyNull(localPath)) {
            return;
        }
        final int width = w > 0 ? w : SIZE_ORIGINAL;
        final int height = h > 0 ? h : SIZE_ORIGINAL;

        // submit without a target returns at once. Results arrive only through this listener, and
        // the returned future is dropped.
        Glide.with(ContextUtils.getContext()).asFile().load(picUrl).format(getDecodeFormat(config)).addListener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                if (listener != null) {
                    APPUtil.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e, picUrl);
                        }
                    });
                }
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                // FILE.copy signals failure with -1, and any other value counts as success. For
                // example, a copy that returns 0 is still reported through onResponse.
                boolean success = FILE.copy(resource.getAbsolutePath(), localPath) != -1;

                if (listener != null) {
                    if (success) {
                        APPUtil.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResponse(resource, picUrl, false);
                            }
                        });
                    } else {
                        APPUtil.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(new Exception("glide file copy fail"), picUrl);
                            }
                        });
                    }
                }
                return false;
            }
        }).submit(width, height);
    }

    /**
     * Same copy to localPath as the listener overload, but failures and copy errors produce no
     * callback at all.
     */
    public void downloadImage(final String picUrl, final String localPath,
                              int w, int h, Bitmap.Config config) {
        if (STR.isEmptyNull(picUrl) || STR.isEmptyNull(localPath)) {
            return;
        }

        final int width = w > 0 ? w : SIZE_ORIGINAL;
        final int height = h > 0 ? h : SIZE_ORIGINAL;

        Glide.with(ContextUtils.getContext()).asFile().load(picUrl).format(getDecodeFormat(config)).addListener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                FILE.copy(resource.getAbsolutePath(), localPath);
                return false;
            }
        }).submit(width, height);
    }

    /**
     * Loads a drawable resource as a bitmap for the listener. The model passed to
     * buildSimpleTarget is an Integer, so the listener gets an empty url on success and a null url
     * on failure.
     */
    public void get(int resId, final ZyImageLoaderListener listener, int w, int h, Bitmap.Config config) {
        final int width = w > 0 ? w : SIZE_ORIGINAL;
        final int height = h > 0 ? h : SIZE_ORIGINAL;

        getRequestManager()
                .asBitmap()
                .load(resId)
                .format(getDecodeFormat(config))
                .override(width, height)
                .dontAnimate()
                .into(buildSimpleTarget(listener, resId));
    }

    /**
     * An empty or null url returns with no callback. The model here is the url String, so the
     * listener gets that url back on both success and failure.
     */
    public void get(String url, final ZyImageLoaderListener listener, int w, int h, Bitmap.Config config) {
        if (STR.isEmptyNull(url)) {
            return;
        }

        final int width = w > 0 ? w : SIZE_ORIGINAL;
        final int height = h > 0 ? h : SIZE_ORIGINAL;


        /* 获取RequestManager 对象，代替了原来的ImageLoader */
        RequestManager manager = getRequestManager();
        /* 构建一个RequestBuilder，封装了图片的加载、格式、动画等操作 */
        RequestBuilder<Bitmap> builder = manager.asBitmap()
                .override(width, height); //重新绘制的高和宽

        /* builder可以重复使用，并且是添加式叠加 */
        builder.load(url);
        builder.format(getDecodeFormat(config));
        builder.dontAnimate(); //去除动画效果
        builder.into(buildSimpleTarget(listener, url));
    }

    /**
     * A Uri model is not a String, so the listener gets an empty url on success and null on
     * failure.
     */
    public void get(Uri uri, final ZyImageLoaderListener listener, int w, int h, Bitmap.Config config) {
        final int width = w > 0 ? w : SIZE_ORIGINAL;
        final int height = h > 0 ? h : SIZE_ORIGINAL;

        /* 获取RequestManager 对象，代替了原来的ImageLoader */
        RequestManager manager = getRequestManager();
        /* 构建一个RequestBuilder，封装了图片的加载、格式、动画等操作 */
        RequestBuilder<Bitmap> builder = manager.asBitmap();

        /* builder可以重复使用，并且是添加式叠加 */
        builder.load(uri);
        builder.format(getDecodeFormat(config));
        builder.dontAnimate(); //去除动画效果
        builder.override(width, height); //重新绘制的高和宽
        builder.into(buildSimpleTarget(listener, uri));
    }

    /**
     * 将bitmap以PNG格式写入filePath
     */
    private void compress(Bitmap bitmap, String filePath) throws Exception {
        BufferedOutputStream bos = null;
        try {
            // A recycled bitmap returns before any file is created or deleted.
            if (BM.isRecycle(bitmap)) {
                return;
            }
            FILE.createEmptyFile(filePath);
            bos = new BufferedOutputStream(new FileOutputStream(filePath));
            // compress returns false when it cannot encode. Turning that into an exception sends
            // it to the catch, so the partial file is removed.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)) {
                throw new IOException("compress failed: " + filePath);
            }
            bos.flush();
        } catch (Exception e) {
            // Deleting on any failure stops a half-written file from passing the existing-file
            // check in the six-argument downloadImage on a later call.
            FILE.delete(filePath);
            throw e;
        } finally {
            FILE.close(bos);
        }
    }

    /**
     * @param config ALPHA_8、ARGB_4444、ARGB_8888使用ARGB_8888，其余（包括null）默认使用RGB_565
     */
    private DecodeFormat getDecodeFormat(Bitmap.Config config) {
        DecodeFormat decodeFormat = DecodeFormat.PREFER_RGB_565;
        if (config != null) {
            // Switching on a null enum throws, so the null check is what maps null to RGB_565.
            switch (config) {
                case ARGB_4444:
                case ALPHA_8:
                case ARGB_8888:
                    decodeFormat = DecodeFormat.PREFER_ARGB_8888;
                    break;

                case RGB_565:
                default:
                    decodeFormat = DecodeFormat.PREFER_RGB_565;
                    break;
            }
        }
        return decodeFormat;
    }

    /**
     * Loads url straight into the view. Here non-positive sizes become UNSET rather than
     * SIZE_ORIGINAL, and Glide treats -1 as no valid override, so it sizes the image from the
     * view's measured bounds.
     */
    public void get(ImageView view, String url, int w, int h, Bitmap.Config config) {
        if (STR.isEmptyNull(url) || view == null) {
            return;
        }
        final int width = w > 0 ? w : UNSET;
        final int height = h > 0 ? h : UNSET;

        DecodeFormat decodeFormat = getDecodeFormat(config);
        RequestBuilder<Bitmap> requestBuilder = getRequestManager()
                .asBitmap()
                .load(url)
                .override(width, height) //重新绘制的高和宽
                .format(decodeFormat) //设置Bitmap.Config
                .dontAnimate(); //去除动画效果

        requestBuilder.into(view);
    }

    /**
     * Same as the previous view overload, plus a placeholder resource shown while loading and an
     * error drawable shown when the load fails.
     */
    public void get(ImageView view, String url, int w, int h, int placeHolder, Drawable errorHolder,
                    Bitmap.Config config) {
        if (STR.isEmptyNull(url) || view == null) {
            return;
        }

        final int width = w > 0 ? w : UNSET;
        final int height = h > 0 ? h : UNSET;

        DecodeFormat decodeFormat = getDecodeFormat(config);
        RequestBuilder<Bitmap> requestBuilder = getRequestManager()
                .asBitmap()
                .load(url)
                .override(width, height)
                .format(decodeFormat)
                .dontAnimate()
                .placeholder(placeHolder)
                .error(errorHolder);

        requestBuilder.into(view);
    }
}
