/*
 * Holds process-wide static state for the app: the application Context, a Handler for posting
 * work, the last accepted current Activity, and flags such as multi-window mode and user
 * switching. Setters must run before the matching getters; until setContext runs, getPackageName
 * throws and getString returns an empty string. Process helpers ask ActivityManager whether this
 * is the main process and whether an activity tops its task, and kill each listed process, this
 * one last. setCurrActivity and getCurrHandler share the class lock.
 */
package com.torbedor.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Process;

import androidx.annotation.RequiresApi;

import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.LOG;

import java.lang.reflect.Field;
import java.util.List;

public class APP {
    public static Context context;
    public static Handler mCurrentHandler;
    // 静态引用容易导致内存泄露
    @SuppressLint("StaticFieldLeak")
    public static Activity mCurrActivity;
    /**
     * -100 marks the mode as not yet resolved; getPreferenceMode replaces it with the resolved
     * value on its first call.
     */
    public static int mSharePreferenceMode = -100;
    //是否是bookshelf编辑态
    public static boolean mBookShelfEditMode;
    //监听application的onCreate是否执行
    public static volatile boolean mCalledOnCreate;
    // 是否强制弹出login
    public static boolean mIsSwitchUser;

    /**
     * Mirrors the multi-window state reported by ActivityBase, refreshed on mode changes and
     * whenever an activity window gains focus.
     */
    public static boolean isInMultiWindowMode;

    public static Context getAppContext() {
        return context;
    }

    /**
     * Reads the top of ActivityStack, not mCurrActivity, so setCurrActivity has no effect on what
     * this returns.
     */
    public static Activity getCurrActivity() {
        return ActivityStack.getInstance().getTopActivity();
    }

    public synchronized static Handler getCurrHandler() {
        return mCurrentHandler;
    }

    public static String getPackageName() {
        return getAppContext().getPackageName();
    }

    /**
     * Looks up Context.MODE_MULTI_PROCESS by reflection and caches it; if the field is missing or
     * unreadable, 0 is cached and returned, so later calls skip reflection either way.
     */
    public static int getPreferenceMode() {
        if (mSharePreferenceMode != -100) {
            return mSharePreferenceMode;
        }

        int mode = 0;
        try {
            Field field = Context.class.getField("MODE_MULTI_PROCESS");
            mode = field.getInt(null);
            mSharePreferenceMode = mode;
        } catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException e) {
            mSharePreferenceMode = 0;
        }
        return mode;
    }

    public static Resources getResources() {
        return ContextUtils.getContext().getResources();
    }

    public static String getString(int id) {
        return context == null ? "" : context.getResources().getString(id);
    }

    /**
     * 是否在主进程
     */
    public static boolean isMainProcess() {
        // Finds this pid among running processes and compares its name with the package name, so a
        // process named pkg:remote gives false. An unlisted pid, a null manager or any throwable
        // gives true.
        try {
            int currentPid = Process.myPid();
            ActivityManager activityManager = (ActivityManager) ContextUtils.getContext().getSystemService(
                    Context.ACTIVITY_SERVICE);
            if (null != activityManager) {
                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
                    if (runningAppProcessInfo.pid == currentPid) {
                        return runningAppProcessInfo.processName.equals(ContextUtils.getContext()
                                .getPackageName());
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return true;
    }

    public static boolean isSwitchUser() {
        return mIsSwitchUser;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean isTopActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = null;
        try {
            ActivityManager activityManager =
                    (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // Only the frontmost task is asked for; its top activity is matched by substring
                // against the given class's simple name, so com.x.ReaderActivity matches
                // ReaderActivity.
                runningTaskInfos = activityManager.getRunningTasks(1);
            }
            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                ComponentName componentName = runningTaskInfos.get(0).topActivity;
                if (componentName != null) {
                    return componentName.getClassName().contains(activity.getClass().getSimpleName());
                }
            }
        } catch (Exception e) {
            LOG.E("ActivityManager", "isTopActivity error " + e.getMessage());
            return true;
        }
        return false;
    }

    /**
     * 强制关闭进程
     */
    public static void killProcess() {
        ActivityManager activityManager = (ActivityManager) getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager
                .getRunningAppProcesses();
        // Other processes go first, because killing our own pid before the loop ends would stop
        // it.
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            if (process.pid != Process.myPid()) {
                Process.killProcess(process.pid);
            }
        }
        Process.killProcess(Process.myPid());
    }

    /**
     * 更新UI
     */
    public static void runOnUiThread(Runnable runnable) {
        // Work is dropped silently when no handler is set; it runs on whichever thread owns the
        // handler's Looper.
        if (mCurrentHandler != null && runnable != null) {
            mCurrentHandler.post(runnable);
        }
    }

    public static void setContext(Context context) {
        APP.context = context;
    }

    public synchronized static void setCurrActivity(Activity activity) {
        // From Q on, an activity is stored only if it tops its task or its simple name contains
        // SplashActivity; otherwise the old value stays. Below Q every value, null included, is
        // stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (isTopActivity(activity)
                    || (activity != null && activity.getClass().getSimpleName().contains(
                    "SplashActivity"))) {
                mCurrActivity = activity;
            }
        } else {
            mCurrActivity = activity;
        }
    }

    public static void setCurrentHandler(Handler handler) {
        mCurrentHandler = handler;
    }

    public static void setSwitchUser(boolean isSwitchUser) {
        mIsSwitchUser = isSwitchUser;
    }

    public static void startActivity(Intent intent) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

}
