/*
 * Process-wide concurrent maps: the set of plugin ids that count as running, and one lazily
 * created installer per plugin id.
 */
package app.dictionary.shared;

import android.content.Context;

import com.torbedor.utils.ContextUtils;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 正在运行的插件 id 集合，与每个插件 id 的安装者
 */
public class PluginRegistry {
    public static final Set<String> sRunning = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    public static final ConcurrentHashMap<String, PluginInstaller> sInstallers = new ConcurrentHashMap<>();

    public static boolean isRegistered(String pluginId) {
        return sRunning.contains(pluginId);
    }

    public static void unregister(String pluginId) {
        sRunning.remove(pluginId);
    }

    /**
     * 每个插件 id 一个安装者，第一次取时创建
     */
    public static PluginInstaller getInstaller(String pluginId) {
        PluginInstaller installer = sInstallers.get(pluginId);
        if (installer == null) {
            // putIfAbsent and a second read make concurrent callers all get the same instance; an
            // installer built by a thread that lost the race is dropped.
            sInstallers.putIfAbsent(pluginId, new PluginInstaller(pluginId));
            installer = sInstallers.get(pluginId);
        }
        return installer;
    }

    public Context getContext() {
        return ContextUtils.getContext();
    }
}
