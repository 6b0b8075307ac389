/*
 * Loads the IreaderApplication class so its static block runs, then checks that a new
 * SmartRefreshLayout attached to an activity gets a MaterialHeader and a CommonRefreshFooter.
 */
package com.torbedor.ui.smartrefresh.footer.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Plain Application: only the static block of IreaderApplication is under test, loaded below.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonRefreshFooterTest {

    @Test
    public void attachedRefreshLayout_getsTheAppDefaultHeaderAndFooter() throws Exception {
        // Class.forName initialises the class, running its static block without creating the
        // application.
        Class.forName("com.torbedor.ireadercartoon.IreaderApplication");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        activity.setContentView(layout);
        // The looper is idled so work posted when the layout is attached completes before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(String.valueOf(layout.getRefreshHeader()), layout.getRefreshHeader() instanceof MaterialHeader);
        assertTrue(String.valueOf(layout.getRefreshFooter()), layout.getRefreshFooter() instanceof CommonRefreshFooter);
    }
}
