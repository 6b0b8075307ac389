/*
 * Holds a plugin's id, version, main class, key, supported apps and page-to-class map, and prints
 * them as ordered JSON.
 */
package meta;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件 plugin.meta 的内容
 */
public class LoadedDiffPlugin {
    public Double version;
    public String pluginId;
    public String mainClass;
    public String key;
    public List<String> supportedApps = new ArrayList<>();
    public Map<String, String> enter = new HashMap<>();

    public Double getVersion() {
        return version;
    }

    public List<String> getSupportedApps() {
        // Replaces a null list on demand, so toString never writes null for supportedApps.
        if (supportedApps == null) {
            supportedApps = new ArrayList<>();
        }
        return supportedApps;
    }

    /**
     * An empty page gives mainClass; an unknown page gives null.
     */
    public String getEnterClassName(String page) {
        // For example, "" or null gives mainClass, "detail" gives the class enter maps to detail,
        // and a page not in the map gives null.
        if (TextUtils.isEmpty(page)) {
            return mainClass;
        }
        return enter == null ? null : enter.get(page);
    }

    @Override
    public String toString() {
        // The true argument keeps the keys in insertion order in the output.
        JSONObject object = new JSONObject(true);
        object.put("pluginId", pluginId);
        object.put("version", version);
        object.put("mainClass", mainClass);
        object.put("key", key);
        object.put("supportedApps", getSupportedApps());
        object.put("enter", enter);
        return object.toJSONString();
    }
}
