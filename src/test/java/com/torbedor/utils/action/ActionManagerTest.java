/*
 * Checks ActionManager's in-process broadcasts. Receivers get only intents that match their
 * filter, with the application as context and always on the main thread; ordered sends report
 * whether anyone matched, and unregistering stops delivery. The receiver records each action with
 * the thread it ran on.
 */
package com.torbedor.utils.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.torbedor.utils.idea.ActionObservable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionManagerTest {

    private final List<String> got = new ArrayList<>();
    private final List<Context> contexts = new ArrayList<>();
    private final ActionObservable.ActionReceiver receiver = new ActionObservable.ActionReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            contexts.add(context);
            got.add(intent.getAction() + "@" + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker"));
        }
    };

    @After
    public void tearDown() {
        // Registration is static and would carry over to the next test otherwise.
        ActionManager.unregisterBroadcastReceiver(receiver);
    }

    @Test
    public void matchingReceiversGetTheIntent() {
        ActionManager.registerBroadcastReceiver(receiver, new IntentFilter("a1"));
        ActionManager.sendBroadcast(new Intent("a1"));
        ActionManager.sendBroadcast(new Intent("other"));
        // Sent from the main thread, delivery happens before sendBroadcast returns, with no looper
        // idle. "other" matches no filter.
        assertEquals("[a1@main]", got.toString());
        // The context passed is the application, not an activity.
        assertSame(RuntimeEnvironment.getApplication(), contexts.get(0));

        // The ordered send returns true only when a receiver matched.
        assertTrue(ActionManager.sendOrderedBroadcast(new Intent("a1")));
        assertFalse(ActionManager.sendOrderedBroadcast(new Intent("other")));
        ActionManager.unregisterBroadcastReceiver(receiver);
        ActionManager.sendBroadcast(new Intent("a1"));
        // The count is 2: the first plain send and the ordered send. Nothing arrives after
        // unregistering.
        assertEquals(2, got.size());
    }

    @Test
    public void sendFromWorkerIsDeliveredOnMain() throws Exception {
        ActionManager.registerBroadcastReceiver(receiver, new IntentFilter("a2"));
        Thread t = new Thread(() -> ActionManager.sendBroadcast(new Intent("a2")));
        t.start();
        t.join();
        // A send from another thread is queued for the main looper, so nothing arrives until it
        // runs.
        assertEquals(0, got.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[a2@main]", got.toString());
    }
}
