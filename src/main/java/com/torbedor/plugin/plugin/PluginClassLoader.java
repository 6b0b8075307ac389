/*
 * Handles class loading for one plugin's dex file. The constructor only stores the paths and the
 * parent loader; the DexLoader is built by ensureInit on the first loadClassByself call. Lookups
 * use only the plugin's own dex: first a class this loader already defined, then findClass. They
 * skip the parent-first delegation that loadClass would do. generateOutputName derives the
 * optimized dex file name for an apk.
 */
package com.torbedor.plugin.plugin;

import com.torbedor.utils.LOG;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * 单个插件的类加载器，第一次使用时才打开 dex
 */
public class PluginClassLoader {
    public String mPluginId;
    public String mApkPath;
    public String mDexDir;
    public String mLibDir;
    public String mPathInfo;
    public ClassLoader mParent;
    /**
     * Volatile, so a loader published by the synchronized ensureInit is visible to the
     * unsynchronized read in loadClassByself.
     */
    public volatile DexLoader mDexLoader;

    public PluginClassLoader(String pluginId, String apkPath, String dexDir, String libDir, String pathInfo,
                             ClassLoader parent) {
        mPluginId = pluginId;
        mApkPath = apkPath;
        mDexDir = dexDir;
        mLibDir = libDir;
        mPathInfo = pathInfo;
        mParent = parent;
    }

    public String getPluginId() {
        return mPluginId;
    }

    /**
     * Synchronized so the dex is opened at most once per instance; a failed attempt leaves the
     * field null, and the next call tries again.
     */
    public synchronized void ensureInit() {
        if (mDexLoader != null) {
            return;
        }
        try {
            mDexLoader = new DexLoader(mApkPath, mDexDir, mLibDir, mParent);
        } catch (Throwable e) {
            // Failures are only logged; loadClassByself then turns the null loader into a
            // ClassNotFoundException.
            LOG.E("PluginClassLoader", mPluginId + " " + e.getMessage());
        }
    }

    public Class<?> loadClassByself(String className) throws ClassNotFoundException {
        ensureInit();
        // Read once into a local, so the checks below all use the same value.
        DexLoader loader = mDexLoader;
        if (loader == null) {
            throw new ClassNotFoundException(className + " in " + mPluginId);
        }
        // Checking already-defined classes first avoids defining a class twice in one loader,
        // which the runtime rejects with LinkageError.
        Class<?> clazz = loader.findLoaded(className);
        if (clazz == null) {
            // findClass searches this plugin's dex path and throws ClassNotFoundException when the
            // class isn't there.
            clazz = loader.findClass(className);
        }
        return clazz;
    }

    /**
     * dexDir + apk name without .apk/.jar + ".dex"
     */
    public static String generateOutputName(String apk, String dexDir) {
        // E.g. apk "/x/reader.apk" with dexDir "/d/" gives "/d/reader.dex". dexDir is used exactly
        // as given, so it needs its trailing separator, and other extensions are kept: "a.zip"
        // gives "a.zip.dex".
        String name = new File(apk).getName();
        if (name.endsWith(".apk") || name.endsWith(".jar")) {
            name = name.substring(0, name.length() - 4);
        }
        return dexDir + name + ".dex";
    }

    public static class DexLoader extends DexClassLoader {
        public DexLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
            super(dexPath, optimizedDirectory, librarySearchPath, parent);
        }

        /**
         * Makes the protected findLoadedClass callable from PluginClassLoader.
         */
        public Class<?> findLoaded(String className) {
            return findLoadedClass(className);
        }

        @Override
        public Class<?> findClass(String className) throws ClassNotFoundException {
            return super.findClass(className);
        }
    }
}
