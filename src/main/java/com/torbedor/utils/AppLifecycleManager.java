/*
 * Registered on the Application, it receives activity lifecycle events and feeds ActivityStack:
 * push on create and resume, remove on destroy. It also counts started activities to tell
 * registered callbacks when the app moves between foreground and background. The count going from
 * 0 to 1 means foreground, and from 1 to 0 means background, except across a configuration-change
 * recreation. init must run before any of this can happen.
 */
package com.torbedor.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 跟踪 Activity 生命周期：维护 ActivityStack，并在前后台切换时通知回调
 */
public class AppLifecycleManager implements Application.ActivityLifecycleCallbacks {

    public interface Callback {
        void onForeground();

        void onBackground();
    }

    private static final AppLifecycleManager sInstance = new AppLifecycleManager();

    /**
     * Copy-on-write, so callbacks may register or unregister while a notification loop runs; the
     * loop sees the list as it was when the loop started.
     */
    private final CopyOnWriteArrayList<Callback> mCallbacks = new CopyOnWriteArrayList<>();
    private Application mApplication;
    private int mStartedCount;
    // 配置变更重建时不算切到后台，也不算回到前台
    private boolean mChangingConfig;

    public static AppLifecycleManager getInstance() {
        return sInstance;
    }

    public synchronized void init(Application application) {
        // A null application, or the same one again, is ignored; a new application resets the
        // counters and registers this object again.
        if (application == null || mApplication == application) {
            return;
        }
        mApplication = application;
        mStartedCount = 0;
        mChangingConfig = false;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void register(Callback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unregister(Callback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.getInstance().push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        // Rotation trace: the stop leaves the count at 0 with mChangingConfig true, so no
        // background event fires; the recreated activity's start takes the count to 1 but finds
        // the flag set, so no foreground event fires either.
        if (mStartedCount == 1 && !mChangingConfig) {
            for (Callback callback : mCallbacks) {
                callback.onForeground();
            }
        }
        // Cleared on every start, so the flag only suppresses the first start after a
        // configuration-change stop.
        mChangingConfig = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityStack.getInstance().push(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative, for example when an activity started
        // before init registered this object.
        if (mStartedCount > 0) {
            mStartedCount--;
        }
        mChangingConfig = activity.isChangingConfigurations();
        // Switching from A to B starts B (count 2) before stopping A (count 1), so neither event
        // fires.
        if (mStartedCount == 0 && !mChangingConfig) {
            for (Callback callback : mCallbacks) {
                callback.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.getInstance().remove(activity);
    }
}
