/*
 * Robolectric tests of ad SDK start-up. Launching SplashActivity with consent starts TTAdSdk and
 * GDTAdSdk exactly once each, with the stored or default ids and privacy controls; without consent
 * it starts neither. setUp clears the managers' initialized flags and the SDK stubs' recorded
 * config and init counters, so every count is per test.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.torbedor.ireadercartoon.AppTestSupport;
import com.torbedor.ireadercartoon.splash.SplashActivity;
import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.db.SPHelperTemp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdSdkManagerTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        AdSdkManager.initialized = false;
        TTAdManagerHolder.initialized = false;
        GdtSdkInitializer.initialized = false;
        TTAdSdk.sConfig = null;
        TTAdSdk.sInitCount = 0;
        GDTAdSdk.sAppId = null;
        GDTAdSdk.sInitCount = 0;
        GlobalSetting.sAgreePrivacyStrategy = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Creates, starts and resumes the splash activity, then idles through AppTestSupport before
     * any assertion runs.
     */
    private void launchSplash() {
        Robolectric.buildActivity(SplashActivity.class, AppTestSupport.launcherIntent()).setup();
        AppTestSupport.idle();
    }

    @Test
    public void launchAfterConsent_startsEachSdkOnce() {
        // net_warn_key records consent, and the stored csj id X replaces the default id.
        SPHelper.getInstance().setBoolean("net_warn_key", true);
        SPHelperTemp.getInstance().setString("sp_key_csj_appid", "X");
        launchSplash();

        assertEquals(1, TTAdSdk.sInitCount);
        assertEquals("X", TTAdSdk.sConfig.getAppId());
        assertEquals("星河卡通", TTAdSdk.sConfig.getAppName());
        TTCustomController controller = TTAdSdk.sConfig.getCustomController();
        // The custom controller withholds phone state and location and returns no OAID, while
        // allowing external storage writes.
        assertFalse(controller.isCanUsePhoneState());
        assertTrue(controller.isCanUseWriteExternal());
        assertTrue(controller.alist());
        assertFalse(controller.isCanUseLocation());
        assertNull(controller.getDevOaid());
        assertEquals(1, GDTAdSdk.sInitCount);
        assertEquals("YOUR_GDT_APP_ID", GDTAdSdk.sAppId);
        assertTrue(GlobalSetting.sAgreePrivacyStrategy);

        // A second init and a second launch leave both counters at 1, so repeated start-ups are
        // ignored.
        AdSdkManager.init(app);
        launchSplash();
        assertEquals(1, TTAdSdk.sInitCount);
        assertEquals(1, GDTAdSdk.sInitCount);
    }

    @Test
    public void launchWithoutConsent_startsNoSdk() {
        // No consent flag was stored, so neither SDK is started.
        launchSplash();
        assertEquals(0, TTAdSdk.sInitCount);
        assertEquals(0, GDTAdSdk.sInitCount);
    }

    @Test
    public void config_withoutStoredIdOrConsent_placeholderIdAndNoStorage() {
        SPHelperTemp.getInstance().setString("sp_key_gdt_appid", "G");
        // With no stored csj id and no consent, the config uses YOUR_CSJ_APP_ID and refuses
        // external storage writes.
        assertEquals("YOUR_CSJ_APP_ID", TTAdManagerHolder.buildConfig(app).getAppId());
        assertFalse(TTAdManagerHolder.buildConfig(app).getCustomController().isCanUseWriteExternal());
        // GDTAdSdk takes the stored G id, but privacy agreement is recorded as false.
        GdtSdkInitializer.init(app);
        assertEquals("G", GDTAdSdk.sAppId);
        assertFalse(GlobalSetting.sAgreePrivacyStrategy);
    }

    @Test
    public void adManager_throwsBeforeInit_givenAfter() {
        try {
            // Before any init, getAdManager throws with this exact message.
            TTAdManagerHolder.getAdManager();
            fail();
        } catch (RuntimeException e) {
            assertEquals("TTAdSdk is not init, please check.", e.getMessage());
        }
        AdSdkManager.init(app);
        assertNotNull(TTAdManagerHolder.getAdManager());
    }

    @Test
    public void saveExitTime_storesUptime() {
        AdSdkManager.saveExitTime();
        // Robolectric's clock does not advance between the two reads, so the stored value equals
        // the current uptime.
        assertEquals(SystemClock.uptimeMillis(), SPHelperTemp.getInstance().getLong(AdSdkManager.EXIT_TIME_KEY, -1));
    }
}
