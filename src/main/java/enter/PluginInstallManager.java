package enter;

import com.torbedor.plugin.plugin.PluginManager;

/**
 * 插件安装版本判断
 */
public class PluginInstallManager {
    public static final double LATEST_VERSION = -1;

    public static final PluginInstallManager sInstance = new PluginInstallManager();

    public static PluginInstallManager getInstance() {
        return sInstance;
    }

    /**
     * LATEST_VERSION: installed at least at the bundled default (any version if none); else at
     * least at the given version.
     */
    public boolean isInstalled(String pluginId, double version) {
        if (!PluginManager.isInstall(pluginId)) {
            return false;
        }
        double installed = PluginManager.getPluginVersion(pluginId);
        if (version == LATEST_VERSION) {
            Double defaultVersion = PluginManager.getDefaultPlugin().get(pluginId);
            return defaultVersion == null || installed >= defaultVersion;
        }
        return installed >= version;
    }
}
