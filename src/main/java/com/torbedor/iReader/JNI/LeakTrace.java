/*
 * Declares two static native methods, one to start monitoring all threads and one to stop it.
 */
package com.torbedor.iReader.JNI;

//泄漏调试
public class LeakTrace {
    public native static void startMonitoringAllThreads();
    public native static void stopAllMonitoring();
}
