package com.torbedor.plugin.plugin.dync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.torbedor.ireadercartoon.dg.DgConfigFragment;
import com.torbedor.plugin.plugin.PluginManager;
import com.torbedor.plugin.plugin.TestPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.DownloadPluginFragment;
import ui.WebFragment;

@RunWith(RobolectricTestRunner.class)
public class DyncEnterManagerTest {

    Activity activity;

    @Before
    public void setUp() throws Exception {
        // Drains TestPlugins' worker pool first, so no plugin task from before this test is still
        // running when the activity is built.
        TestPlugins.awaitPool();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Clears plugin state, so an asset plugin added in one test is not loaded in the next.
        TestPlugins.reset();
    }

    @Test
    public void pageUrl_givesMainFragment() {
        assertTrue(DyncEnterManager.getFragment("page://main/DgConfigFragment", null) instanceof DgConfigFragment);
    }

    @Test
    public void httpUrl_givesWebFragmentWithUrl() {
        Fragment fragment = DyncEnterManager.getFragment("http://127.0.0.1/p", null);
        assertTrue(fragment instanceof WebFragment);
        // The original URL travels unchanged in the fragment's "url" argument.
        assertEquals("http://127.0.0.1/p", fragment.getArguments().getString("url"));
    }

    @Test
    public void startHttpUrl_opensPluginFragmentActivityShowingWebFragment() {
        // Returns true once an activity has been started; the test reads the intent back from the
        // shadow instead of running it.
        assertTrue(DyncEnterManager.startActivityOrFragment(activity, "http://127.0.0.1/p", null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PluginFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(WebFragment.class.getName(), intent.getStringExtra("fragment_class"));

        // Builds the host from that same intent to prove the round trip: the class named in the
        // extra is created and placed in android.R.id.content.
        PluginFragmentActivity host = Robolectric.buildActivity(PluginFragmentActivity.class, intent).setup().get();
        // Fragment transactions are posted to the main looper, so the looper is idled before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown instanceof WebFragment);
        assertEquals("http://127.0.0.1/p", shown.getArguments().getString("url"));
    }

    @Test
    public void pluginFragmentActivity_finishesWhenClassDoesNotLoad() {
        // A class name that cannot be loaded leaves the host nothing to show, so it finishes
        // itself during setup.
        Intent intent = new Intent(activity, PluginFragmentActivity.class).putExtra("fragment_class", "no.such.Page");
        PluginFragmentActivity host = Robolectric.buildActivity(PluginFragmentActivity.class, intent).setup().get();
        assertTrue(host.isFinishing());
    }

    @Test
    public void launchOutside_opensBrowser() {
        // The launch=outside query parameter routes to an ACTION_VIEW intent carrying the full
        // URL, query included, instead of the in-app WebFragment.
        assertTrue(DyncEnterManager.startActivityOrFragment(activity, "http://127.0.0.1/p?launch=outside", null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/p?launch=outside", intent.getDataString());
    }

    @Test
    public void startForResult_withoutWebFragment_leavesWebUrl() {
        // For an http URL this call starts nothing and returns false, so the caller learns the URL
        // was not handled.
        assertFalse(DyncEnterManager.startActivityOrFragmentForResult(activity, "http://127.0.0.1/p", null, 1, false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pluginUrl_withoutConfigPlugin_givesDownloadPage() {
        assertTrue(DyncEnterManager.startActivityOrFragment(activity, "plugin://pluginwebdiff_ctbookdetail", null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadPluginFragment.class.getName(), intent.getStringExtra("fragment_class"));
        assertEquals("pluginwebdiff_ctbookdetail", intent.getStringExtra("pluginId"));
    }

    @Test
    public void mainTabs_withoutPlugin_giveNoFragment() {
        // makePageUrl wraps a fragment class name as a page URL; no plugin provides these three
        // tab classes, so getPluginFragment yields null for each.
        assertNull(DyncEnterManager.getPluginFragment(DyncEnterManager.makePageUrl("com.torbedor.ireadercartoon.ui.fragment.BookShelfFragment"), null));
        assertNull(DyncEnterManager.getPluginFragment(DyncEnterManager.makePageUrl("com.torbedor.ireadercartoon.ui.fragment.BookLibraryFragment"), null));
        assertNull(DyncEnterManager.getPluginFragment(DyncEnterManager.makePageUrl("com.torbedor.ireadercartoon.ui.fragment.MineFragment"), null));
    }

    @Test
    public void pluginUrl_withConfigButTargetMissing_givesDownloadPage() throws Exception {
        // Only the config plugin is installed from assets, so the config loads but the target
        // plugin is still absent.
        TestPlugins.addAssetPlugin(RuntimeEnvironment.getApplication(), "pluginwebdiff_ctconfig",
                TestPlugins.pack(TestPlugins.meta("pluginwebdiff_ctconfig", 120)));
        // version=3 is parsed into the double argument "pluginVersion" as 3.0, and the whole URL,
        // extra query included, is kept as "url".
        Fragment fragment = DyncEnterManager.getFragment("plugin://pluginwebdiff_test/Page?version=3&extra=e", null);
        assertTrue(PluginManager.isLoaded("pluginwebdiff_ctconfig"));
        assertTrue(fragment instanceof DownloadPluginFragment);
        assertEquals("pluginwebdiff_test", fragment.getArguments().getString("pluginId"));
        assertEquals(3.0, fragment.getArguments().getDouble("pluginVersion"), 0);
        assertEquals("plugin://pluginwebdiff_test/Page?version=3&extra=e", fragment.getArguments().getString("url"));
    }

    @Test
    public void downloadPage_retryInstallsAndReroutes() throws Exception {
        TestPlugins.addAssetPlugin(RuntimeEnvironment.getApplication(), "pluginwebdiff_ctconfig",
                TestPlugins.pack(TestPlugins.meta("pluginwebdiff_ctconfig", 120)));
        Fragment page = DyncEnterManager.getFragment("plugin://pluginwebdiff_test/Page", null);
        assertNotNull(page);
        // Copies the download page's arguments into the intent, so the hosted
        // DownloadPluginFragment gets the same plugin id, version and URL.
        Intent intent = new Intent(activity, PluginFragmentActivity.class)
                .putExtra("fragment_class", DownloadPluginFragment.class.getName()).putExtras(page.getArguments());
        PluginFragmentActivity host = Robolectric.buildActivity(PluginFragmentActivity.class, intent).setup().get();
        DownloadPluginFragment download = (DownloadPluginFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // 重试时包已在 zip 位置
        TestPlugins.write(com.torbedor.plugin.plugin.PluginUtil.getZipPath("pluginwebdiff_test"),
                TestPlugins.pack(TestPlugins.meta("pluginwebdiff_test", 120)));
        // Retry does its work on the plugin pool, so the pool is awaited before the install is
        // checked; once the plugin is installed the host finishes.
        download.mRetry.performClick();
        TestPlugins.awaitPool();
        assertTrue(PluginManager.isInstall("pluginwebdiff_test"));
        assertTrue(host.isFinishing());
    }
}
