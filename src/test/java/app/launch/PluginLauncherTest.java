/*
 * Checks how plugin-opening calls behave when no plugin is present, plus two small helpers:
 * notification channels and the finish notifier. setUp waits for the plugin pool and builds a
 * fully set-up Activity whose shadow records any started intent. tearDown resets the plugin state
 * so tests stay independent. A null next started activity means nothing was launched.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.torbedor.ireadercartoon.plugin.PluginRely;
import com.torbedor.plugin.plugin.TestPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.lifecycle.FinishNotifier;

@RunWith(RobolectricTestRunner.class)
public class PluginLauncherTest {

    Activity activity;

    @Before
    public void setUp() throws Exception {
        TestPlugins.awaitPool();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestPlugins.reset();
    }

    @Test
    public void openDetail_withoutPlugin_asksToRetry() {
        PluginRely.openBookDetails("12");
        // Idling the main looper runs work posted to it before the toast text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("图书打开中，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openReader_withoutPlugin_asksToRetry() {
        PluginRely.openCartoonByBK("12", -3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("图书打开中，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openSearch_withoutPlugin_opensNothing() {
        // No toast is checked here; the only requirement is that no activity starts.
        PluginRely.openSearch();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void notificationChannel_madeOnce() {
        // getChannelId(2) returns "2" and creates channel "2" on the NotificationManager as a side
        // effect, while TYPE_OTHER maps to "1".
        assertEquals("2", NotificationChannels.getChannelId(2));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("2"));
        assertEquals("1", NotificationChannels.getChannelId(NotificationChannels.TYPE_OTHER));
    }

    @Test
    public void finishNotifier_runsListenerOnMainThread() {
        final boolean[] ran = {false};
        // The listener records whether it ran on the main looper. It is set on the class itself,
        // so it is cleared afterwards to keep it from reaching other tests.
        FinishNotifier.setOnFinishListener(() -> ran[0] = Looper.myLooper() == Looper.getMainLooper());
        FinishNotifier.notifyFinish();
        shadowOf(Looper.getMainLooper()).idle();
        FinishNotifier.setOnFinishListener(null);
        assertTrue(ran[0]);
    }
}
