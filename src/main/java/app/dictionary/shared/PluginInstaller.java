/*
 * Installs, updates, loads and removes one plugin, keeping its versioned package files in the
 * plugin directory. Each package is stored at a path named by the current time in milliseconds. It
 * is either copied from bundled assets (installFromAssets) or renamed from a downloaded zip
 * (update). Its meta is then read and checked, the version string is written as path info, and the
 * plugin is registered with PluginManager. The running and installing flags mark those two paths
 * so that cleanOldPlugins stays out of the way. loadClassAsync and checkAndLoad run on worker
 * threads and install from assets when needed.
 */
package app.dictionary.shared;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.torbedor.plugin.plugin.PluginClassLoader;
import com.torbedor.plugin.plugin.PluginManager;
import com.torbedor.plugin.plugin.PluginUtil;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.FILE;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.STR;
import com.torbedor.utils.Util;
import com.torbedor.utils.Zip;
import com.torbedor.utils.action.ActionManager;
import com.torbedor.utils.db.SPHelper;

import dalvik.system.DexFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.assets.AppAssets;
import zipcache.PluginZipCache;
import state.registry.ItemRegistry;
import meta.LoadedDiffPlugin;

public class PluginInstaller extends PluginBase {
    /**
     * Set only by installFromAssets, to the package path it copied.
     */
    public String apkPath;
    /**
     * Volatile so the broadcast posted by installFromAssets and other threads read the latest
     * value written by setMeta.
     */
    public volatile LoadedDiffPlugin meta;
    /**
     * Stays null when the dex preload is skipped (API 29 and up) or fails.
     */
    public DexFile dexFile;

    /**
     * True while update runs; cleanOldPlugins returns early while this or installing is set.
     */
    public boolean running = false;
    public boolean installing = false;
    /**
     * Guards checkAndLoad against starting a second check; every exit of the check thread clears
     * it.
     */
    public boolean checkStarted = false;

    public PluginInstaller(String pluginId) {
        super(pluginId);
    }

    /**
     * Returns null when the package has no non-empty assets/plugin.meta entry.
     */
    private LoadedDiffPlugin readMetaFromZip(String pluginId, String pluginVersion) {
        String content = Zip.unzipFileStringByRegForPlug(buildPluginPath(pluginId, pluginVersion), "assets/plugin.meta");
        if (!TextUtils.isEmpty(content)) {
            LOG.D("preMeta", "Get " + this.pluginId + "'s meta form json file successfully");
            return parseMeta(content);
        } else {
            LOG.D("preMeta", "Get " + this.pluginId + "'s meta form json file error, plugin.meta is null");
            return null;
        }
    }

    /**
     * On first launch (empty stored version preference), the registry's map is tried first; a
     * missing entry or any exception falls back to the package file. A non-null result also
     * replaces the inherited baseMeta.
     */
    private LoadedDiffPlugin loadMeta(String pluginId, String pluginVersion) {
        LoadedDiffPlugin meta;
        LOG.D("preMeta", "----------------------------------------------------------------------------");
        long startTime = SystemClock.elapsedRealtime();
        // On the first launch the meta may already be held in the registry
        if (TextUtils.isEmpty(SPHelper.getInstance().getString("iReader_version", ""))) {
            try {
                LOG.D("preMeta", "is first launch");
                meta = ItemRegistry.getInstance().getItems().get(this.pluginId);
                if (meta == null) {
                    LOG.D("preMeta", "Get " + this.pluginId + "'s meta form PluginSlottingHashMap is null");
                    meta = readMetaFromZip(pluginId, pluginVersion);
                } else {
                    LOG.D("preMeta", "Get " + this.pluginId + "'s meta form PluginSlottingHashMap successfully");
                }
            } catch (Exception e) {
                LOG.D("preMeta", "PluginSlottingHashMap get " + this.pluginId + " meta has exception" + e.getMessage());
                meta = readMetaFromZip(pluginId, pluginVersion);
            }
        } else {
            LOG.D("preMeta", "is not first launch");
            meta = readMetaFromZip(pluginId, pluginVersion);
        }
        if (meta != null) {
            baseMeta = meta;
        }
        LOG.D("preMeta", this.pluginId + " time use:" + (SystemClock.elapsedRealtime() - startTime));
        return meta;
    }

