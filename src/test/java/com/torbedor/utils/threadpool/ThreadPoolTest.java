/*
 * Checks the shared ThreadPool, an executor built by ThreadPoolFactory with LIFO queueing, and
 * SingleThread. Each test synchronises through a CountDownLatch or awaitTermination with a
 * five-second limit, so a task that never runs fails the test instead of hanging it.
 */
package com.torbedor.utils.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolTest {

    @Test
    public void submitRunsOnThePool() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        final Thread[] ran = new Thread[1];
        ThreadPool.submit(() -> {
            ran[0] = Thread.currentThread();
            latch.countDown();
        });
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // Running on another thread at DEFAULT_THREAD_PRIORITY shows that submit hands the work to
        // the pool rather than running it inline.
        assertTrue(ran[0] != Thread.currentThread());
        assertEquals(ThreadPool.DEFAULT_THREAD_PRIORITY, ran[0].getPriority());
        assertTrue(ThreadPool.getExecutor() instanceof ThreadPoolExecutor);
    }

    @Test
    public void lifoRunsNewestQueuedFirst() throws Exception {
        // With one core thread and a maximum of one, the first task holds the only worker and the
        // next three stay queued.
        ExecutorService pool = (ExecutorService) ThreadPoolFactory.createExecutor(1, 1, Thread.NORM_PRIORITY, QueueType.LIFO);
        CountDownLatch gate = new CountDownLatch(1);
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        // This task blocks on gate, which keeps tasks 1 to 3 in the queue until all three have
        // been added.
        pool.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        for (int i = 1; i <= 3; i++) {
            final int n = i;
            pool.execute(() -> order.add(n));
        }
        gate.countDown();
        pool.shutdown();
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        // LIFO takes the newest entry first: 3 was queued last and runs first, then 2, then 1.
        assertEquals("[3, 2, 1]", order.toString());
    }

    @Test
    public void singleThreadRunsOnItsHandlerThread() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        final Thread[] ran = new Thread[1];
        new SingleThread(() -> {
            ran[0] = Thread.currentThread();
            latch.countDown();
        }).start();
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // The task must run on the thread named SingleThread, not on the test thread.
        assertEquals("SingleThread", ran[0].getName());
    }
}
