/*
 * A PathClassLoader with an empty path that delegates each load to its parent first and then to
 * the plugin loaders it holds, so classes in one plugin can resolve classes from another. The
 * plugin loaders live in a growable array paired with a separate count. addClassLoader and
 * addAPKPath append to it, getPluginClassLoader finds a loader by plugin id, and removePlugin
 * closes the gap left by a removed loader.
 */
package com.torbedor.plugin.plugin;

import android.text.TextUtils;

import com.torbedor.utils.APPUtil;
import com.torbedor.utils.LOG;

import dalvik.system.PathClassLoader;

/**
 * IreaderClassLoader继承标准类库加载器，标准接库加载加载类实际都是去加载插件本身
 */
public class IreaderClassLoader extends PathClassLoader {

    /**
     * The array starts with 20 slots and grows by 6 once full; for example, adding the 21st loader
     * copies the array into 26 slots.
     */
    public static final int ARRAY_INITIAL_CAPACITY = 20;
    public static final int ARRAY_CAPACITY_INCREMENT = 6;

    /**
     * 管理插件加载器的集合
     */
    public PluginClassLoader[] mClassLoader = null;
    /**
     * 当前集合中已经有多少个插件加载器
     */
    public int mClassLoaderCount = 0;

    public IreaderClassLoader(ClassLoader parent) {
        // The empty dex path gives this loader no classes of its own; the overridden loadClass
        // never looks in it.
        super("", parent);
    }

    public void addClassLoader(PluginClassLoader pluginClassLoader) {
        if (mClassLoader == null) {
            mClassLoader = new PluginClassLoader[ARRAY_INITIAL_CAPACITY];
        } else {
            // currentCapacity是当前容量
            int currentCapacity = mClassLoader.length;
            if (mClassLoaderCount == currentCapacity) {
                PluginClassLoader[] grown = new PluginClassLoader[currentCapacity + ARRAY_CAPACITY_INCREMENT];
                System.arraycopy(mClassLoader, 0, grown, 0, currentCapacity);
                mClassLoader = grown;
            }
        }
        mClassLoader[mClassLoaderCount++] = pluginClassLoader;
    }

    /**
     * 根据插件ID获取插件加载器
     */
    public PluginClassLoader getPluginClassLoader(String id) {
        if (mClassLoader != null) {
            // Scans the whole array from its end instead of stopping at the count, skipping null
            // slots, so the most recently added loader with a matching id wins; id must be
            // non-null.
            for (int i = mClassLoader.length - 1; i >= 0; i--) {
                if (i < mClassLoader.length && mClassLoader[i] != null
                        && id.equals(mClassLoader[i].getPluginId())) {
                    return mClassLoader[i];
                }
            }
        }
        return null;
    }

    /**
     * 加载类时，先由父ClassLoader加载，找不到时再由各插件加载器加载
     */
    @Override
    public Class<?> loadClass(String className, boolean resolve)
            throws ClassNotFoundException {
        //应用onCreate之前不加载本应用的R类
        if (!APPUtil.mCalledOnCreate && className.endsWith(".R") &&
                (className.startsWith("com.torbedor") || className.startsWith("com.vellelor"))) {
            // Before APPUtil.mCalledOnCreate is set, R classes under these two package prefixes
            // are refused without asking the parent or any plugin.
            throw new ClassNotFoundException(className + " in loader ");
        }
        Class<?> clazz = null;
        try {
            clazz = getParent().loadClass(className);
        } catch (ClassNotFoundException e) {
            // ignore
        }
        if (null != clazz) {
            return clazz;
        }

        // 这些系统包的类只从父ClassLoader加载
        if (className.startsWith("android.webkit.") ||
                className.startsWith("android.widget.") ||
                className.startsWith("android.app.")) {
            throw new ClassNotFoundException(className + " in loader ");
        }
        //加载所有的类时，需要所有的插件加载器都尝试加载，本插件的类只能在插件加载器中加载，所以需要所有的插件交叉加载
        if (null != mClassLoader) {
            // Plugins are tried in insertion order up to the count. The first loadClassByself that
            // returns a class wins, and a miss in one plugin is logged before trying the next.
            for (int i = 0; i < mClassLoaderCount; i++) {
                if (null != mClassLoader[i]) {
                    PluginClassLoader remoteClassLoader = mClassLoader[i];
                    try {
                        clazz = remoteClassLoader.loadClassByself(className);
                        if (null != clazz) {
                            return clazz;
                        }
                    } catch (ClassNotFoundException e) {
                        LOG.E("111", e.getMessage());
                    }
                }
            }
        }
        throw new ClassNotFoundException(className + " in loader " + this);
    }

    /**
     * Uses the same growth as addClassLoader but builds the PluginClassLoader itself, giving it
     * the plugin's dex cache directory and this loader's parent, not this loader, as its parent.
     */
    public void addAPKPath(String pluginId, String apkPath, String libDir, String pathInfo) {
        if (mClassLoader == null) {
            mClassLoader = new PluginClassLoader[ARRAY_INITIAL_CAPACITY];
        } else {
            int currentCapacity = mClassLoader.length;
            if (mClassLoaderCount == currentCapacity) {
                PluginClassLoader[] grown = new PluginClassLoader[currentCapacity + ARRAY_CAPACITY_INCREMENT];
                System.arraycopy(mClassLoader, 0, grown, 0, currentCapacity);
                mClassLoader = grown;
            }
        }
        PluginClassLoader loader = new PluginClassLoader(pluginId, apkPath,
                PluginUtil.getDexCacheParentDirectPath(pluginId), libDir, pathInfo, this.getParent());
        mClassLoader[mClassLoaderCount++] = loader;
    }

    public int getClassLoaderCount() {
        return mClassLoaderCount;
    }

    public PluginClassLoader[] getClassLoaders() {
        return mClassLoader;
    }

    /**
     * APK插件卸载时将其从类加载器中拿走
     *
     * @param pluginId 插件id
     */
    public void removePlugin(String pluginId) {
        if (null != mClassLoader && !TextUtils.isEmpty(pluginId)) {
            for (int i = 0; i < mClassLoaderCount; i++) {
                if (pluginId.equals(mClassLoader[i].getPluginId())) {
                    if (i != mClassLoaderCount - 1) {
                        // Only the first match is removed, and later loaders shift down so their
                        // order is kept; for example, removing index 1 of 4 moves indexes 2 and 3
                        // to 1 and 2.
                        int numMoved = mClassLoaderCount - 1 - i;
                        System.arraycopy(mClassLoader, i + 1, mClassLoader, i, numMoved);
                    }
                    --mClassLoaderCount;
                    // The freed last slot is nulled so the array stops holding the removed loader,
                    // and full-length scans skip it.
                    mClassLoader[mClassLoaderCount] = null;
                    break;
                }
            }
        }
    }
}
