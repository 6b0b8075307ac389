/*
 * Checks the authorize screen that AuthHelper.authorize opens from a host activity. The host
 * starts it, the test builds it from the started intent, and the callback passed to authorize
 * records what it reports. For "weixin" without WeChat installed, the screen finishes with the
 * not-installed toast and result -1. For "qq" it finishes at once with -1 and a parameter error
 * message.
 */
package com.torbedor.login.author;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import auth.AuthHelper;

@RunWith(RobolectricTestRunner.class)
public class ZYAuthorActivityTest {

    /**
     * JUnit creates a new test instance for each test, so this list starts empty in every test.
     */
    private final List<String> results = new ArrayList<>();

    @Test
    public void weixin_withoutWeChat_finishesWithToastAndError() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AuthHelper.authorize(host, "weixin", (type, result, info, obj) -> results.add(type + " " + result));

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ZYAuthorActivity.class.getName(), started.getComponent().getClassName());
        // Only create() is run, which is enough for the screen to reach its outcome.
        ZYAuthorActivity activity = Robolectric.buildActivity(ZYAuthorActivity.class, started).create().get();
        // Runs the posted work that shows the toast and reports the result.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.torbedor.login.R.string.weixin_not_install_or_support),
                ShadowToast.getTextOfLatestToast());
        assertEquals("[weixin -1]", results.toString());
    }

    @Test
    public void otherType_reportsParamsError() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> messages = new ArrayList<>();
        AuthHelper.authorize(host, "qq", (type, result, info, obj) -> messages.add(result + " " + obj));

        // No looper idle is needed here, because the screen has already finished and reported by
        // the end of create().
        ZYAuthorActivity activity = Robolectric.buildActivity(ZYAuthorActivity.class, shadowOf(host).getNextStartedActivity()).create().get();

        assertTrue(activity.isFinishing());
        assertEquals("[-1 Params is Error!]", messages.toString());
    }
}
