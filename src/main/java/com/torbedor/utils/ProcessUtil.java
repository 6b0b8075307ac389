/*
 * Finds the current process in ActivityManager's list of running app processes by matching
 * android.os.Process.myPid(). It then either returns that process's name or compares the name with
 * the package name. Both methods swallow any Throwable and fall back to a default value.
 */
package com.torbedor.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtil {

    /**
     * Keeps scanning after a match, so the last entry with this pid wins. It returns "" when no
     * entry matches or the lookup throws.
     */
    public static String getProcessName() {
        String procName  = "";
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) ContextUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                    if(process.pid == pid) {
                        procName = process.processName;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return procName;
    }

    // 当前进程是否跟包名一致
    public static boolean isMainProcess() {
        // Defaults to true, so a failed or empty lookup treats the process as the main one. On a
        // match, the name is compared with the package name and the scan stops.
        boolean isMain = true;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) ContextUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                    if(process.pid == pid) {
                        if (process.processName.equals(ContextUtils.getContext().getPackageName())) {
                            isMain = true;
                        } else {
                            isMain = false;
                        }
                        break;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return isMain;
    }
}
