/*
 * Resolves a path or URL to a Bitmap and checks and fills an optional MemoryCache under
 * size-qualified keys from VUtil.getMemCachKey. Synchronous get overloads return bitmaps directly.
 * The asynchronous get decodes on ThreadPool and reports through ImageListener on the APPUtil
 * handler. Every load goes through decode, which picks the source by prefix and hands bytes,
 * streams or file paths to ImageDecoder. As a ComponentCallbacks it empties the cache on low
 * memory.
 */
package com.torbedor.utils.cache;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torbedor.utils.APPUtil;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.threadpool.ThreadPool;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * VolleyLoader背后的图片加载器：本地文件、assets、raw和http(s)地址解码成Bitmap，并放入内存缓存。
 * mCache可以为null，这时不缓存。
 */
public class ImageLoader implements ComponentCallbacks {

	/**
	 * Supplied by the creator; null turns off both reads and writes.
	 */
	protected MemoryCache mCache;
	/**
	 * Public so callers can swap the decoder; every decode path uses this field.
	 */
	public ImageDecoder mDecoder = new ImageDecoder();

	public ImageLoader(MemoryCache memoryCache) {
		mCache = memoryCache;
	}

	public void addCache(String cacheKey, Bitmap bitmap) {
		// Empty keys and null or recycled bitmaps are never stored.
		if (mCache != null && !VUtil.isEmpty(cacheKey) && !VUtil.isRecycled(bitmap)) {
			mCache.put(cacheKey, bitmap);
		}
	}

	/**
	 * 已回收的图片当作没有缓存
	 */
	public Bitmap getCachedBitmap(String cacheKey) {
		if (mCache == null || VUtil.isEmpty(cacheKey)) {
			return null;
		}
		Bitmap bitmap = mCache.get(cacheKey);
		return VUtil.isRecycled(bitmap) ? null : bitmap;
	}

	public Bitmap getCachedBitmap(String cacheKey, int maxWidth, int maxHeight) {
		// Qualifies the key with the size, so a lookup must use the same maxWidth and maxHeight
		// the image was stored with.
		return getCachedBitmap(VUtil.getMemCachKey(cacheKey, maxWidth, maxHeight));
	}

	public boolean isCached(String cacheKey) {
		return getCachedBitmap(cacheKey) != null;
	}

	public Bitmap get(Context context, int resourceId) {
		// The resource id as text is the cache key, with no size prefix.
		return get(context, resourceId, String.valueOf(resourceId));
	}

