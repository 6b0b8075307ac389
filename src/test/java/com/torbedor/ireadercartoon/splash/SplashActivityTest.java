/*
 * Drives SplashActivity's first-start privacy dialog with a StubServer running. Agreeing stores
 * consent and runs the consent start-ups. Refusing stores the refusal and still opens
 * MainActivity. The jump also waits for FinishNotifier. Once net_warn_key is set no dialog shows,
 * and SplashHelper flags a start as the first after an update only once a version code has been
 * stored.
 */
package com.torbedor.ireadercartoon.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.torbedor.base.web.H5Activity;
import com.torbedor.iReader.app.identity.IdentityInitHelper;
import com.torbedor.ireadercartoon.AppTestSupport;
import com.torbedor.ireadercartoon.MainActivity;
import com.torbedor.ireadercartoon.R;
import com.torbedor.utils.FILE;
import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.db.SPHelperTemp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.analysis.EventTracker;
import app.lifecycle.FinishNotifier;
import app.privacy.PrivacyHook;
import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Stops the server that setUp started, after every test.
        server.stop();
    }

    /**
     * Builds the splash from the launcher intent, runs create through resume, then drains the main
     * looper. On return the dialog or the jump has already happened.
     */
    private SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppTestSupport.launcherIntent()).setup().get();
        AppTestSupport.idle();
        return splash;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each start is seen once. Null means
     * nothing was started.
     */
    private static String nextActivity(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStart_agree_storesConsentAndEntersApp() throws Exception {
        SplashActivity splash = startSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // back is ignored; the 隐私政策 link opens the H5 page
        dialog.onBackPressed();
        // Back leaves the dialog showing.
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.tv_bottom);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two clickable spans are expected. Clicking the first records an H5Activity
        // start, which nextActivity consumes, so the MainActivity check below sees the later
        // start.
        assertEquals(2, links.length);
        links[0].onClick(text);
        assertEquals(H5Activity.class.getName(), nextActivity(splash));

        dialog.findViewById(R.id.tv_agreement_agree).performClick();
        // Polls up to 3 s for the privacy mark file instead of asserting right after the click.
        AppTestSupport.waitFor(() -> FILE.hasPrivacyMarkFile(RuntimeEnvironment.getApplication(), "privacyMarkFile"), 3000);

        assertFalse(dialog.isShowing());
        // Agreeing sets both net_warn_key and has_click_privacy_dialog in SPHelper.
        assertTrue(SPHelper.getInstance().getBoolean("net_warn_key", false));
        assertTrue(FILE.hasPrivacyMarkFile(RuntimeEnvironment.getApplication(), "privacyMarkFile"));
        assertTrue(SPHelper.getInstance().getBoolean("has_click_privacy_dialog", false));
        assertEquals(MainActivity.class.getName(), nextActivity(splash));
        // the consent start-ups ran (PrivacyHook)
        assertSame(RuntimeEnvironment.getApplication(), IdentityInitHelper.getApplication());
        assertTrue(EventTracker.initialized);
    }

    @Test
    public void firstStart_refuse_storesRefusalAndStillEntersApp() {
        SplashActivity splash = startSplash();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement_cancel).performClick();
        AppTestSupport.idle();

        // The refusal goes into the separate SPHelperTemp store, while net_warn_key in SPHelper
        // stays false.
        assertTrue(SPHelperTemp.getInstance().getBoolean("net_warn_disagree_key", false));
        assertFalse(SPHelper.getInstance().getBoolean("net_warn_key", false));
        assertTrue(SPHelper.getInstance().getBoolean("has_click_privacy_dialog", false));
        assertEquals(MainActivity.class.getName(), nextActivity(splash));
        // PrivacyHook.applied stays false, so the consent start-ups did not run.
        assertFalse(PrivacyHook.applied);
    }

    @Test
    public void firstStart_clickBeforePluginsFinish_jumpsWhenFinishNotifierFires() {
        // Set after resetStatics so the agree click cannot jump yet.
        FinishNotifier.finished = false;
        SplashActivity splash = startSplash();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement_agree).performClick();
        AppTestSupport.idle();
        // Agreeing alone starts nothing while the notifier has not fired.
        assertNull(nextActivity(splash));

        // Firing the notifier and draining the looper lets the held jump happen.
        FinishNotifier.notifyFinish();
        AppTestSupport.idle();
        assertEquals(MainActivity.class.getName(), nextActivity(splash));
    }

    @Test
    public void laterStart_noDialog_goesToMainActivity() {
        // With consent stored, the dialog is skipped; the splash goes straight to MainActivity and
        // finishes itself.
        SPHelper.getInstance().setBoolean("net_warn_key", true);
        SplashActivity splash = startSplash();

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), nextActivity(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void start_freshInstallThenUpdate_flagsOnlyTheUpdate() {
        SPHelper.getInstance().setBoolean("net_warn_key", true);
        startSplash();
        // A start with no earlier version code stored is not treated as an update.
        assertFalse(SplashHelper.isFirstLaunchAfterUpdate);

        // Storing version code 1 before the second start makes that start count as the first after
        // an update.
        SplashHelper.setVersionCode(1);
        startSplash();
        assertTrue(SplashHelper.isFirstLaunchAfterUpdate);
    }
}
