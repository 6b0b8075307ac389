package app.dictionary.shared;

import android.content.Context;

import com.torbedor.utils.ContextUtils;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 正在运行的插件 id 集合
 */
public class PluginRegistry {
    public static final Set<String> sRunning = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static boolean isRegistered(String pluginId) {
        return sRunning.contains(pluginId);
    }

    public static void unregister(String pluginId) {
        sRunning.remove(pluginId);
    }

    public Context getContext() {
        return ContextUtils.getContext();
    }
}