    /**
     * Unparseable input, including null or an empty string, yields 0. For example, "abc" gives 0
     * and "1700000000000" gives that number.
     */
    public static long parseVersion(String str) {
        long version = 0;
        try {
            version = Long.parseLong(str);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
        return version;
    }

    /**
     * Fails when the id or version is empty or the path info cannot be written, so callers abandon
     * the install.
     */
    private synchronized boolean recordPathInfo(String pluginVersion) {
        boolean result;
        if (STR.isEmpty(pluginId) || STR.isEmpty(pluginVersion) || !PluginUtil.writePathInfo(pluginId, pluginVersion)) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Deletes package files older than both the recorded and the running version, with their
     * unpacked directories and dex caches. It does nothing while nothing is installed or an
     * install or update is in progress.
     */
    public synchronized void cleanOldPlugins() {
        if (getInstalledMeta() == null || installing || running) {
            return;
        }
        String dirPath = PluginUtil.getPlugDir(pluginId);
        File dir = new File(dirPath);
        String localPathInfo = readPathInfo();
        // Path info holds the version string, which is a millisecond timestamp, so it is compared
        // numerically.
        long localVersion = parseVersion(localPathInfo);
        if (!TextUtils.isEmpty(localPathInfo)) {
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    String fileName = file.getName();

                    // Only .jar and .apk files count; "1000.apk" becomes "1000".
                    if(fileName.endsWith(".jar") || fileName.endsWith(".apk")){
                        fileName = fileName.substring(0,fileName.lastIndexOf("."));
                    } else{
                        continue;
                    }

                    String runningPathInfo = PluginManager.getLoadedDiffPluginPathinfo(pluginId);
                    // The recorded version (case-insensitive) and the currently loaded version are
                    // never deleted.
                    if (fileName.equalsIgnoreCase(localPathInfo) || fileName.equals(runningPathInfo)) {
                        continue;
                    }
                    long fileVersion = parseVersion(fileName);
                    long runningVersion = parseVersion(runningPathInfo);

                    // A file is kept if it is at least as new as either positive version. For
                    // example, with local 1000 and running 900, "800" is deleted and "950" is kept
                    // because 950 >= 900. Non-numeric names parse to 0 and are deleted unless
                    // matched above.
                    if ((runningVersion > 0 && fileVersion >= runningVersion) || (localVersion > 0 && fileVersion >= localVersion)) {
                        continue;
                    }

                    file.delete();
                    FILE.deleteDirectory(new File(file.getParent() + "/" + fileName));

                    File dexCacheFile = new File(PluginUtil.getDexCacheFilePath(pluginId, fileName));
                    if (dexCacheFile.exists()) {
                        dexCacheFile.delete();
                    }

                    // The dex cache may also exist under the path built with an empty plugin id,
                    // so both locations are cleared.
                    dexCacheFile = new File(PluginUtil.getDexCacheFilePath("", fileName));
                    if (dexCacheFile.exists()) {
                        dexCacheFile.delete();
                    }
                }
            }
        }
    }

    public String getApkPath(){
        return apkPath;
    }

    public LoadedDiffPlugin getCurrentMeta() {
        return meta;
    }

    public synchronized String readPathInfo() {
        return PluginUtil.getPathInfo(pluginId);
    }

    public DexFile getDexFile() {
        return dexFile;
    }

