/*
 * Exercises MainActivity against the stub server: its three-page tab pager, the back-press rules,
 * the privacy tip on the shelf tab, the notification prompt and its local broadcasts. Tab changes
 * are observed through an ActionManager receiver registered for "action_change_tab", which records
 * each change_position extra. Each test builds the activity through startMain and idles 200 ms so
 * that its delayed start-up work runs. Teardown then takes the activity down and removes the
 * receiver.
 */
package com.torbedor.ireadercartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.base.APP;
import com.torbedor.utils.action.ActionManager;
import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.idea.ActionObservable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fallback.FallbackFragment;
import app.update.UpdateUtil;
import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StubServer server;
    private ActivityController<MainActivity> controller;
    /**
     * Positions in the order the activity sent them. -1 would mark a broadcast that had no
     * change_position extra.
     */
    private final List<Integer> tabBroadcasts = new ArrayList<>();
    private final ActionObservable.ActionReceiver tabReceiver = new ActionObservable.ActionReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tabBroadcasts.add(intent.getIntExtra("change_position", -1));
        }
    };

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        APP.mBookShelfEditMode = false;
        server = AppTestSupport.startServer();
        ActionManager.registerBroadcastReceiver(tabReceiver, new IntentFilter("action_change_tab"));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Pausing, stopping and destroying the activity lets it release its receivers before
            // the next test starts.
            controller.pause().stop().destroy();
        }
        ActionManager.unregisterBroadcastReceiver(tabReceiver);
        server.stop();
    }

    private MainActivity startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // setup() runs create, start and resume. The extra 200 ms of looper time runs work the
        // activity posts with a delay.
        AppTestSupport.idleFor(200);
        return main;
    }

    @Test
    public void tabs_startOnLibrary_tapSwitchesPageAndBroadcasts() {
        MainActivity main = startMain();
        // The pager has three pages and opens on index 1. Index 0 holds a FallbackFragment.
        assertEquals(3, main.pagerAdapter.getCount());
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTrue(main.pagerAdapter.getItem(0) instanceof FallbackFragment);

        main.onIndex0Click();
        AppTestSupport.idle();
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals(Arrays.asList(0), tabBroadcasts);

        // The "action_select_book_store" broadcast moves the pager back to page 1.
        ActionManager.sendBroadcast(new Intent("action_select_book_store"));
        AppTestSupport.idle();
        assertEquals(1, main.viewPager.getCurrentItem());
    }

    @Test
    public void back_twoPressesWithin1600ms_finish() {
        MainActivity main = startMain();
        // The first press only arms the exit. A second press within 1600 ms finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // Checked after both presses: idling between them takes real time, which counts against the 1600 ms.
        AppTestSupport.idle();
        assertEquals("再按一次退出漫画", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void back_inShelfEditMode_onlyLeavesEditMode() {
        MainActivity main = startMain();
        APP.mBookShelfEditMode = true;
        main.onBackPressed();
        AppTestSupport.idle();

        assertFalse(APP.mBookShelfEditMode);
        assertFalse(main.isFinishing());
        // Leaving edit mode sends one tab broadcast with position 4 and does not close the
        // activity.
        assertEquals(Arrays.asList(4), tabBroadcasts);
    }

    @Test
    public void shelfTab_afterConsent_asksPhoneStateAndShowsTip() {
        SPHelper.getInstance().setBoolean("net_warn_key", true);
        MainActivity main = startMain();
        main.onIndex0Click();
        // With "net_warn_key" set, tapping the shelf tab asks for READ_PHONE_STATE within 200 ms.
        AppTestSupport.idleFor(200);
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));

        // The tip appears after 300 ms more, and is hidden again once another 5000 ms have passed.
        AppTestSupport.idleFor(300);
        assertEquals(View.VISIBLE, main.privacyTipView.getVisibility());
        AppTestSupport.idleFor(5000);
        assertEquals(View.GONE, main.privacyTipView.getVisibility());
    }

    @Test
    public void shelfTab_withoutConsent_asksNothing() {
        MainActivity main = startMain();
        main.onIndex0Click();
        AppTestSupport.idleFor(600);
        assertEquals(null, shadowOf(main).getLastRequestedPermission());
        assertEquals(View.GONE, main.privacyTipView.getVisibility());
    }

    @Test
    public void secondLaunch_notificationsOff_promptOpensAppSettings() {
        // Marking the launch as not the first one, with notifications off, makes the activity show
        // a prompt and store "is_show_popwindow" as true.
        SPHelper.getInstance().setBoolean("is_first_launch", false);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        MainActivity main = startMain();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(SPHelper.getInstance().getBoolean("is_show_popwindow", false));
        // Confirming starts the system notification settings screen for the app and dismisses the
        // dialog.
        dialog.findViewById(R.id.btn_sure).performClick();

        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void localBroadcast_checkUpdate_nothingNewer_showsLatestTip() throws Exception {
        MainActivity main = startMain();
        // The activity sends its own update request while starting. The test waits for it to end
        // so that the broadcast below adds exactly one more request.
        AppTestSupport.waitFor(() -> !UpdateUtil.requesting, 5000);
        int requests = server.requests("/zybc/system/updateinfo").size();
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("action_check_update_app_received"));
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null, 5000);
        // The broadcast causes one more request to the update endpoint. Since nothing newer is
        // offered, a tip dialog with a confirm button is shown.
        assertEquals(requests + 1, server.requests("/zybc/system/updateinfo").size());
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.tv_confirm).performClick();
        AppTestSupport.idle();
        assertFalse(tip.isShowing());
        assertFalse(UpdateUtil.requesting);
    }

    @Test
    public void localBroadcast_touFangComeBack_selectsShelfTab() {
        MainActivity main = startMain();
        // The "toufangcomeback" local broadcast selects the shelf page and sends tab position 0.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("toufangcomeback"));
        AppTestSupport.idle();
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals(Arrays.asList(0), tabBroadcasts);
    }
}
