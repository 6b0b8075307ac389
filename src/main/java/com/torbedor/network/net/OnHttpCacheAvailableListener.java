package com.torbedor.network.net;

/**
 * http 缓存接口
 */
public interface OnHttpCacheAvailableListener {
	/**
	 * 判断当前缓存是否可用
	 * @return true则有效，false则无效
	 */
	boolean isCacheAvailable(String cache);
}
