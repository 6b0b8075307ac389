/*
 * Tests BackgroundService, which posts an ongoing notification (id 1) for the most recently read
 * book in the database and loads that book's cover from the stub server. Each screen-on broadcast
 * posts the notification again, through one receiver that the service registers. The hide action
 * cancels the notification and sets the static notificationClosed flag. After that, neither later
 * screen-on broadcasts nor late cover answers bring it back. Statics are reset before each test,
 * so the flag and the database start empty.
 */
package com.torbedor.ireadercartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.base.APP;
import com.torbedor.utils.dao.BookItem;
import com.torbedor.utils.dao.DBAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

    private StubServer server;
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Books are stored through the DBAdapter singleton, which resetStatics has cleared, so each
     * test sees only the books it adds. readTime decides which book is the newest.
     */
    private static void addBook(int id, String name, String lastPage, long readTime) {
        BookItem book = new BookItem();
        book.mBookID = id;
        book.mName = name;
        book.mLastPageTitle = lastPage;
        book.mReadTime = readTime;
        DBAdapter.getInstance().insertBook(book);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void create_postsNewestBook_closeCancelsItOnce() throws Exception {
        addBook(11, "旧书", "第3话", 100);
        addBook(22, "新书", null, 200);
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        APP.setCurrActivity(current);

        // Creating the service posts the notification at once. Book 22 (readTime 200) is chosen
        // over book 11 (readTime 100).
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
        Notification notification = shadowOf(nm).getNotification(1);
        assertNotNull(notification);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View view = notification.contentView.apply(app, new FrameLayout(app));
        // The RemoteViews are inflated into a real view so that their texts can be read. When the
        // last page title is null, the message line shows the fixed reading text instead.
        assertEquals("新书", text(view, R.id.id_title));
        assertEquals("正在阅读", text(view, R.id.id_msg));
        assertEquals("星河卡通 ", text(view, R.id.tv_time));
        assertEquals(22, BackgroundService.currentBookId);
        assertEquals("from_notify", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("from_notify"));
        AppTestSupport.waitFor(() -> !server.requests("/cover").isEmpty(), 3000);
        // each build loads the cover; let the loads answer
        AppTestSupport.waitFor(() -> false, 1000);
        // The cover request sends the device's LCD type as query parameter p5.
        assertEquals(String.valueOf(com.torbedor.utils.DeviceInfor.getLCDType()),
                server.requests("/cover").get(0).query.get("p5"));

        // each screen-on re-posts the notification; the receiver stays registered once
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppTestSupport.waitFor(() -> false, 1000);
        // Two screen-on broadcasts must not register the receiver twice. Only wrappers holding
        // this service's screenReceiver are counted.
        int registrations = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver == service.screenReceiver) {
                registrations++;
            }
        }
        assertEquals(1, registrations);
        assertNotNull(shadowOf(nm).getNotification(1));

        // The hide action cancels notification 1 and sets the static flag that blocks any later
        // posts.
        app.sendBroadcast(new Intent(BackgroundService.ACTION_HIDE_NOTIFICATION));
        AppTestSupport.idle();
        assertNull(shadowOf(nm).getNotification(1));
        assertTrue(BackgroundService.notificationClosed);

        // With the flag set, a screen-on broadcast no longer posts the notification again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppTestSupport.idle();
        assertNull(shadowOf(nm).getNotification(1));
    }

    @Test
    public void closeBeforeCoverAnswers_staysClosed() throws Exception {
        addBook(33, "三号书", null, 300);
        APP.setCurrActivity(Robolectric.buildActivity(Activity.class).setup().get());
        Robolectric.buildService(BackgroundService.class).create();
        app.sendBroadcast(new Intent(BackgroundService.ACTION_HIDE_NOTIFICATION));
        AppTestSupport.idle();

        // Hide is sent before the cover request has answered. The test waits for that request and
        // then a further second, so that a late answer would have time to post the notification
        // again, and then checks that it has not.
        AppTestSupport.waitFor(() -> !server.requests("/cover").isEmpty(), 3000);
        AppTestSupport.waitFor(() -> false, 1000);
        assertNull(shadowOf(nm).getNotification(1));
    }

    @Test
    public void create_withoutBooks_postsNothing() {
        APP.setCurrActivity(Robolectric.buildActivity(Activity.class).setup().get());
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
        assertNull(shadowOf(nm).getNotification(1));
        assertNull(service.remoteViews);
        assertFalse(BackgroundService.notificationClosed);
    }
}
