/*
 * Static holders for a plugin's ClassLoader and Resources. Each setter stores its value and then,
 * if a bridge is set, forwards it to the bridge. Values set before setResourceBridge stay only in
 * these fields and are not replayed to a later bridge. Asset lookups go to the bridge when one
 * exists, and to the application context otherwise.
 */
package app.assets;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.torbedor.utils.ContextUtils;

/**
 * 插件加载后的 ClassLoader 与 Resources 的静态中转，经 ResourceBridgeCallback 交给 Application
 */
public class AppAssets {

    public interface ResourceBridgeCallback {
        void onResourcesSet(Resources resources);

        AssetManager getAssets();

        void onPluginClassLoaderSet(ClassLoader classLoader);

        void onPluginResourcesSet(Resources resources);

        Resources getSharedResources();

        Resources getPluginResources();

        ClassLoader getPluginClassLoader();
    }

    /**
     * Volatile because these are written and read from different threads without a lock; each
     * write becomes visible to later reads.
     */
    public static volatile ResourceBridgeCallback sBridge;
    public static volatile ClassLoader sClassLoader;
    public static volatile Resources sResources;
    public static volatile Resources sBaseResources;

    public static void setResourceBridge(ResourceBridgeCallback bridge) {
        sBridge = bridge;
    }

    public static void setClassLoader(ClassLoader classLoader) {
        sClassLoader = classLoader;
        if (sBridge != null) {
            sBridge.onPluginClassLoaderSet(classLoader);
        }
    }

    public static ClassLoader getClassLoader() {
        return sClassLoader;
    }

    public static void setResources(Resources resources) {
        sResources = resources;
        if (sBridge != null) {
            sBridge.onResourcesSet(resources);
        }
    }

    /**
     * Base resources are forwarded to the bridge's onPluginResourcesSet, not to onResourcesSet.
     */
    public static void setBaseResources(Resources resources) {
        sBaseResources = resources;
        if (sBridge != null) {
            sBridge.onPluginResourcesSet(resources);
        }
    }

    public static AssetManager getAssets() {
        if (sBridge != null) {
            return sBridge.getAssets();
        }
        // Used only while no bridge is set.
        return ContextUtils.getContext().getAssets();
    }
}
