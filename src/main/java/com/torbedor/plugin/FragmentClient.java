/*
 * Shared map from page names to Fragment classes; clearCache empties it while holding the map's
 * own lock, so other code touching it concurrently must lock the same map.
 */
package com.torbedor.plugin;

import java.util.HashMap;

/**
 * 缓存页面名到 Fragment 类的映射，ClassLoader 变化时清空
 */
public class FragmentClient {
    public static final HashMap<String, Class<?>> sFragmentClasses = new HashMap<>();

    public static void clearCache() {
        synchronized (sFragmentClasses) {
            sFragmentClasses.clear();
        }
    }
}
