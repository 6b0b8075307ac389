/*
 * Extends ImageLoader to answer system memory callbacks: low memory clears the memory cache, trim
 * requests pass their level to the cache, and configuration changes are ignored.
 */
package com.torbedor.utils.cache;

import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ExtendImageLoader extends ImageLoader implements ComponentCallbacks2 {

	public ExtendImageLoader(MemoryCache memoryCache) {
		super(memoryCache);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onLowMemory() {
		// When mCache is null, both memory callbacks do nothing.
		if (mCache != null) {
			mCache.clearMemory();
		}
	}

	@Override
	public void onTrimMemory(int level) {
		if (mCache != null) {
			mCache.trimMemory(level);
		}
	}

}
