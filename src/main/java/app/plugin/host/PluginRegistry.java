/*
 * Keeps one lazily created shared instance that exposes a public plugin list and host; getInstance
 * creates it on the first call.
 */
package app.plugin.host;

import java.util.List;

import settings.PluginSettings;

public class PluginRegistry {
    public static PluginRegistry instance;
    public List<PluginInfo> plugins;
    public PluginHost host;

    public static PluginRegistry getInstance() {
        if (instance == null) {
            instance = new PluginRegistry();
        }
        return instance;
    }

    public PluginSettings getPlugin(String id) {
        return null;
    }

    public void unloadPlugin(String id) {
    }
}
