package app.dictionary.shared;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个插件 id 一个安装者，第一次取时创建
 */
public class PluginRegistry2 {
    public static final ConcurrentHashMap<String, PluginInstaller> sInstallers = new ConcurrentHashMap<>();

    public static PluginInstaller getInstaller(String pluginId) {
        PluginInstaller installer = sInstallers.get(pluginId);
        if (installer == null) {
            sInstallers.putIfAbsent(pluginId, new PluginInstaller(pluginId));
            installer = sInstallers.get(pluginId);
        }
        return installer;
    }
}
