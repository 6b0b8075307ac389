/*
 * Follows activities through their Robolectric lifecycles and checks that AppLifecycleManager
 * reports foreground and background changes while ActivityStack tracks the top activity. A
 * registered callback appends "fg" or "bg" to a list, and each step of the lifecycle is checked
 * against that list.
 */
package com.torbedor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleManagerTest {

    /**
     * Records the order of callbacks; its toString is compared against expected sequences.
     */
    private final List<String> calls = new ArrayList<>();
    private final AppLifecycleManager.Callback callback = new AppLifecycleManager.Callback() {
        @Override
        public void onForeground() {
            calls.add("fg");
        }

        @Override
        public void onBackground() {
            calls.add("bg");
        }
    };

    /**
     * Both managers are static singletons, so the callback and open activities would leak into the
     * next test without this.
     */
    @After
    public void tearDown() {
        AppLifecycleManager.getInstance().unregister(callback);
        ActivityStack.getInstance().exitApp();
    }

    @Test
    public void tracksTopActivityAndForeground() {
        AppLifecycleManager.getInstance().register(callback);
        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
        // setup() runs create, start and resume, so the first activity becomes top and the app
        // goes to the foreground once.
        assertSame(a.get(), ActivityStack.getInstance().getTopActivity());
        assertEquals("[fg]", calls.toString());

        ActivityController<Activity> b = Robolectric.buildActivity(Activity.class).setup();
        assertSame(b.get(), ActivityStack.getInstance().getTopActivity());
        b.pause().stop().destroy();
        assertSame(a.get(), ActivityStack.getInstance().getTopActivity());
        // Opening and destroying a second activity while the first stays started must not report
        // background or a second foreground.
        assertEquals("[fg]", calls.toString());

        a.pause().stop();
        // Stopping the last started activity is what reports background.
        assertEquals("[fg, bg]", calls.toString());
        a.restart().start().resume();
        assertEquals("[fg, bg, fg]", calls.toString());

        // exitApp finishes every tracked activity and leaves no top activity.
        ActivityStack.getInstance().exitApp();
        assertTrue(a.get().isFinishing());
        assertNull(ActivityStack.getInstance().getTopActivity());
    }

    @Test
    public void configurationChangeIsNotBackground() {
        AppLifecycleManager.getInstance().register(callback);
        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
        // recreate destroys and recreates the activity as for a configuration change. No "bg" or
        // extra "fg" may be reported, and the top activity must be the one the controller now
        // holds.
        a.recreate();
        assertEquals("[fg]", calls.toString());
        assertSame(a.get(), ActivityStack.getInstance().getTopActivity());
    }
}
