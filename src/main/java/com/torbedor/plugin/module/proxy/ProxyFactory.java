/*
 * Keeps one cached Proxy per proxy class in a lazily created static concurrent map. createProxy
 * reuses the cached proxy only while it holds a binder. Otherwise it builds a new one through the
 * public no-argument constructor and replaces the entry. getProxy only reads the cache, and
 * removeProxy and clearProxy drop entries.
 */
package com.torbedor.plugin.module.proxy;

import com.torbedor.utils.LOG;

import java.util.concurrent.ConcurrentHashMap;

public class ProxyFactory {
    public static ConcurrentHashMap<Class<?>, Proxy> sCacheClzProxy;

    public static <T extends Proxy> void clearProxy() {
        if (sCacheClzProxy != null) {
            sCacheClzProxy.clear();
        }
    }

    /**
     * 子类Proxy的构造函数需要是public
     */
    public static synchronized <T extends Proxy> T createProxy(Class<T> clz) {
        if (sCacheClzProxy == null) {
            sCacheClzProxy = new ConcurrentHashMap<>();
        }
        Proxy cached = sCacheClzProxy.get(clz);
        // An unbound cached proxy is not reused, so every call made while its module is unbound
        // constructs another proxy, and each one registers its own binding listener.
        if (cached != null && cached.getBinder() != null) {
            return (T) cached;
        }
        try {
            T proxy = clz.getConstructor().newInstance();
            if (proxy != null) {
                sCacheClzProxy.put(clz, proxy);
                return proxy;
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return null;

    }

    public static <T extends Proxy> T getProxy(Class<T> clz) {
        if (sCacheClzProxy == null) {
            return null;
        }
        return (T) sCacheClzProxy.get(clz);
    }

    public static <T extends Proxy> void removeProxy(Class<T> clz) {
        if (sCacheClzProxy != null) {
            sCacheClzProxy.remove(clz);
        }
    }
}