    /**
     * Returns true without copying when a default version is listed and the plugin is already
     * usable. Otherwise it copies "<pluginId>.apk" from assets to a fresh versioned path.
     * installing is cleared on every exit from the locked block.
     */
    public boolean installFromAssets() {
        boolean installed = false;
        LoadedDiffPlugin tempMeta;
        synchronized (this) {
            installing = true;
            Double defaultPluginVersion = PluginManager.getDefaultPlugin().get(pluginId);
            if (defaultPluginVersion == null || !isUsable(defaultPluginVersion.doubleValue(), false)) {
                PluginUtil.createDir(PluginUtil.getPlugDir(pluginId));
                String tempLoadedVersion = String.valueOf(System.currentTimeMillis());
                String runningPathInfo = PluginManager.getLoadedDiffPluginPathinfo(pluginId);
                // Avoids overwriting the loaded package when the timestamp collides: "1000"
                // becomes "10001" because the 1 is appended as text.
                if (tempLoadedVersion.equals(runningPathInfo)) {
                    tempLoadedVersion = tempLoadedVersion + 1;
                }
                String fullZipPath = buildPluginPath(pluginId, tempLoadedVersion);

                InputStream in = null;
                FileOutputStream fout = null;
                DexFile newDexFile = null;
                try {
                    AssetManager am = AppAssets.getAssets();
                    in = am.open(pluginId + ".apk");
                    FILE.createDirWithFile(fullZipPath);
                    fout = new FileOutputStream(fullZipPath, false);
                    byte[] buffer = new byte[2048];
                    int count = 0;
                    // Copies in 2048-byte chunks until read returns 0 or -1.
                    while ((count = in.read(buffer)) > 0) {
                        fout.write(buffer, 0, count);
                    }

                } catch (Exception e) {
                    LOG.E("log", e.getMessage());
                    installing = false;
                    return false;
                } finally {
                    Util.close(in);
                    Util.close(fout);
                }
                // The listed web plugin ids skip the CPU ABI check; any other package whose ABI
                // does not match is rejected.
                if (!"pluginwebdiff_ctbookdetail".equals(pluginId) && !"pluginwebdiff_movie".equals(pluginId) && !"pluginwebdiff_ctsearch".equals(pluginId) && !"pluginwebdiff_zxing".equals(pluginId) && !"pluginwebdiff_ctconfig".equals(pluginId) && !verifyAbi(tempLoadedVersion, PluginUtil.getCpuArchitecture())) {
                    installing = false;
                    return false;
                }
                // Below API 29 the dex is preloaded into the plugin's dex cache directory. A
                // failure is only logged and leaves newDexFile null.
                if (Build.VERSION.SDK_INT < 29) {
                    try {
                        newDexFile = DexFile.loadDex(fullZipPath, PluginClassLoader.generateOutputName(fullZipPath, PluginUtil.getDexCacheParentDirectPath(pluginId)), 0);
                    } catch (Exception e) {
                        LOG.E("00100_intall_asset_error", e.getMessage());
                    }
                }
                tempMeta = loadMeta(pluginId, tempLoadedVersion);
                // A package without readable meta is deleted so it cannot be picked up later.
                if (tempMeta == null) {
                    FILE.deleteFileSafe(new File(fullZipPath));
                    installing = false;
                    return false;
                }
                if (!recordPathInfo(tempLoadedVersion)) {
                    installing = false;
                    return false;
                }
                installing = false;
                installedVersion = tempLoadedVersion;
                PluginManager.addInstalledPlugin(pluginId, tempMeta, tempLoadedVersion);
                dexFile = newDexFile;
                apkPath = fullZipPath;
                installed = true;
            } else {
                installing = false;
                return true;
            }
        }
        // Runs after the lock is released; the broadcast is posted to the front of the current
        // handler's queue and reads the version from meta just set.
        setMeta(tempMeta);
        HandlerUtil.getCurrHandler().postAtFrontOfQueue(new Runnable() {
            public void run() {
                Intent intent = new Intent("action_plugin_install");
                intent.putExtra("pluginId", pluginId);
                intent.putExtra("pluginVersion", meta.getVersion());
                intent.putExtra("actionSuccess", true);
                ActionManager.sendBroadcast(intent);
            }
        });
        return installed;
    }

