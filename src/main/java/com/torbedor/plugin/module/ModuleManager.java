/*
 * Turns a plugin id into a running module on demand. bindModule returns the binder at once when
 * the module is cached. Otherwise it queues the listener, installs and loads the plugin through
 * the registered callback, instantiates the plugin's main class and attaches it. It then caches
 * the module and hands its binder to every queued listener. mModules and mListeners are each
 * guarded by their own lock. setPluginManagerCallback must be called before loading can happen;
 * without a callback, listeners just wait in the queue.
 */
package com.torbedor.plugin.module;

import com.torbedor.plugin.module.idriver.IBinder;
import com.torbedor.plugin.module.idriver.IModule;
import com.torbedor.plugin.plugin.PluginManager;
import com.torbedor.utils.LOG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import meta.LoadedDiffPlugin;

/**
 * 模块管理：按插件 id 安装、加载插件并实例化其模块，再把模块的 binder 交给绑定者
 */
public class ModuleManager {

    public interface PluginManagerCallback {
        void installAssetPlugin(String pluginId);

        void loadDiffPlugin(String pluginId);

        Class<?> loadClass(String className) throws ClassNotFoundException;
    }

    /**
     * Created eagerly and returned by instance().
     */
    public static final ModuleManager sInstance = new ModuleManager();

    /**
     * Written without a lock; bindModule reads it once into a local so the whole load uses one
     * callback.
     */
    public PluginManagerCallback mCallback;
    /**
     * Attached modules keyed by plugin id; this class only ever adds to it.
     */
    public final HashMap<String, IModule> mModules = new HashMap<>();
    /**
     * Listeners waiting for a module, keyed by plugin id; the whole list is removed when its
     * module is bound.
     */
    public final HashMap<String, List<IModuleListener>> mListeners = new HashMap<>();

    public static ModuleManager instance() {
        return sInstance;
    }

    public void setPluginManagerCallback(PluginManagerCallback callback) {
        mCallback = callback;
    }

    public boolean isModule(String id) {
        synchronized (mModules) {
            return mModules.containsKey(id);
        }
    }

    public IModule getModule(String id) {
        synchronized (mModules) {
            return mModules.get(id);
        }
    }

    public <T extends IBinder> void bindModule(String id, IModuleListener<T> listener) {
        IModule module = getModule(id);
        if (module != null) {
            // A cached module is bound at once on the caller's thread, without touching the plugin
            // callback.
            listener.onBinded((T) module.getBinder());
            return;
        }
        // The listener is queued before loading starts, so it can also be notified if another
        // thread finishes loading this id first.
        synchronized (mListeners) {
            List<IModuleListener> waiting = mListeners.get(id);
            if (waiting == null) {
                waiting = new ArrayList<>();
                mListeners.put(id, waiting);
            }
            waiting.add(listener);
        }
        PluginManagerCallback callback = mCallback;
        if (callback == null) {
            // Without a callback, the listener stays queued until a later bindModule for this id
            // loads the module.
            return;
        }
        try {
            // Asset install and diff load both run on every bind of an uncached id, including
            // concurrent binds of the same id.
            callback.installAssetPlugin(id);
            callback.loadDiffPlugin(id);
            // If the plugin didn't load, queued listeners stay queued, and no onUnbinded call is
            // made here.
            if (!PluginManager.isLoaded(id)) {
                return;
            }
            LoadedDiffPlugin meta = PluginManager.getLoadedDiffPlugin().get(id);
            // The loaded plugin's metadata names the module class, which is loaded through the
            // callback.
            Class<?> cls = callback.loadClass(meta.mainClass);
            // newInstance needs an accessible no-arg constructor; from this point on, any failure
            // is caught and only logged.
            module = (IModule) cls.newInstance();
            module.attach();
            synchronized (mModules) {
                mModules.put(id, module);
            }
            List<IModuleListener> toBind;
            synchronized (mListeners) {
                // The list is removed under the lock, so each queued listener is taken once and
                // notified outside the lock.
                toBind = mListeners.remove(id);
            }
            if (toBind != null) {
                for (IModuleListener waitingListener : toBind) {
                    waitingListener.onBinded(module.getBinder());
                }
            }
        } catch (Throwable e) {
            // Failures are logged together with the id, and queued listeners stay waiting.
            LOG.E("ModuleManager", id + " " + e.getMessage());
        }
    }
}
