/*
 * Wraps a Throwable as a checked exception whose mCacheKey starts empty.
 */
package com.torbedor.utils.cache;

/***
 * 图片加载错误，mCacheKey 为对应的缓存键
 */
public class ErrorVolley extends Exception {
	public String mCacheKey = "";

	public ErrorVolley(Throwable e) {
		super(e);
	}
}
