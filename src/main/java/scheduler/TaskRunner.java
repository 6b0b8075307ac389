/*
 * Posts runnables to the main thread's queue, either at once or after a delay, through one shared
 * Handler bound to the main Looper.
 */
package scheduler;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程任务投递
 */
public class TaskRunner {

    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
