/*
 * Checks that a runnable stored in a named group of DelayedRunnableManager runs only when that
 * group is executed, and only once.
 */
package com.torbedor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DelayedRunnableManagerTest {

    @Test
    public void groupRunsOnExecuteOnly() {
        DelayedRunnableManager manager = DelayedRunnableManager.getInstance();
        AtomicInteger ran = new AtomicInteger();
        Runnable r = ran::incrementAndGet;
        assertTrue(manager.scheduleDelayedRunnable("test_group", r));
        // Scheduling the same runnable in the same group again returns false, so it is held once.
        assertFalse(manager.scheduleDelayedRunnable("test_group", r));

        // Executing a different group leaves this one untouched.
        manager.executeGroup("other");
        assertEquals(0, ran.get());
        manager.executeGroup("test_group");
        assertEquals(1, ran.get());
        // The group is emptied by the first execute, so a second execute runs nothing.
        manager.executeGroup("test_group");
        assertEquals(1, ran.get());
    }
}
