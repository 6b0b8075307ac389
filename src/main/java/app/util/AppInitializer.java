/*
 * Stores the early application context and reads the installed-plugin list file into a map from
 * plugin id to parsed metadata. Each entry's meta text is parsed by that plugin's installer from
 * PluginRegistry, which creates the installer if it does not exist yet.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.plugin.plugin.PluginManager;
import com.torbedor.utils.LOG;
import com.torbedor.utils.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.dictionary.shared.PluginRegistry;
import meta.LoadedDiffPlugin;

/**
 * 应用启动早期的初始化与已安装插件列表的读取
 */
public class AppInitializer {

    public static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * Reads installedlist.plugin: [{"id":…,"meta":"<meta JSON>"}]. No file gives an empty map; bad
     * entries are left out. Never null and holds no null value.
     */
    public static Map<String, LoadedDiffPlugin> loadPluginMap(Context context) {
        Map<String, LoadedDiffPlugin> map = new HashMap<>();
        try {
            String path = PluginManager.getInstalledListPath();
            // A missing or empty file gives an empty map rather than an error.
            if (!new File(path).exists()) {
                return map;
            }
            String text = Util.readString(path);
            if (TextUtils.isEmpty(text)) {
                return map;
            }
            // If the top level is not a JSON array, the outer catch returns the map as filled so
            // far.
            JSONArray array = JSONArray.parseArray(text);
            for (int i = 0; i < array.size(); i++) {
                // Each entry has its own try, so one bad entry is skipped without losing the rest.
                try {
                    JSONObject object = array.getJSONObject(i);
                    String id = object.getString(PluginManager.PLUGIN_ID);
                    if (TextUtils.isEmpty(id)) {
                        continue;
                    }
                    // Side effect: reading the list registers an installer in PluginRegistry for
                    // every listed id.
                    LoadedDiffPlugin meta = PluginRegistry.getInstaller(id).parseMeta(object.getString("meta"));
                    if (meta != null) {
                        // A duplicate id keeps the later entry.
                        map.put(id, meta);
                    }
                } catch (Exception e) {
                    LOG.E("log", e.getMessage());
                }
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return map;
    }
}
