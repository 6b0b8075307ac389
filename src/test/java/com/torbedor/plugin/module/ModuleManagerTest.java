/*
 * Checks ModuleManager when no usable plugin is present. With no ad plugin, the ad proxy has no
 * binder and AdUtil falls back to fixed values. With a package installed whose mainClass test.Main
 * is not loaded, bindModule calls neither listener method and records no module. Each test first
 * waits for the start-up pool to drain and resets the plugin statics afterwards.
 */
package com.torbedor.plugin.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.ad.proxy.AdProxy;
import com.torbedor.ad.util.AdUtil;
import com.torbedor.plugin.module.idriver.IBinder;
import com.torbedor.plugin.module.proxy.ProxyFactory;
import com.torbedor.plugin.plugin.TestPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    @Before
    public void setUp() throws Exception {
        TestPlugins.awaitPool();
    }

    @After
    public void tearDown() throws Exception {
        TestPlugins.reset();
    }

    @Test
    public void adModule_withoutPlugin_staysUnbound() {
        assertNull(ProxyFactory.createProxy(AdProxy.class).getBinder());
        assertFalse(ModuleManager.instance().isModule("pluginwebdiff_ctad"));
        assertFalse(AdUtil.isShowAd("splash"));
        // The values used without the plugin are a cold interval of 0 and a hot interval of 1.
        assertEquals(0, AdUtil.getColdIntervalTime());
        assertEquals(1, AdUtil.getHotIntervalTime());
    }

    @Test
    public void bindModule_whenMainClassDoesNotLoad_deliversNothing() throws Exception {
        String id = "pluginwebdiff_test";
        // Writes a version-120 package to the download zip path and installs it through update.
        TestPlugins.write(com.torbedor.plugin.plugin.PluginUtil.getZipPath(id), TestPlugins.pack(TestPlugins.meta(id, 120)));
        app.dictionary.shared.PluginRegistry.getInstaller(id).update();
        final List<Object> bound = new ArrayList<>();
        ModuleManager.instance().bindModule(id, new IModuleListener<IBinder>() {
            @Override
            public void onBinded(IBinder binder) {
                bound.add(binder);
            }

            @Override
            public void onUnbinded(int moduleId, String msg) {
                bound.add(msg);
            }
        });
        // The plugin itself loads, yet the listener hears nothing and getModule stays null.
        assertTrue(com.torbedor.plugin.plugin.PluginManager.isLoaded(id));
        assertEquals(0, bound.size());
        assertNull(ModuleManager.instance().getModule(id));
    }
}