    /**
     * Runs on a new thread and posts every listener callback to the current handler. A listed
     * default version that is not usable triggers an asset install. An unlisted plugin that is not
     * usable at version 0 reports onInstallFailed. Otherwise, when isLoadable holds, the main
     * class is loaded through the registry context's class loader; a missing class reports
     * onClassNotFound and a non-loadable plugin reports onNotUsable.
     */
    public void loadClassAsync(final PluginRegistry registry, final LoadListener listener) {
        new Thread(new Runnable() {
            public void run() {

                HandlerUtil.getCurrHandler().post(new Runnable() {
                    public void run() {
                        listener.onStart();
                    }
                });
                Double pluginVersion = PluginManager.getDefaultPlugin().get(pluginId);
                if (pluginVersion != null) {
                    if (!isUsable(pluginVersion.doubleValue(), false)) {
                        // The install result is ignored; isLoadable below decides the outcome.
                        installFromAssets();
                    }
                } else if (!isUsable(0.0d, false)) {
                    if (listener != null) {
                        HandlerUtil.getCurrHandler().post(new Runnable() {
                            public void run() {
                                listener.onStop();
                                listener.onInstallFailed();
                            }
                        });
                    }
                    return;
                }
                if (isLoadable()) {
                    try {
                        final Class<?> pluginMainClass = registry.getContext().getClassLoader().loadClass(getMeta().mainClass);
                        if (listener != null) {
                            HandlerUtil.getCurrHandler().post(new Runnable() {
                                public void run() {
                                    listener.onLoaded(pluginMainClass);
                                }
                            });
                            return;
                        }
                        return;
                    } catch (ClassNotFoundException e) {
                        LOG.E("log", e.getMessage());
                        if (listener != null) {
                            HandlerUtil.getCurrHandler().post(new Runnable() {
                                public void run() {
                                    listener.onStop();
                                    listener.onClassNotFound();
                                }
                            });
                            return;
                        }
                        return;
                    }
                }
                if (listener != null) {
                    HandlerUtil.getCurrHandler().post(new Runnable() {
                        public void run() {
                            listener.onStop();
                            listener.onNotUsable();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Unlike loadClassAsync, this calls the listener directly on the worker thread. A plugin
     * already registered skips all checks and gets onLoaded(null).
     */
    public void checkAndLoad(final LoadListener listener) {
        if (!checkStarted) {
            checkStarted = true;
            new Thread(new Runnable() {
                public void run() {
                    if (!PluginRegistry.isRegistered(pluginId)) {
                        Double pluginVersion = PluginManager.getDefaultPlugin().get(pluginId);
                        if (pluginVersion != null) {
                            if (!isUsable(pluginVersion.doubleValue(), false)) {
                                installFromAssets();
                            }
                        } else if (!isUsable(0.0d, false)) {
                            if (listener != null) {
                                listener.onClassNotFound();
                            }
                            checkStarted = false;
                            return;
                        }
                        if (!isLoadable()) {
                            if (listener != null) {
                                listener.onNotUsable();
                            }
                            checkStarted = false;
                            return;
                        }
                    }
                    if (listener != null) {
                        listener.onLoaded(null);
                    }
                    checkStarted = false;
                }
            }).start();
        }
    }

    /**
     * Keeps the inherited baseMeta in step with meta so both getMeta paths agree.
     */
    public synchronized void setMeta(LoadedDiffPlugin meta) {
        this.meta = meta;
        baseMeta = meta;
    }

    @Override
    public synchronized boolean update() {
        running = true;
        PluginUtil.createDir(PluginUtil.getPlugDir(pluginId));
        String tempLoadedVersion = String.valueOf(System.currentTimeMillis());
        String runningPathInfo = PluginManager.getLoadedDiffPluginPathinfo(pluginId);
        if (tempLoadedVersion.equals(runningPathInfo)) {
            tempLoadedVersion = tempLoadedVersion + 1;
        }
        String fullZipPath = buildPluginPath(pluginId, tempLoadedVersion);
        // With no downloaded zip, stale cache entries for both the zip and its diff are dropped.
        // Non-web plugins then fall back to the bundled assets; the nested installFromAssets call
        // reuses this lock.
        if (!FILE.isExist(PluginUtil.getZipPath(pluginId))) {
            PluginZipCache.getInstance().remove(PluginUtil.getZipPath(pluginId), true);
            PluginZipCache.getInstance().remove(PluginUtil.getDiffZipPath(pluginId), true);
            if (!PluginUtil.isWebPlugin(pluginId)) {
                running = false;
                return installFromAssets();
            }
            running = false;
            return false;
        }
        boolean renameResult = renameZip(tempLoadedVersion, fullZipPath);
        // The cache is refreshed for both paths whether or not the rename succeeded.
        PluginZipCache.getInstance().refresh(PluginUtil.getZipPath(pluginId), true, false);
        PluginZipCache.getInstance().refresh(PluginUtil.getDiffZipPath(pluginId), true, false);

        if (!renameResult) {
            running = false;
            return false;
        }
        LoadedDiffPlugin tempMeta = loadMeta(pluginId, tempLoadedVersion);
        if (tempMeta == null) {
            FILE.deleteFileSafe(new File(fullZipPath));
            running = false;
            return false;
        }
        Double tempMetaVersion = tempMeta.getVersion();
        if (tempMetaVersion != null) {
            Double assetsPluginVersion = PluginManager.getDefaultPlugin().get(pluginId);
            double currentVersion = PluginManager.getPluginVersion(pluginId);
            // An update must be strictly newer than both the bundled default and the current
            // plugin version. For example, 3.0 is rejected when the assets hold 3.0.
            if ((assetsPluginVersion != null && tempMetaVersion <= assetsPluginVersion) || tempMetaVersion <= currentVersion) {
                running = false;
                return false;
            }
        }
        // For plugin ids starting with "pluginweb", a non-empty supported-apps list must contain
        // this application id. When the application id is a substring of the fixed id string, an
        // empty list is rejected as well.
        if (tempMeta.pluginId.startsWith("pluginweb") && (("com.examplevendor.reader com.sampledevice.reader".contains(APPUtil.APPLICATION_ID) && !tempMeta.getSupportedApps().contains(APPUtil.APPLICATION_ID)) || !(tempMeta.getSupportedApps().isEmpty() || tempMeta.getSupportedApps().contains(APPUtil.APPLICATION_ID)))) {
            FILE.deleteFileSafe(new File(fullZipPath));
            running = false;
            return false;
        } else if (!isCompatible(tempMeta)) {
            FILE.deleteFileSafe(new File(fullZipPath));
            running = false;
            return false;
        }
        if (!verifyAbi(tempLoadedVersion, PluginUtil.getCpuArchitecture())) {
            running = false;
            return false;
        }
        if (Build.VERSION.SDK_INT < 29) {
            try {
                // The preloaded DexFile is discarded here, unlike in installFromAssets, so dexFile
                // keeps its previous value.
                DexFile.loadDex(fullZipPath, PluginClassLoader.generateOutputName(fullZipPath, PluginUtil.getDexCacheParentDirectPath(pluginId)), 0);
            } catch (Exception e) {
                LOG.E("intall_web", e.getMessage());
            }
        }
        if (!recordPathInfo(tempLoadedVersion)) {
            running = false;
            return false;
        }
        installedVersion = tempLoadedVersion;

        PluginManager.addInstalledPlugin(pluginId, tempMeta, tempLoadedVersion);
        running = false;
        setMeta(tempMeta);
        return true;
    }

    @Override
    public boolean isUsable(double version, boolean compareDefault) {
        return (PluginManager.getInstalledPlugin().get(pluginId) != null) && super.isUsable(version, compareDefault);
    }

    @Override
    public boolean uninstall() {
        boolean result = false;
        try {
            PluginManager.unInstalledPlugin(pluginId);
            PluginUtil.deleteDirectory(new File(PluginUtil.getPlugDir(pluginId)));
            setMeta(null);
            result = true;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        } finally {
            PluginRegistry.unregister(pluginId);
        }
        return result;
    }

    @Override
    public synchronized LoadedDiffPlugin getMeta() {
        if(meta!= null){
            return meta;
        }
        return super.getMeta();
    }

    @Override
    public String readMetaFile(String fullZipPath) {
        return Zip.unzipFileStringByRegForPlug(getZipFile(fullZipPath), "assets/plugin.meta");
    }

    /**
     * Moves the downloaded zip from its fixed path to the versioned path; false if the rename
     * fails.
     */
    public boolean renameZip(String version, String fullZipPath) {
        return FILE.rename(PluginUtil.getZipPath(pluginId), fullZipPath);
    }
}