	/**
	 * 解码资源图片，缓存在cacheKey下
	 */
	public Bitmap get(Context context, int resourceId, String cacheKey) {
		Bitmap bitmap = getCachedBitmap(cacheKey);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			// Only OutOfMemoryError is caught. A null from decodeResource is returned and skipped
			// by addCache.
			bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		} catch (OutOfMemoryError e) {
			return null;
		}
		addCache(cacheKey, bitmap);
		return bitmap;
	}

	public Bitmap get(Context context, String path) {
		// Size 0x0 goes to decode and into the cache key as "#W0#H0".
		return get(context, path, 0, 0);
	}

	public Bitmap get(String path, int maxWidth, int maxHeight) {
		return get(ContextUtils.getContext(), path, maxWidth, maxHeight);
	}

	/**
	 * 同步解码，结果缓存在 VUtil.getMemCachKey(path, maxWidth, maxHeight) 下
	 */
	public Bitmap get(Context context, String path, int maxWidth, int maxHeight) {
		// path is both the source and the key base here, while the async get keys on a separate
		// cacheKey.
		String cacheKey = VUtil.getMemCachKey(path, maxWidth, maxHeight);
		Bitmap bitmap = getCachedBitmap(cacheKey);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			// Always ARGB_8888, while the short async overloads use RGB_565. If an async caller
			// passes the path as cacheKey with the same size, both share one slot and get
			// whichever bitmap was stored first.
			bitmap = decode(context, path, Bitmap.Config.ARGB_8888, maxWidth, maxHeight);
		} catch (IOException e) {
			return null;
		}
		addCache(cacheKey, bitmap);
		return bitmap;
	}

	public ImageContainer get(String requestUrl, String cacheKey, ImageListener listener, int maxWidth, int maxHeight) {
		// Caches the result and decodes as RGB_565.
		return get(requestUrl, cacheKey, true, listener, maxWidth, maxHeight, Bitmap.Config.RGB_565);
	}

	public ImageContainer get(String requestUrl, String cacheKey, ImageListener listener, int maxWidth, int maxHeight,
			Bitmap.Config config) {
		return get(requestUrl, cacheKey, true, listener, maxWidth, maxHeight, config);
	}

	/**
	 * 内存命中时立即回调onResponse(container, true)；否则在线程池里读取并解码，回到主线程回调
	 * onResponse(container, false)，失败回调onErrorResponse，错误的mCacheKey为cacheKey。
	 */
	public ImageContainer get(final String requestUrl, final String cacheKey, final boolean keepCache,
			final ImageListener listener, final int maxWidth, final int maxHeight, final Bitmap.Config config) {
		// For cacheKey "u" at 100x200 the key is "#W100#H200u", and the container carries that
		// key.
		final String taskCacheKey = VUtil.getMemCachKey(cacheKey, maxWidth, maxHeight);
		final ImageContainer container = new ImageContainer(getCachedBitmap(taskCacheKey), requestUrl, taskCacheKey);
		if (container.mBitmap != null) {
			// A cache hit calls the listener synchronously on the caller's thread, with true as
			// the second argument, before get returns.
			listener.onResponse(container, true);
			return container;
		}
		// Each miss submits its own task, so two requests for one key both decode.
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Exception error = null;
				try {
					// Decoding reads requestUrl; cacheKey only names the cache slot.
					bitmap = decode(ContextUtils.getContext(), requestUrl, config, maxWidth, maxHeight);
					if (bitmap == null) {
						// A null decode, for example from an empty URL, is turned into an
						// IOException, so a failure always carries an exception.
						error = new IOException("decode failed: " + requestUrl);
					}
				} catch (Exception e) {
					error = e;
				}
				final Bitmap result = bitmap;
				final Exception exception = error;
				// The bitmap is cached on the worker thread before the cancel check, so a
				// cancelled request still fills the cache for the next one.
				if (result != null && keepCache) {
					addCache(taskCacheKey, result);
				}
				APPUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						// Cancellation is checked only here, after decoding; a cancelled container
						// gets neither callback.
						if (container.mCanceled) {
							return;
						}
						if (result != null) {
							container.mBitmap = result;
							listener.onResponse(container, false);
						} else {
							ErrorVolley errorVolley = new ErrorVolley(exception);
							// The error carries the caller's unqualified cacheKey, not
							// taskCacheKey.
							errorVolley.mCacheKey = cacheKey;
							listener.onErrorResponse(errorVolley);
						}
					}
				});
			}
		});
		return container;
	}

	/**
	 * http(s)地址下载后解码；"/assets/"从assets读取，"/res/raw/"从类加载器读取；其余当作本地文件
	 */
	public Bitmap decode(Context context, String path, Bitmap.Config config, int maxWidth, int maxHeight)
			throws IOException {
		if (VUtil.isEmpty(path)) {
			return null;
		}
		// The body is buffered whole. Content-Length only sizes the first buffer, and -1 for an
		// unknown length falls back to 4096. Error statuses make getInputStream throw an
		// IOException back to the caller.
		if (path.startsWith("http://") || path.startsWith("https://")) {
			HttpURLConnection connection = (HttpURLConnection) new java.net.URL(path).openConnection();
			try {
				InputStream in = connection.getInputStream();
				byte[] data = VUtil.streamToBytes(in, connection.getContentLength());
				in.close();
				return mDecoder.decodeBitmap(data, config, maxWidth, maxHeight);
			} finally {
				// disconnect runs even when reading or decoding throws.
				connection.disconnect();
			}
		}
		if (path.startsWith(VolleyLoader.SUFFIX)) {
			// The SUFFIX prefix is stripped to form the asset name, and the open stream goes to
			// the decoder.
			return mDecoder.decodeBitmap(context.getAssets().open(path.substring(VolleyLoader.SUFFIX.length())),
					config, maxWidth, maxHeight);
		}
		if (path.startsWith(VolleyLoader.SUFFIX_RAW)) {
			// Unlike the assets case, the full path with its prefix is looked up as a class
			// resource; a missing one gives null.
			InputStream in = ImageLoader.class.getResourceAsStream(path);
			return in == null ? null : mDecoder.decodeBitmap(in, config, maxWidth, maxHeight);
		}
		// Any other path goes to the file-path overload of decodeBitmap.
		return mDecoder.decodeBitmap(path, config, maxWidth, maxHeight);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onLowMemory() {
		if (mCache != null) {
			// Drops every cached bitmap at once.
			mCache.clearMemory();
		}
	}
}
