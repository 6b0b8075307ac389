/*
 * Exercises PluginManager and the PluginRegistry installers through a plugin's whole life:
 * start-up with nothing installed, install from assets, load, unload, uninstall, update from a
 * downloaded zip, and rebuilding the installed list from disk. Packages come from TestPlugins as
 * zips holding assets/plugin.meta. Much of the state lives in statics, so each test waits for the
 * start-up pool and TestPlugins.reset clears those statics and the inside plugin directory
 * afterwards. Tests that simulate a restart null installedPlugins and clear the installer cache by
 * hand, so the next call rereads everything from disk.
 */
package com.torbedor.plugin.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.torbedor.utils.Util;
import com.torbedor.utils.action.ActionManager;
import com.torbedor.utils.idea.ActionObservable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.assets.AppAssets;
import app.dictionary.shared.PluginInstaller;
import app.dictionary.shared.PluginRegistry;
import app.dictionary.shared.PluginResources;
import app.lifecycle.FinishNotifier;
import app.util.ReflectionUtil;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    static final String ID = "pluginwebdiff_test";

    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestPlugins.awaitPool();
    }

    @After
    public void tearDown() throws Exception {
        TestPlugins.reset();
    }

    @Test
    public void startUp_withNoPlugin_drainsAndKeepsBaseLoader() {
        // Once drained, start-up has finished with no plugins, so the app class loader is still
        // the base one.
        assertTrue(FinishNotifier.finished);
        assertTrue(PluginManager.getInstalledPlugin().isEmpty());
        assertSame(PluginManager.mBaseClassLoader, AppAssets.getClassLoader());
        assertFalse(PluginManager.isLoaded("pluginwebdiff_ctmine"));
    }

    @Test
    public void getLoadPluginVersion_beforeAnyLoad_isZero() {
        // A null loaded map reads as version 0 rather than throwing.
        PluginManager.loadedDiffPlugins = null;
        assertEquals(0.0, PluginManager.getLoadPluginVersion(ID), 0);
    }

    @Test
    public void installFromAssets_withoutPackage_fails() {
        // No <id>.apk asset has been added, so installing from assets returns false and nothing is
        // marked installed.
        assertFalse(PluginRegistry.getInstaller(ID).installFromAssets());
        assertFalse(PluginManager.isInstall(ID));
    }

    @Test
    public void install_load_unload_uninstall() throws Exception {
        String meta = TestPlugins.meta(ID, 120);
        // Makes the package visible to installAssetPlugin as the asset ID + ".apk".
        TestPlugins.addAssetPlugin(app, ID, TestPlugins.pack(meta));
        final List<Intent> received = new ArrayList<>();
        ActionObservable.ActionReceiver receiver = new ActionObservable.ActionReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        // The receiver is registered before installing so it sees the install broadcast, which is
        // delivered through the main looper.
        ActionManager.registerBroadcastReceiver(receiver, new IntentFilter("action_plugin_install"));

        PluginManager.installAssetPlugin(ID);
        assertTrue(PluginManager.isInstall(ID));
        // Runs the posted broadcast. The receiver is removed right after so that later steps do
        // not keep adding to received.
        shadowOf(Looper.getMainLooper()).idle();
        ActionManager.unregisterBroadcastReceiver(receiver);
        assertEquals(1, received.size());
        assertEquals(ID, received.get(0).getStringExtra("pluginId"));
        // The intent carries the id, the version 120 from meta, and a success flag.
        assertEquals(120.0, received.get(0).getDoubleExtra("pluginVersion", 0), 0);
        assertTrue(received.get(0).getBooleanExtra("actionSuccess", false));
        String pathInfo = PluginUtil.getPathInfo(ID);
        assertNotNull(pathInfo);
        // The installed APK sits in the plugin directory under the name stored in pathinfo, for
        // example 1700000000000.apk as the restart tests write it by hand.
        assertTrue(new File(PluginUtil.getPlugDir(ID) + pathInfo + ".apk").exists());
        assertEquals(120.0, PluginManager.getPluginVersion(ID), 0);

        assertTrue(PluginManager.loadDiffPlugin(ID));
        assertTrue(PluginManager.isLoaded(ID));
        // Loading swaps in IreaderClassLoader as the app class loader and PluginResources as its
        // resources, so the plugin's own assets, such as plugin.meta, open through the app's
        // AssetManager.
        assertTrue(app.getClassLoader() instanceof IreaderClassLoader);
        assertNotNull(((IreaderClassLoader) app.getClassLoader()).getPluginClassLoader(ID));
        assertTrue(app.getResources() instanceof PluginResources);
        try (InputStream in = app.getAssets().open("plugin.meta")) {
            byte[] data = new byte[4096];
            int n = in.read(data);
            assertEquals(meta, new String(data, 0, n, StandardCharsets.UTF_8));
        }
        // Both preload variants are only called to see that they finish without throwing; nothing
        // is asserted about them.
        PluginManager.preLoadDexFile(ID);
        PluginManager.preLoadDexFile();

        PluginManager.unloadPlugin(ID);
        assertFalse(PluginManager.isLoaded(ID));
        // Unloading puts the base class loader back.
        assertSame(PluginManager.mBaseClassLoader, app.getClassLoader());

        assertTrue(PluginRegistry.getInstaller(ID).uninstall());
        assertFalse(PluginManager.isInstall(ID));
        // Uninstalling removes the whole plugin directory.
        assertFalse(new File(PluginUtil.getPlugDir(ID)).exists());
    }

    @Test
    public void update_takesOnlyNewerVersion() throws Exception {
        PluginInstaller installer = PluginRegistry.getInstaller(ID);
        // update reads the package from the download zip path.
        TestPlugins.write(PluginUtil.getZipPath(ID), TestPlugins.pack(TestPlugins.meta(ID, 120)));
        assertTrue(installer.update());
        assertEquals(120.0, PluginManager.getPluginVersion(ID), 0);

        TestPlugins.write(PluginUtil.getZipPath(ID), TestPlugins.pack(TestPlugins.meta(ID, 110)));
        // An older 110 package is refused, and 120 stays installed.
        assertFalse(installer.update());
        assertEquals(120.0, PluginManager.getPluginVersion(ID), 0);
    }

    @Test
    public void update_refusesPackageForOtherApps() throws Exception {
        // supportedApps lists only com.other.app, not the default app id that meta(id, version)
        // uses.
        TestPlugins.write(PluginUtil.getZipPath(ID), TestPlugins.pack(TestPlugins.meta(ID, 130, "\"com.other.app\"")));
        assertFalse(PluginRegistry.getInstaller(ID).update());
        assertFalse(PluginManager.isInstall(ID));
    }

    @Test
    public void update_refusesPackageOfAnotherId() throws Exception {
        // The zip sits at ID's path, but its meta names another id.
        TestPlugins.write(PluginUtil.getZipPath(ID), TestPlugins.pack(TestPlugins.meta("pluginwebdiff_other", 130)));
        assertFalse(PluginRegistry.getInstaller(ID).update());
    }

    @Test
    public void update_copiesSoOfHostAbi() throws Exception {
        // The extra entries come as name then text, one .so per ABI; only the host ABI's copy
        // should end up in the lib directory.
        TestPlugins.write(PluginUtil.getZipPath(ID), TestPlugins.pack(TestPlugins.meta(ID, 120),
                "lib/arm64-v8a/libx.so", "so64", "lib/armeabi-v7a/libx.so", "so32"));
        assertTrue(PluginRegistry.getInstaller(ID).update());
        File so = new File(PluginUtil.getLibFileInside(ID) + "/libx.so");
        // Expects so64 on an arm64-v8a host and so32 otherwise.
        assertEquals(PluginUtil.getCpuArchitecture() == PluginUtil.CPU_V8A ? "so64" : "so32", Util.readString(so.getPath()));
    }

    @Test
    public void update_refusesPackageWithoutSoOfHostAbi() throws Exception {
        // Only a mips library is present, so there is no library for the host ABI.
        TestPlugins.write(PluginUtil.getZipPath(ID), TestPlugins.pack(TestPlugins.meta(ID, 120),
                "lib/mips/libx.so", "so"));
        assertFalse(PluginRegistry.getInstaller(ID).update());
    }

    @Test
    public void installedList_survivesRestart_dropsMissingOrOutdated() throws Exception {
        // Installs ID normally, so the installed list file holds one valid entry to extend.
        TestPlugins.write(PluginUtil.getZipPath(ID), TestPlugins.pack(TestPlugins.meta(ID, 120)));
        assertTrue(PluginRegistry.getInstaller(ID).update());
        // 安装在启动前：旧于内置默认版本的 ctmine
        String mine = "pluginwebdiff_ctmine";
        String list = Util.readString(PluginManager.getInstalledListPath());
        TestPlugins.write(PluginUtil.getPlugDir(mine) + "pathinfo", "1700000000000".getBytes());
        TestPlugins.write(PluginUtil.getPlugDir(mine) + "1700000000000.apk", TestPlugins.pack(TestPlugins.meta(mine, 100)));
        String mineEntry = "{\"id\":\"" + mine + "\",\"meta\":" + com.alibaba.fastjson.JSON.toJSONString(TestPlugins.meta(mine, 100)) + "}";
        // Appends the ctmine entry by cutting off the closing ] of the JSON array and adding a
        // comma, the entry and a new ].
        Util.writeString(PluginManager.getInstalledListPath(), list.substring(0, list.length() - 1) + "," + mineEntry + "]");

        // Nulling installedPlugins and clearing the installers makes the next isInstall reread the
        // list, as after a restart.
        PluginManager.installedPlugins = null;
        PluginRegistry.sInstallers.clear();
        assertTrue(PluginManager.isInstall(ID));
        // ctmine is on disk at version 100 but is dropped when the list is reread, while ID keeps
        // 120.
        assertFalse(PluginManager.isInstall(mine));
        assertEquals(120.0, PluginManager.getPluginVersion(ID), 0);

        // Deleting ID's APK and rereading the list drops ID as well.
        new File(PluginUtil.getAPKPath(ID)).delete();
        PluginManager.installedPlugins = null;
        PluginRegistry.sInstallers.clear();
        assertFalse(PluginManager.isInstall(ID));
    }

    @Test
    public void installedList_readsFilesHandedInBeforeStart() throws Exception {
        String meta = TestPlugins.meta(ID, 120);
        TestPlugins.write(PluginUtil.getPlugDir(ID) + "pathinfo", "1700000000000".getBytes());
        TestPlugins.write(PluginUtil.getPlugDir(ID) + "1700000000000.apk", TestPlugins.pack(meta));
        // The list is written straight into the plugin dir. Its second entry has meta that is not
        // JSON and is skipped, which leaves one plugin.
        Util.writeString(ReflectionUtil.getPluginDir() + "installedlist.plugin",
                "[{\"id\":\"" + ID + "\",\"meta\":" + com.alibaba.fastjson.JSON.toJSONString(meta) + "},{\"id\":\"x\",\"meta\":\"no json\"}]");
        PluginManager.installedPlugins = null;
        assertEquals(1, PluginManager.getInstalledPlugin().size());
        // The enter block of meta maps Page to test.Page.
        assertEquals("test.Page", PluginManager.getInstalledPlugin().get(ID).getEnterClassName("Page"));

        // loadInstalledPlugins loads the plugins on the list and installs IreaderClassLoader.
        PluginManager.loadInstalledPlugins();
        assertTrue(PluginManager.isLoaded(ID));
        assertTrue(app.getClassLoader() instanceof IreaderClassLoader);
    }

    @Test
    public void getPluginResource_unmappedPackageIsNull() {
        // 0x7f010001 has package id 0x7f, which no loaded plugin maps, so the lookup gives null.
        assertNull(PluginUtil.getPluginResource(0x7f010001));
    }
}
