/*
 * Checks that the application context and main-thread handler helpers agree with Robolectric's
 * environment, and that build-time constants hold the expected values.
 */
package com.torbedor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.base.APP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void appContextAndMainHandler() {
        // ContextUtils and APP are both expected to return the very application instance
        // Robolectric created, not a wrapper.
        assertSame(RuntimeEnvironment.getApplication(), ContextUtils.getContext());
        assertSame(RuntimeEnvironment.getApplication(), APP.getAppContext());

        final List<Thread> ran = new ArrayList<>();
        // Both runnables are only queued. idle() runs what the main looper holds, and both entries
        // must then name the main looper's thread.
        APPUtil.getHandler().post(() -> ran.add(Thread.currentThread()));
        HandlerUtil.runOnUiThread(() -> ran.add(Thread.currentThread()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, ran.size());
        assertSame(Looper.getMainLooper().getThread(), ran.get(0));
        assertSame(Looper.getMainLooper().getThread(), ran.get(1));
    }

    @Test
    public void buildFacts() {
        // These constants come from the build. A change of application id, version or customer id
        // breaks this test on purpose.
        assertEquals("com.vellelor.cata.bbks", APPUtil.APPLICATION_ID);
        assertEquals(111.0, APPUtil.VERSION_AD, 0);
        assertEquals("119440", APPUtil.CUSTOMER_ID);
        // The flag is expected to be set before any test code runs.
        assertTrue(APPUtil.mCalledOnCreate);
    }
}
