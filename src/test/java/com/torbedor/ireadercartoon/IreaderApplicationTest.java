/*
 * Runs IreaderApplication under Robolectric. It checks that start-up still signals FinishNotifier
 * without plugin assets, and that resources, assets and the class loader set in AppAssets replace
 * the application's own. Once a class loader is set, ModuleManager's callback still resolves app
 * classes through it.
 */
package com.torbedor.ireadercartoon;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.torbedor.plugin.module.ModuleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.assets.AppAssets;
import app.lifecycle.FinishNotifier;

@RunWith(RobolectricTestRunner.class)
public class IreaderApplicationTest {

    private IreaderApplication app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        app = (IreaderApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // AppAssets holds these overrides in statics, so they are cleared here to keep them out of
        // later tests in the same JVM.
        AppAssets.setResources(null);
        AppAssets.setClassLoader(null);
    }

    @Test
    public void onCreate_noPluginAssets_startUpStillSignalsFinish() throws Exception {
        FinishNotifier.finished = false;
        app.onCreate();
        // Start-up work runs on other threads, so the main looper is idled for up to 10 seconds
        // until the flag turns true.
        AppTestSupport.waitFor(() -> FinishNotifier.finished, 10000);
        assertTrue(FinishNotifier.finished);
    }

    @Test
    public void resourceBridge_swapsAppResourcesAndClassLoader() throws Exception {
        Resources shared = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration());
        AppAssets.setResources(shared);
        assertSame(shared, app.getResources());
        assertSame(shared.getAssets(), app.getAssets());

        ClassLoader plugin = new ClassLoader(getClass().getClassLoader()) {
        };
        AppAssets.setClassLoader(plugin);
        // The plugin loader only delegates to the test's loader, so the callback still returns the
        // very same MainActivity class object.
        assertSame(plugin, app.getClassLoader());
        // ModuleManager loads plugin entry classes through the app's callback
        assertSame(MainActivity.class, ModuleManager.instance().mCallback.loadClass(MainActivity.class.getName()));
    }
}
