/*
 * Builds fake plugin packages and manages the plugin statics between tests. meta writes the
 * plugin.meta JSON and pack wraps it in a zip with optional extra entries. write and
 * addAssetPlugin put those bytes where the installers look for them. awaitPool waits for start-up
 * work on ThreadPool, and reset clears the PluginManager, ProxyFactory and PluginRegistry statics
 * as well as the inside plugin directory.
 */
package com.torbedor.plugin.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.AssetManager;
import android.os.Looper;

import com.torbedor.plugin.module.proxy.ProxyFactory;
import com.torbedor.utils.threadpool.ThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.dictionary.shared.PluginRegistry;
import app.lifecycle.FinishNotifier;
import app.util.ReflectionUtil;

/**
 * Test plugin packages (a zip holding assets/plugin.meta, handed in as an asset, a downloaded zip or an
 * installed APK) and the start-up drain.
 */
public class TestPlugins {

    /**
     * apps is pasted into the supportedApps array as raw JSON, so each entry must bring its own
     * quotes, for example "\"com.other.app\"". The version is written from a double, so meta(id,
     * 120) produces "version":120.0. The key equals the id, and enter maps Page to test.Page.
     */
    public static String meta(String id, double version, String apps) {
        return "{\"pluginId\":\"" + id + "\",\"version\":" + version + ",\"mainClass\":\"test.Main\",\"key\":\"" + id
                + "\",\"supportedApps\":[" + apps + "],\"enter\":{\"Page\":\"test.Page\"}}";
    }

    /**
     * Uses the default supported app id.
     */
    public static String meta(String id, double version) {
        return meta(id, version, "\"com.vellelor.cata.bbks\"");
    }

    /** A zip holding assets/plugin.meta (and the given extra entries, name then text). */
    public static byte[] pack(String meta, String... extra) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/plugin.meta"));
            zip.write(meta.getBytes(StandardCharsets.UTF_8));
            // Takes extra two at a time as name and text; because of the i + 1 < length test, a
            // trailing name with no text is ignored.
            for (int i = 0; i + 1 < extra.length; i += 2) {
                zip.putNextEntry(new ZipEntry(extra[i]));
                zip.write(extra[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    public static void write(String path, byte[] data) throws Exception {
        // Creates any missing parent directories first; a path with no parent directory would
        // throw here.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }

    /** Serves the package as asset "<id>.apk" through a carrier zip added to the app's AssetManager. */
    public static void addAssetPlugin(Application app, String id, byte[] pkg) throws Exception {
        // nanoTime in the file name gives each call a new carrier file, so adding the same id
        // twice does not reuse an earlier zip.
        File carrier = new File(app.getCacheDir(), "carrier_" + id + "_" + System.nanoTime() + ".zip");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/" + id + ".apk"));
            zip.write(pkg);
        }
        write(carrier.getPath(), bytes.toByteArray());
        // addAssetPath is hidden from the public SDK, so it is called by reflection. After this,
        // the carrier's assets/ entries are served through the app's AssetManager.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(app.getAssets(), carrier.getPath());
    }

    /** Waits for the start-up loop on the pool to end. */
    public static void awaitPool() throws Exception {
        // At most 400 rounds with 25 ms sleeps, so about ten seconds before it gives up without
        // failing.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // If the pool is a ThreadPoolExecutor, it is done when no task is active and the queue
            // is empty; otherwise the FinishNotifier flag decides.
            if (ThreadPool.mExecutorService instanceof ThreadPoolExecutor) {
                ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPool.mExecutorService;
                if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
                    break;
                }
            } else if (FinishNotifier.finished) {
                break;
            }
            Thread.sleep(25);
        }
        // A last idle runs callbacks the pool posted just before it went idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drains the start-up and forgets every plugin state kept in statics. */
    public static void reset() throws Exception {
        // Drains first, so no start-up task can rewrite the statics after they are cleared.
        awaitPool();
        PluginManager.installedPlugins = null;
        PluginManager.loadedDiffPlugins = null;
        PluginManager.loadedPathInfos = null;
        PluginManager.isIniteInstallPlugins = false;
        ProxyFactory.clearProxy();
        PluginRegistry.sInstallers.clear();
        // Deletes and recreates the inside plugin directory, leaving it empty.
        deleteAll(new File(ReflectionUtil.getInsidePluginDir()));
        new File(ReflectionUtil.getInsidePluginDir()).mkdirs();
    }

    public static void deleteAll(File file) {
        // listFiles returns null for plain files and unreadable directories, so those are deleted
        // directly. Children go first because a non-empty directory cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    public static Map<String, ?> installed() {
        return PluginManager.getInstalledPlugin();
    }
}
