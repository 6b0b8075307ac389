/*
 * Base for per-plugin installers. getMeta supplies metadata from either an explicit baseMeta or
 * PluginManager's installed map, and the usability and loadability checks read it together with
 * whether the plugin APK file exists. parseMeta turns meta JSON into a LoadedDiffPlugin. verifyAbi
 * extracts the native libraries that match the CPU. Subclasses supply update, uninstall and
 * reading of the meta file.
 */
package app.dictionary.shared;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.plugin.plugin.PluginManager;
import com.torbedor.plugin.plugin.PluginUtil;
import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;
import com.torbedor.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import meta.LoadedDiffPlugin;

/**
 * 插件安装者的基类：路径、meta 解析、可用性与 so 校验
 */
public abstract class PluginBase {
    public String pluginId;
    /**
     * When set, getMeta returns this instead of the installed entry, so every check below uses it.
     */
    public LoadedDiffPlugin baseMeta;
    public String installedVersion;

    public PluginBase(String pluginId) {
        this.pluginId = pluginId;
    }

    /**
     * verifyAbi opens the APK through this versioned path, while isUsable and isValid check
     * PluginUtil's path that takes no version.
     */
    public String buildPluginPath(String id, String ver) {
        return PluginUtil.getAPKPath(id, ver);
    }

    /**
     * Null when the text is no JSON object or has no numeric version.
     */
    public LoadedDiffPlugin parseMeta(String content) {
        try {
            JSONObject object = JSON.parseObject(content);
            // The version must be a JSON number: {"version":"2"} gives null, while {"version":2}
            // is accepted.
            if (object == null || !(object.get("version") instanceof Number)) {
                return null;
            }
            LoadedDiffPlugin meta = new LoadedDiffPlugin();
            meta.version = object.getDouble("version");
            meta.pluginId = object.getString("pluginId");
            meta.mainClass = object.getString("mainClass");
            meta.key = object.getString("key");
            // A missing or empty key falls back to pluginId; e.g. {"version":3,"pluginId":"pdf"}
            // gets key "pdf".
            if (TextUtils.isEmpty(meta.key)) {
                meta.key = meta.pluginId;
            }
            // Both optional sections are appended to the meta's own collections; when absent, the
            // collections keep whatever the constructor gave them.
            JSONArray apps = object.getJSONArray("supportedApps");
            if (apps != null) {
                for (int i = 0; i < apps.size(); i++) {
                    meta.supportedApps.add(apps.getString(i));
                }
            }
            JSONObject enter = object.getJSONObject("enter");
            if (enter != null) {
                for (String page : enter.keySet()) {
                    meta.enter.put(page, enter.getString(page));
                }
            }
            return meta;
        } catch (Exception e) {
            // Malformed JSON or any other failure also gives null, the same as a missing version.
            LOG.E("log", e.getMessage());
            return null;
        }
    }

    public LoadedDiffPlugin getMeta() {
        if (baseMeta != null) {
            return baseMeta;
        }
        return getInstalledMeta();
    }

    public LoadedDiffPlugin getInstalledMeta() {
        return PluginManager.getInstalledPlugin().get(pluginId);
    }

    public boolean isUsable(double version, boolean compareDefault) {
        // The check runs in order: meta present with a version, at least the requested version,
        // optionally at least the default version, then the APK exists. E.g. meta 2.0, requested
        // 1.5 and default 2.5 gives false only when compareDefault is true.
        LoadedDiffPlugin meta = getMeta();
        if (meta == null || meta.getVersion() == null || meta.getVersion() < version) {
            return false;
        }
        Double defaultVersion = PluginManager.getDefaultPlugin().get(pluginId);
        if (compareDefault && defaultVersion != null && meta.getVersion() < defaultVersion) {
            return false;
        }
        return FILE.isExist(PluginUtil.getAPKPath(pluginId));
    }

    public boolean isValid() {
        return FILE.isExist(PluginUtil.getAPKPath(pluginId));
    }

    public boolean isLoadable() {
        // Needs the file and any meta at all; no version is compared.
        return isValid() && getMeta() != null;
    }

    /**
     * Copies the APK's lib/<abi>/*.so to the plugin's lib folder; false only when lib/ holds none
     * for this abi or a copy fails.
     */
    public boolean verifyAbi(String ver, int cpuArch) {
        // On arm64 only arm64-v8a is tried; otherwise armeabi-v7a is tried first, then armeabi.
        String[] abis = cpuArch == PluginUtil.CPU_V8A ? new String[]{"arm64-v8a"} : new String[]{"armeabi-v7a", "armeabi"};
        ZipFile zip = null;
        try {
            zip = new ZipFile(buildPluginPath(pluginId, ver));
            boolean hasLib = false;
            for (String abi : abis) {
                boolean copied = false;
                String prefix = "lib/" + abi + "/";
                // The zip entries are scanned once per abi, and hasLib records whether any entry
                // at all lies under lib/.
                for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
                    ZipEntry entry = en.nextElement();
                    String name = entry.getName();
                    if (name.startsWith("lib/")) {
                        hasLib = true;
                    }
                    // Only .so files directly under the abi folder are copied;
                    // lib/armeabi/x/libfoo.so is skipped because a slash follows the prefix.
                    if (entry.isDirectory() || !name.startsWith(prefix) || !name.endsWith(".so") || name.indexOf('/', prefix.length()) >= 0) {
                        continue;
                    }
                    // Files land flat in the plugin's lib folder for this version, keeping their
                    // file names.
                    String dst = PluginUtil.getLibFileInside(pluginId, ver) + "/" + name.substring(prefix.length());
                    FILE.createDirWithFile(dst);
                    InputStream in = null;
                    FileOutputStream out = null;
                    try {
                        in = zip.getInputStream(entry);
                        out = new FileOutputStream(dst);
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) > 0) {
                            out.write(buffer, 0, count);
                        }
                    } finally {
                        Util.close(in);
                        Util.close(out);
                    }
                    copied = true;
                }
                // The first abi with at least one copied file ends the search, so armeabi is not
                // copied when armeabi-v7a had files.
                if (copied) {
                    return true;
                }
            }
            // When no abi matched: true if the APK has no lib/ entries at all, false if it has
            // libraries only for other abis, e.g. only lib/x86/.
            return !hasLib;
        } catch (Exception e) {
            // An open or copy failure gives false; files copied before the failure stay on disk.
            LOG.E("log", e.getMessage());
            return false;
        } finally {
            Util.close(zip);
        }
    }

    public boolean isCompatible(LoadedDiffPlugin meta) {
        // Only the plugin id is matched; versions are not compared.
        return meta != null && pluginId.equals(meta.pluginId);
    }

    public String getZipFile(String path) {
        return path;
    }

    public abstract boolean update();

    public abstract boolean uninstall();

    public abstract String readMetaFile(String fullZipPath);
}
