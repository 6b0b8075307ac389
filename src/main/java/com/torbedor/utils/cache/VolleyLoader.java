/*
 * Keeps one process-wide image loader facade that creates itself lazily, builds an ImageLoader
 * over a memory LRU bitmap cache, and forwards bitmap lookups and view-bound requests to it. The
 * constructor calls init with the cache directory and LRU mode. Init runs at most once, so later
 * calls do nothing while mImageLoader is set. Resource lookups fold the current skin name or a
 * pressed-state string into the cache key. View requests remember their last container in a view
 * tag, so a reused view can skip or cancel work. onAppExit undoes the callback registration that
 * init makes on newer platforms.
 */
package com.torbedor.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.PATH;

public class VolleyLoader {
	public static final String SUFFIX = "/assets/";
	public static final String SUFFIX_RAW = "/res/raw/";

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	public static volatile VolleyLoader mLoader;
	/**
	 * Prefix for the keys built in the last get overload when the caller gives no cache key.
	 */
	public String mCachePath;
	public static final String CACHE_LRU = "lru";
	public static final String CACHE_SOFT = "soft";
	/**
	 * Null until init runs; most forwarding methods return null or do nothing while it is null.
	 */
	public ImageLoader mImageLoader;

	/* 当前皮肤主题 */
	public String mConfigSkinName;

	public VolleyLoader() {
		String path = PATH.getCacheDir();
		init(path, CACHE_LRU);
	}

	/**
	 * Builds the fallback key suffix from the url's hash and the requested bounds. For example, a
	 * url hashing to 97 with bounds 100x200 gives "97100200", and an empty url gives "".
	 */
	private String getCachePath(String path, int maxWidth, int maxHeight) {
		String cachePath = "";
		if (TextUtils.isEmpty(path)) {
			return cachePath;
		}
		/** 由地址的hashCode与宽高拼接而成 */
		cachePath = path.hashCode() + "" + maxWidth + "" + maxHeight;
		return cachePath;
	}

	public static VolleyLoader getInstance() {
		if (mLoader == null) {
			// The second null check inside the lock keeps two racing threads from each
			// constructing a loader.
			synchronized (VolleyLoader.class) {
				if (mLoader == null) {
					mLoader = new VolleyLoader();
				}
			}
		}
		return mLoader;
	}

	public void addCache(String cacheKey, Bitmap bitmap) {
		if (VUtil.isEmpty(cacheKey) || mImageLoader == null) {
			return;
		}
		mImageLoader.addCache(cacheKey, bitmap);
	}

	public void cancelImage(ImageContainer container) {

	}

	public Bitmap get(Context context, int resourceId) {
		if (mImageLoader == null) {
			return null;
		}
		if (resourceId == 0) {
			return null;
		}
		if (VUtil.isEmpty(getCurrSkinName())) {
			return mImageLoader.get(context, resourceId);
		} else {
			// An int plus a String concatenates, so resource 2131 with skin "night" is cached
			// under "2131night". This keeps each skin's bitmap apart from the default one, which
			// is fetched by resource id alone.
			return mImageLoader.get(context, resourceId, resourceId + mConfigSkinName);
		}
	}

	public Bitmap getCachedBitmap(String fileName, int maxWidth, int maxHeight) {
		if (mImageLoader == null) {
			return null;
		}
		return mImageLoader.getCachedBitmap(fileName, maxWidth, maxHeight);
	}

	public synchronized String getCurrSkinName() {
		return mConfigSkinName == null ? "" : mConfigSkinName;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Returns at once if a loader already exists, so the cache path and mode of the first call
	 * win.
	 */
	public final void init(String path, String cacheMode) {
		if (mImageLoader != null) {
			return;
		}
		mCachePath = path;
		LruBitmapCache cache = null;

		if (cacheMode != null) {
			// Only the LRU mode creates a cache, sized by Glide's MemorySizeCalculator from the
			// device's memory; any other mode, or null, passes a null cache to the loader.
			if (cacheMode.equalsIgnoreCase(CACHE_LRU)) {
				MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(ContextUtils.getContext())
						.build();
				cache = new LruBitmapCache(calculator.getMemoryCacheSize());
			}
		}

		// On API 14 and later the ExtendImageLoader is registered for component callbacks such as
		// low-memory notices, and onAppExit removes that registration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mImageLoader = new ExtendImageLoader(cache);
			ContextUtils.getContext().registerComponentCallbacks(mImageLoader);
		} else {
			mImageLoader = new ImageLoader(cache);
		}

	}

	public boolean isCached(String requestUrl) {
		if (requestUrl != null && !requestUrl.equals("")) {
			if (mImageLoader.isCached(requestUrl))
				return true;
		}
		return false;
	}

