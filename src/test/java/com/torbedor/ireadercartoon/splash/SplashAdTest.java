/*
 * Tests the splash ad paths with FakeAdBinder, which keeps the splash ad view it supplies and the
 * strategy calls it gets. On a cold start, the ad shows only when a binder is bound and the intent
 * came from the launcher. Messages on the ad view's handler then decide whether the splash jumps
 * or shows a toast. A warm start goes through MainActivity.onForeground, where
 * ActivityBase.mCurrentTime decides whether SplashHotActivity opens.
 */
package com.torbedor.ireadercartoon.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.ad.FakeAdBinder;
import com.torbedor.ad.util.AdUtil;
import com.torbedor.base.ActivityBase;
import com.torbedor.ireadercartoon.AppTestSupport;
import com.torbedor.ireadercartoon.MainActivity;
import com.torbedor.utils.db.SPHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    private StubServer server;
    /**
     * Kept so tearDown can pause, stop and destroy MainActivity when a test started it.
     */
    private ActivityController<MainActivity> mainController;

    private MainActivity startMain() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        return mainController.get();
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        server = AppTestSupport.startServer();
        // With consent already stored no privacy dialog shows, so only the ad path runs.
        SPHelper.getInstance().setBoolean("net_warn_key", true);
    }

    @After
    public void tearDown() {
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * The first child of android.R.id.content, which is the view the activity set as its content.
     */
    private static View content(android.app.Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void coldStart_noAdPlugin_showsDefaultSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppTestSupport.launcherIntent()).setup().get();
        View content = content(splash);
        // With no binder bound, no ad view is made and the default layout stays. Its second child
        // is the TextView checked below.
        assertNull(splash.mSplashAdView);
        assertEquals("星河卡通", ((TextView) ((ViewGroup) content).getChildAt(1)).getText().toString());
    }

    @Test
    public void coldStart_pluginShowsAd_adViewIsContent_errorMessageJumps() {
        // Bound before the splash is built so the splash finds it during setup.
        FakeAdBinder fake = FakeAdBinder.bind();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppTestSupport.launcherIntent()).setup().get();
        AppTestSupport.idle();
        assertSame(fake.lastSplashView, content(splash));
        // While the ad is showing, the splash does not move on by itself.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Message what 22 on the ad view's handler makes the splash start MainActivity.
        fake.lastSplashView.handler.sendEmptyMessage(22);
        AppTestSupport.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coldStart_notFromLauncher_noAd() {
        FakeAdBinder.bind();
        // A plain Intent, with no MAIN action or LAUNCHER category, gets no ad even with a binder
        // bound.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
        assertNull(splash.mSplashAdView);
    }

    @Test
    public void splashMessages_clickedAdKeepsSplash_toastShowsText() {
        FakeAdBinder fake = FakeAdBinder.bind();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppTestSupport.launcherIntent()).setup().get();
        // With clicked set, message 15 leaves the splash in place. Message 2 then shows its obj
        // string as a toast.
        fake.lastSplashView.clicked = true;
        fake.lastSplashView.handler.sendEmptyMessage(15);
        AppTestSupport.idle();
        assertNull(shadowOf(splash).getNextStartedActivity());

        Message toast = Message.obtain(fake.lastSplashView.handler, 2, "广告加载中");
        toast.sendToTarget();
        AppTestSupport.idle();
        assertEquals("广告加载中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void warmStart_afterIntervalWithAd_opensHotSplashWithAdView() {
        MainActivity main = startMain();
        FakeAdBinder fake = FakeAdBinder.bind();
        // Backdating the last recorded time by 2 minutes makes onForeground start
        // SplashHotActivity. The next test's 30 s gap does not, so the threshold lies between 30 s
        // and 2 minutes.
        ActivityBase.mCurrentTime = System.currentTimeMillis() - 2 * 60 * 1000;
        main.onForeground();
        AppTestSupport.idle();

        Intent hot = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashHotActivity.class.getName(), hot.getComponent().getClassName());
        SplashHotActivity hotSplash = Robolectric.buildActivity(SplashHotActivity.class, hot).setup().get();
        // The hot splash uses the fake's ad view as its content.
        assertSame(fake.lastSplashView, content(hotSplash));
    }

    @Test
    public void warmStart_withinInterval_noHotSplash() {
        MainActivity main = startMain();
        FakeAdBinder.bind();
        ActivityBase.mCurrentTime = System.currentTimeMillis() - 30 * 1000;
        main.onForeground();
        AppTestSupport.idle();
        // Within the interval, MainActivity starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void hotSplash_withoutAd_finishesAtOnce() {
        SplashHotActivity hotSplash = Robolectric.buildActivity(SplashHotActivity.class).setup().get();
        // With no ad binder bound, the hot splash finishes during setup.
        assertTrue(hotSplash.isFinishing());
    }

    @Test
    public void visitorRegistered_afterConsent_refreshesAdStrategy_unlockManagerFollowsSwitch() {
        MainActivity main = startMain();
        FakeAdBinder fake = FakeAdBinder.bind();
        // Calling the callback directly records one strategy refresh, with the argument
        // "POS_ALL|".
        main.visitorCallback.onRegister();
        assertEquals(1, fake.strategyCalls.size());
        assertEquals("POS_ALL|", fake.strategyCalls.get(0));

        // Turning showAd off makes getUnlockChapterManager return null.
        fake.showAd = false;
        assertNull(AdUtil.getUnlockChapterManager(main, new Bundle(), null));
    }
}
