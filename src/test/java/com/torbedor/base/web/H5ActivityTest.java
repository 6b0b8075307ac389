/*
 * Checks the path from H5Activity.startToH5 to a running page: the launch intent targets
 * H5Activity, and starting the activity with that intent loads the given URL into its webView and
 * puts the title in titleView. Pressing back then finishes the page.
 */
package com.torbedor.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    @Test
    public void startToH5_opensPageWithHeaderAndUrl_backLeavesPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        H5Activity.startToH5(host, "http://127.0.0.1:1/h5/protocol", "用户协议", true);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), started.getComponent().getClassName());

        // The intent captured from the host is replayed to build the page, so the URL and title
        // reach it through that intent.
        ActivityController<H5Activity> controller = Robolectric.buildActivity(H5Activity.class, started).setup();
        H5Activity page = controller.get();
        assertEquals("http://127.0.0.1:1/h5/protocol", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("用户协议", page.titleView.getText().toString());

        // Back right after loading finishes the activity rather than leaving it open.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