	public void onAppExit() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (mImageLoader != null && mImageLoader instanceof ExtendImageLoader) {
				ContextUtils.getContext().unregisterComponentCallbacks(mImageLoader);
			}
		}
	}

	/**
	 * Synchronized together with getCurrSkinName, so a skin switch made on one thread is seen by
	 * lookups on another.
	 */
	public synchronized void switchSkinName(String newTheme) {
		mConfigSkinName = newTheme;
	}

	public void pauseLoadBitmap() {
	}

	public void resumeLoadBitmap() {
	}

	public Bitmap getCachedBitmap(String cacheKey) {

		return mImageLoader.getCachedBitmap(cacheKey);
	}

	public Bitmap get(Context context, int resourceId, String pressedMode) {
		if (mImageLoader == null) {
			return null;
		}
		if (resourceId == 0) {
			return null;
		}
		if (VUtil.isEmpty(pressedMode)) {
			return mImageLoader.get(context, resourceId);
		} else {

			// Uses the same key scheme as the skin lookup: resource 2131 with mode "pressed"
			// becomes "2131pressed". An empty mode uses the plain resource lookup.
			return mImageLoader.get(context, resourceId, resourceId + pressedMode);
		}
	}

	public Bitmap get(Context context, String requestUrl) {
		if (!VUtil.isEmpty(requestUrl) && mImageLoader != null)
			return mImageLoader.get(context, requestUrl);
		return null;
	}

	public Bitmap get(Context context, String requestUrl, int maxWidth, int maxHeight) {

		if (!VUtil.isEmpty(requestUrl) && mImageLoader != null) {
			return mImageLoader.get(context, requestUrl, maxWidth, maxHeight);
		}
		return null;
	}

	public Bitmap get(String requestUrl, int maxWidth, int maxHeight) {
		if (!VUtil.isEmpty(requestUrl) && mImageLoader != null) {
			return mImageLoader.get(requestUrl, maxWidth, maxHeight);
		}
		return null;
	}

	public ImageContainer get(View view, String requestUrl, String cacheKey, ImageListener imageListener) {
		return get(view, requestUrl, cacheKey, imageListener, 0, 0);
	}

	/**
	 * The view's tag under its own id holds the last container. If that container has the same
	 * size-aware key and its bitmap is not recycled, the listener is answered at once and nothing
	 * is reloaded. Otherwise the old request is cancelled first, so a reused view does not receive
	 * a stale image. Views whose id is not positive, or not a resource id (a tag key must be one),
	 * skip this tracking.
	 */
	public ImageContainer get(View view, String requestUrl, String cacheKey, ImageListener imageListener, int maxWidth,
			int maxHeight) {
		if (mImageLoader == null) {
			return null;
		}
		if (VUtil.isEmpty(cacheKey)) {
			return null;
		}
		// A remembered container must match this size-aware key, so the same cacheKey at different
		// bounds counts as a different image.
		String taskCacheKey = VUtil.getMemCachKey(cacheKey, maxWidth, maxHeight);
		int viewID = view.getId();
		if (viewID <= 0 || (viewID >>> 24) < 2) {
			return get(requestUrl, cacheKey, imageListener, maxWidth, maxHeight);
		}
		// The view id doubles as the tag key, so each view keeps at most one container through
		// this overload.
		ImageContainer container = (ImageContainer) view.getTag(viewID);

		if (container != null && !VUtil.isRecycled(container.mBitmap)
				&& taskCacheKey.equals(container.mTaskCacheKey)) {
			imageListener.onResponse(container, true);
			return container;
		}
		if (container != null) {
			container.cancelRequest();
		}

		container = mImageLoader.get(requestUrl, cacheKey, imageListener, maxWidth, maxHeight);
		view.setTag(viewID, container);
		return container;
	}

	/**
	 * 
	 * @param view
	 * @param requestUrl
	 * @param cacheKey
	 * @param imageListener
	 * @param maxWidth
	 * @param maxHeight
	 * @param tag
	 *            view tag的key为 viewID*(tag+1)
	 * @return
	 */
	public ImageContainer get(View view, String requestUrl, String cacheKey, ImageListener imageListener, int maxWidth,
			int maxHeight, int tag) {
		if (mImageLoader == null) {
			return null;
		}
		if (VUtil.isEmpty(cacheKey)) {
			return null;
		}
		String taskCacheKey = VUtil.getMemCachKey(cacheKey, maxWidth, maxHeight);
		int viewID = view.getId();
		if (viewID <= 0 || (viewID >>> 24) < 2) {
			return get(requestUrl, cacheKey, imageListener, maxWidth, maxHeight);
		}
		// Scales the tag key by tag+1 so one view can hold several containers: tag 0 keeps the id
		// itself, tag 1 doubles it, and tag 2 triples it.
		viewID = (viewID * (tag + 1));
		ImageContainer container = (ImageContainer) view.getTag(viewID);

		if (container != null && !VUtil.isRecycled(container.mBitmap) && taskCacheKey.equals(container.mTaskCacheKey)) {
			imageListener.onResponse(container, true);
			return container;
		}
		if (container != null) {
			container.cancelRequest();
		}

		// Unlike the six-argument overload, this one calls the loader with an extra true flag and
		// a fixed RGB_565 config.
		container = mImageLoader.get(requestUrl, cacheKey, true, imageListener, maxWidth, maxHeight, Bitmap.Config.RGB_565);
		view.setTag(viewID, container);
		return container;
	}

	@Deprecated
	public ImageContainer get(String requestUrl, String cacheKey, ImageListener imageListener) {
		return get(requestUrl, cacheKey, imageListener, 0, 0);
	}

	public ImageContainer get(String requestUrl, String cacheKey, ImageListener imageListener, Bitmap.Config config) {
		return get(requestUrl, cacheKey, imageListener, 0, 0, config);
	}

	public ImageContainer get(String requestUrl, String cacheKey, ImageListener imageListener, int maxWidth,
			int maxHeight) {
		// Defaults to RGB_565, which takes two bytes per pixel against four for ARGB_8888.
		return get(requestUrl, cacheKey, imageListener, maxWidth, maxHeight, Bitmap.Config.RGB_565);
	}

	/**
	 * An empty cacheKey is replaced by mCachePath plus the url-hash/size string from getCachePath.
	 */
	public ImageContainer get(String requestUrl, String cacheKey, ImageListener imageListener, int maxWidth,
			int maxHeight, Bitmap.Config config) {
		if (mImageLoader == null) {
			return null;
		}
		if (VUtil.isEmpty(cacheKey)) {
			cacheKey = mCachePath + this.getCachePath(requestUrl, maxWidth, maxHeight);
		}
		return mImageLoader.get(requestUrl, cacheKey, imageListener, maxWidth, maxHeight, config);
	}
}
