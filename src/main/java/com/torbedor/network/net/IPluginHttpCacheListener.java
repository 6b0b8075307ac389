/*
 * Generic cache check taking the cached string plus any extra arguments and returning a boolean.
 */
package com.torbedor.network.net;

public interface IPluginHttpCacheListener {
	<T> boolean isCacheAvailable(String cache, Object... paramArgs);
}
