/*
 * Keeps one process-wide ordered list of live activities, newest last. AppLifecycleManager in this
 * package calls push and remove. All list access is synchronized on the instance. exitApp
 * snapshots and clears the list under the lock, then finishes the activities outside it.
 */
package com.torbedor.utils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 活动 Activity 栈，由 AppLifecycleManager 的生命周期回调维护；最新的在末尾
 */
public class ActivityStack {

    private static final ActivityStack sInstance = new ActivityStack();

    private final ArrayList<Activity> mActivities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return sInstance;
    }

    synchronized void push(Activity activity) {
        // Removing first moves an activity that is already listed to the end, instead of adding a
        // duplicate.
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    synchronized void remove(Activity activity) {
        mActivities.remove(activity);
    }

    public synchronized Activity getTopActivity() {
        if (mActivities.isEmpty()) {
            return null;
        }
        // Null when the list is empty; otherwise the most recently pushed activity.
        return mActivities.get(mActivities.size() - 1);
    }

    /**
     * 从最新的开始依次 finish 并清空
     */
    public void exitApp() {
        ArrayList<Activity> list;
        synchronized (this) {
            // Copying and clearing under the lock means the finish() calls, and any callbacks they
            // trigger, run without holding it.
            list = new ArrayList<>(mActivities);
            mActivities.clear();
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            Activity activity = list.get(i);
            // Activities that are already finishing are skipped.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
