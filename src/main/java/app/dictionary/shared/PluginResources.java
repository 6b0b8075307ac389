/*
 * A Resources subclass built from the given AssetManager, metrics and configuration, adding no
 * behavior of its own.
 */
package app.dictionary.shared;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 宿主与已加载插件合并后的 Resources
 */
public class PluginResources extends Resources {
    public PluginResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }
}
