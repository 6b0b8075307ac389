/*
 * Runs network tasks on one process-wide thread pool.
 */
package com.torbedor.net;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpThreadPool {
    /**
     * A SynchronousQueue holds no tasks, so each submission with no idle thread starts a new one;
     * threads above three end after 600 idle seconds.
     */
    public static ThreadPoolExecutor mThreadPoolExecutor = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 600, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

    public static void execute(Runnable runnable) {
        mThreadPoolExecutor.execute(runnable);
    }
}
